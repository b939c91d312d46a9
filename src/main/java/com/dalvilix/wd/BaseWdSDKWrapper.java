/*
 * Base class for a channel's SDK wrapper. Subclasses supply the ad wrapper factories and the
 * permission, account, pay and splash logic. The base keeps one map of ad wrappers per ad type,
 * blocks a second init for a key, and routes show, hide and close calls to the stored wrapper.
 * initActivity has to run first, because it sets mContext, which the event, update and unregister
 * code read. Full-video and special ads always report failure. checkAppUpdate starts a download
 * and records its id; the receiver from registerAppUpdateReceiver waits for that id to complete
 * and then launches the installer.
 */
package com.dalvilix.wd;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ToastUtils;
import com.dalvilix.wd.grant.PermissionsResultAction;
import com.dalvilix.wd.listener.WAccountListener;
import com.dalvilix.wd.listener.WBannerListener;
import com.dalvilix.wd.listener.WBaseListener;
import com.dalvilix.wd.listener.WFullVideoListener;
import com.dalvilix.wd.listener.WInitListener;
import com.dalvilix.wd.listener.WInterstitial2Listener;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.listener.WPayListener;
import com.dalvilix.wd.listener.WRewardVideoListener;
import com.dalvilix.wd.listener.WSpecAdListener;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.BannerWrapper;
import com.dalvilix.wd.wrapper.BaseAdWrapper;
import com.dalvilix.wd.wrapper.InterstitialWrapper;
import com.dalvilix.wd.wrapper.OnlyInterstitialWrapper;
import com.dalvilix.wd.wrapper.RewardVideoWrapper;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWdSDKWrapper {

    private static final String TAG = "BaseWdSDKWrapper";

    /**
     * Application context, set by initActivity and null before it. tdEvent, checkAppUpdate and
     * unregisterAppUpdateReceiver depend on it.
     */
    protected Context mContext;
    /**
     * Never set in this class; hasInitActivity only reports it.
     */
    protected boolean mHasInitActivity = false;
    /**
     * When false, initActivity runs initSDKApplication itself before anything else.
     */
    protected boolean mHasInitApplication = false;
    protected boolean mIsLogin = false;
    protected WInitListener mInitListener;
    protected WPayListener mPayListener;

    /**
     * Keyed by the scene param as a string, e.g. param 3 gives "3". The same key scheme is used
     * for interstitial, reward video and native banner below.
     */
    private Map<String, BannerWrapper> mBannerMap = new HashMap<>();
    private Map<String, InterstitialWrapper> mInterstitialMap = new HashMap<>();
    private Map<String, RewardVideoWrapper> mRewardVideoMap = new HashMap<>();
    /**
     * Keys carry the "native_interstitial_" prefix before the param. This map is protected, so
     * subclasses can reach it.
     */
    protected Map<String, BaseAdWrapper> mNIMap = new HashMap<>();
    private Map<String, BannerWrapper> mNativeBannerMap = new HashMap<>();
    /**
     * Keyed by adId. One wrapper per ad slot holds several scenes, each with its own param, openId
     * and limit.
     */
    private Map<String, OnlyInterstitialWrapper> mOnlyInterstitialMap = new HashMap<>();
    private Map<String, OnlyInterstitialWrapper> mOnlyNativeInterstitialMap = new HashMap<>();
    /**
     * Listeners are stored here only so showFullVideo and showSpecAd can report failure for that
     * param.
     */
    private Map<String, WFullVideoListener> mFullVideoListenerMap = new HashMap<>();
    private Map<String, WSpecAdListener> mSpecAdListenerMap = new HashMap<>();

    /**
     * Stays -1 until checkAppUpdate enqueues a download. It is written on that background thread
     * and compared in the receiver.
     */
    private long mDownloadId = -1;
    private BroadcastReceiver mUpdateReceiver;

    // ---------------- 渠道实现 ----------------

    public abstract String getSdkVersion();

    /**
     * Called after the permission step of initActivity, whether the permissions were granted or
     * denied.
     */
    public abstract void initSDKActivity();

    public abstract void initSDKApplication(Application application, boolean lazyInit);

    public abstract String[] getPermissionsArrays();

    public abstract void getPermissions(Activity activity, PermissionsResultAction action);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * The factories get the same adId, openId, param and limit as the init call. The base stores
     * whatever they return under the computed key.
     */
    public abstract BannerWrapper getBannerWrapper(Activity activity, String adId, String openId, int param, int limit, WBaseListener listener);

    public abstract InterstitialWrapper getInterstitialWrapper(Activity activity, String adId, String openId, int param, int limit, WBaseListener listener);

    public abstract RewardVideoWrapper getRewardVideoWrapper(Activity activity, String adId, String openId, int param, int limit, WBaseListener listener);

    public abstract InterstitialWrapper getNativeInterstitialWrapper(Activity activity, String adId, String openId, int param, int limit, WBaseListener listener);

    public abstract BannerWrapper getNativeBannerWrapper(Activity activity, String adId, String openId, int param, int limit, WBaseListener listener);

    /**
     * These two factories take no listener. The listener is attached later through initOver when
     * the *_Over method runs.
     */
    public abstract OnlyInterstitialWrapper getOnlyInterstitialWrapper(Activity activity, String adId, String openId, int param, int limit);

    public abstract OnlyInterstitialWrapper getOnlyNativeInterstitialWrapper(Activity activity, String adId, String openId, int param, int limit);

    public abstract void login(Activity activity, WAccountListener.LoginListener listener);

    public abstract void verified(Activity activity, WAccountListener.VerifiedListener listener);

    public abstract void sendInfo(Activity activity, String str, WAccountListener.SendInfoListener listener);

    public abstract void pay(Activity activity, String productName, String productDesc, int productPrice, int param);

    public abstract void jump(Activity activity, int param);

    public abstract void jump2Market(Activity activity);

    public abstract void onQuitGame(Activity activity);

    public abstract void showSplashAd(Activity activity);

    // ---------------- 初始化 ----------------

    public void initActivity(Activity activity, boolean needPermission, WInitListener listener) {
        LogUtils.e(TAG, "initActivity---needPermission:" + needPermission);
        mContext = activity.getApplicationContext();
        mInitListener = listener;
        // lazyInit is passed as false here. Once mHasInitApplication is true, this step is
        // skipped.
        if (!mHasInitApplication) {
            initSDKApplication(activity.getApplication(), false);
        }
        if (needPermission) {
            // Both onGranted and onDenied go on to initSDKActivity, so a refused permission never
            // stops initialisation. The call may happen later, once the permission result arrives.
            getPermissions(activity, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    LogUtils.e(TAG, "权限已全部授予，初始化SDK");
                    initSDKActivity();
                }

                @Override
                public void onDenied(String permission) {
                    LogUtils.e(TAG, "权限被拒绝:" + permission + "，继续初始化SDK");
                    initSDKActivity();
                }
            });
        } else {
            initSDKActivity();
        }
    }

    public boolean hasInitActivity() {
        return mHasInitActivity;
    }

    // ---------------- 生命周期 ----------------

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    // ---------------- Banner广告 ----------------

    public void initBanner(Activity activity, String adId, String openId, int param, int limit, WBannerListener listener) {
        // A second init with the same param only logs, so the first wrapper and listener stay in
        // place. A null returned by the factory is stored but still counts as uninitialised, so
        // the next init tries again.
        if (!isInit(mBannerMap, "" + param, "Banner广告")) {
            mBannerMap.put("" + param, getBannerWrapper(activity, adId, openId, param, limit, listener));
        }
    }

    public void showBanner(int param) {
        show(mBannerMap, "" + param, "Banner广告");
    }

    public void closeBanner(int param) {
        // close, show and isHide rebuild the key from param, so they must be given the same param
        // as the init call.
        BannerWrapper bannerWrapper = mBannerMap.get("" + param);
        if (bannerWrapper != null) {
            bannerWrapper.closeBanner();
        } else {
            LogUtils.e(TAG, "'Banner广告'关闭失败: 广告未初始化 或 当前'param'与初始化方法使用的'param'不一致---param:" + param);
        }
    }

    public void onBannerDestroy(Activity activity) {
        WdUtils.onClean(mBannerMap);
    }

    // ---------------- 插屏广告 ----------------

    public void initInterstitialAd(Activity activity, String adId, String openId, int param, int limit, WInterstitialListener listener) {
        if (!isInit(mInterstitialMap, "" + param, "插屏广告")) {
            mInterstitialMap.put("" + param, getInterstitialWrapper(activity, adId, openId, param, limit, listener));
        }
    }

    public void showInterstitialAd(int param) {
        show(mInterstitialMap, "" + param, "插屏广告");
    }

    public boolean isInterstitialAdHide(int param) {
        // Returns true when nothing is stored for the param, so an uninitialised ad reads as
        // hidden.
        return isHide(mInterstitialMap, "" + param);
    }

    public void onInterstitialAdDestroy(Activity activity) {
        WdUtils.onClean(mInterstitialMap);
    }

    // ---------------- 插屏广告(1对多) ----------------

    public void initInterstitialAd2(Activity activity, String adId, String openId, int param, int limit) {
        // The first call for an adId creates the wrapper with its first scene; later calls only
        // add scenes. Example: initInterstitialAd2("a", o1, 1, 5) then ("a", o2, 2, 3) gives one
        // wrapper holding scenes 1 and 2.
        if (!addScene(mOnlyInterstitialMap, adId, openId, param, limit)) {
            mOnlyInterstitialMap.put(adId, getOnlyInterstitialWrapper(activity, adId, openId, param, limit));
        }
    }

    /**
     * Call this after every scene for the adId is registered, because it sets the listener and
     * starts loading for the whole slot.
     */
    public void initInterstitialAd2_Over(String adId, WInterstitial2Listener listener) {
        initOver(mOnlyInterstitialMap, adId, listener);
    }

    public void showInterstitialAd2(String adId, int param) {
        // The lookup is by adId and the wrapper picks the scene by param. An unknown param is left
        // to the wrapper.
        showScene(mOnlyInterstitialMap, adId, param, "插屏广告(1对多)");
    }

    public boolean isInterstitialAdHide2(String adId, int param) {
        return isSceneHide(mOnlyInterstitialMap, adId, param);
    }

    public void onInterstitialAd2Destroy(Activity activity) {
        WdUtils.onClean(mOnlyInterstitialMap);
    }

    // ---------------- 激励视频 ----------------

    public void initRewardVideo(Activity activity, String adId, String openId, int param, int limit, WRewardVideoListener listener) {
        if (!isInit(mRewardVideoMap, "" + param, "激励视频")) {
            mRewardVideoMap.put("" + param, getRewardVideoWrapper(activity, adId, openId, param, limit, listener));
        }
    }

    public void showRewardVideo(int param) {
        show(mRewardVideoMap, "" + param, "激励视频");
    }

    public boolean isRewardVideoHide(int param) {
        return isHide(mRewardVideoMap, "" + param);
    }

    public void onRewardVideoDestroy(Activity activity) {
        WdUtils.onClean(mRewardVideoMap);
    }

    // ---------------- 原生插屏广告 ----------------

    public void initNativeInterstitialAd(Activity activity, String adId, String openId, int param, int limit, WInterstitialListener listener) {
        // Example: param 1 gives key native_interstitial_1. showNativeInterstitialAd and
        // isNativeInterstitialAdHide build the same key.
        String key = "native_interstitial_" + param;
        if (!isInit(mNIMap, key, "原生插屏广告")) {
            mNIMap.put(key, getNativeInterstitialWrapper(activity, adId, openId, param, limit, listener));
        }
    }

    public void showNativeInterstitialAd(int param) {
        show(mNIMap, "native_interstitial_" + param, "原生插屏广告");
    }

    public boolean isNativeInterstitialAdHide(int param) {
        return isHide(mNIMap, "native_interstitial_" + param);
    }

    public void onNativeInterstitialAdDestroy(Activity activity) {
        WdUtils.onClean(mNIMap);
    }

    // ---------------- 原生插屏广告(1对多) ----------------

    public void initNativeInterstitialAd2(Activity activity, String adId, String openId, int param, int limit) {
        if (!addScene(mOnlyNativeInterstitialMap, adId, openId, param, limit)) {
            mOnlyNativeInterstitialMap.put(adId, getOnlyNativeInterstitialWrapper(activity, adId, openId, param, limit));
        }
    }

    public void initNativeInterstitialAd2_Over(String adId, WInterstitial2Listener listener) {
        initOver(mOnlyNativeInterstitialMap, adId, listener);
    }

    public void showNativeInterstitialAd2(String adId, int param) {
        showScene(mOnlyNativeInterstitialMap, adId, param, "原生插屏广告(1对多)");
    }

    public boolean isNativeInterstitialAdHide2(String adId, int param) {
        return isSceneHide(mOnlyNativeInterstitialMap, adId, param);
    }

    public void onNativeInterstitialAd2Destroy(Activity activity) {
        WdUtils.onClean(mOnlyNativeInterstitialMap);
    }

    // ---------------- 原生Banner广告 ----------------

    public void initNativeBanner(Activity activity, String adId, String openId, int param, int limit, WBannerListener listener) {
        if (!isInit(mNativeBannerMap, "" + param, "原生Banner广告")) {
            mNativeBannerMap.put("" + param, getNativeBannerWrapper(activity, adId, openId, param, limit, listener));
        }
    }

    public void showNativeBanner(int param) {
        show(mNativeBannerMap, "" + param, "原生Banner广告");
    }

    public void closeNativeBanner(int param) {
        BannerWrapper bannerWrapper = mNativeBannerMap.get("" + param);
        if (bannerWrapper != null) {
            bannerWrapper.closeBanner();
        } else {
            LogUtils.e(TAG, "'原生Banner广告'关闭失败: 广告未初始化 或 当前'param'与初始化方法使用的'param'不一致---param:" + param);
        }
    }

    public void onNativeBannerDestroy(Activity activity) {
        WdUtils.onClean(mNativeBannerMap);
    }

    // ---------------- 全屏视频、特殊广告(当前渠道不提供) ----------------

    public void initFullVideo(Activity activity, String adId, String openId, int param, int limit, WFullVideoListener listener) {
        // Stores the listener and immediately reports failure through showFullVideo. No ad is ever
        // created for this type.
        mFullVideoListenerMap.put("" + param, listener);
        showFullVideo(param);
    }

    public void showFullVideo(int param) {
        WFullVideoListener listener = mFullVideoListenerMap.get("" + param);
        LogUtils.e(TAG, "当前渠道不提供'全屏视频广告'---param:" + param);
        if (listener != null) {
            // Failure messages use the form "code,message", with the code before the first comma.
            listener.onAdFailed(param, "9999992,当前渠道不提供'全屏视频广告'");
        }
    }

    /**
     * Always true, since this type never shows.
     */
    public boolean isFullVideoHide(int param) {
        return true;
    }

    public void initSpecAd(Activity activity, String adId, String openId, int param, int limit, WSpecAdListener listener) {
        // Behaves the same as initFullVideo: the listener is kept only to receive the failure.
        mSpecAdListenerMap.put("" + param, listener);
        showSpecAd(param);
    }

    public void showSpecAd(int param) {
        WSpecAdListener listener = mSpecAdListenerMap.get("" + param);
        LogUtils.e(TAG, "当前渠道不提供'特殊广告'---param:" + param);
        if (listener != null) {
            listener.onAdFailed(param, "9999992,当前渠道不提供'特殊广告'");
        }
    }

    public void closeSpecAd(int param) {
        LogUtils.e(TAG, "当前渠道不提供'特殊广告'，无需关闭---param:" + param);
    }

    public boolean isSpecAdHide(int param) {
        return true;
    }

    // ---------------- 账号、支付 ----------------

    public boolean isLogin() {
        return mIsLogin;
    }

    public void logout(Activity activity, WAccountListener.LogoutListener listener) {
        LogUtils.e(TAG, "logout---当前渠道不支持登出");
        // Answers synchronously with code 320 and never changes mIsLogin.
        listener.onLogout(320, "当前渠道不支持登出");
    }

    public void initPay(Activity activity, WPayListener listener) {
        // Only stored here; nothing in this class calls it.
        mPayListener = listener;
    }

    // ---------------- 框架服务 ----------------

    public String getChannel() {
        // Returns the second-to-last segment of the runtime class name, so the package decides the
        // channel. Example: com.dalvilix.wd.oppo.WdSDKWrapper gives "oppo". The class needs at
        // least one package segment.
        String[] names = getClass().getName().split("\\.");
        return names[names.length - 2];
    }

    public void tdEvent(String eventName, String eventValue) {
        // Uses mContext, so it depends on initActivity having run.
        TCAgent.onEvent(mContext, eventName, eventValue);
    }

    public void showCustomerService(Activity activity) {
        // The URL comes from the manifest meta-data key customer_service_url. When it is missing
        // or empty, the method only logs.
        String url = AppUtils.getApplicationMetaData(activity, "customer_service_url");
        if (TextUtils.isEmpty(url)) {
            LogUtils.e(TAG, "请检查'AndroidManifest.xml'文件中的'customer_service_url'标签元素");
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void checkNetwork(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network and a network that is present but not connected both count as offline.
        // Nothing is returned; the only signal is the toast.
        if (info == null || !info.isConnected()) {
            LogUtils.e(TAG, "checkNetwork---网络未连接");
            ToastUtils.showShort(activity, "网络未连接，请检查网络设置");
        }
    }

    public void checkAppUpdate() {
        // The fetch runs on a new thread so the caller is not blocked. Any failure, such as a
        // missing meta-data value, a bad response or missing JSON keys, is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request URL is the wd_server_url meta-data value with
                    // "/update?packageName=" and the app's package name appended.
                    String url = AppUtils.getApplicationMetaData(mContext, "wd_server_url") + "/update?packageName=" + mContext.getPackageName();
                    JSONObject json = new JSONObject(WdUtils.get(url));
                    int versionCode = json.getInt("versionCode");
                    LogUtils.e(TAG, "checkAppUpdate---服务器版本号:" + versionCode + ", 当前版本号:" + AppUtils.getVersionCode(mContext));
                    // Only a strictly higher server versionCode starts a download. Example: server
                    // 5 against installed 5 does nothing; server 6 downloads apkUrl.
                    if (versionCode > AppUtils.getVersionCode(mContext)) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(json.getString("apkUrl")));
                        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                        // The id is kept so the receiver can tell this download apart from other
                        // completed downloads.
                        mDownloadId = manager.enqueue(request);
                        LogUtils.e(TAG, "checkAppUpdate---开始下载新版本---downloadId:" + mDownloadId);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "checkAppUpdate---Exception:", e);
                }
            }
        }).start();
    }

    public void registerAppUpdateReceiver(Context context) {
        mUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completion broadcasts for any other download id are ignored.
                if (id != mDownloadId) {
                    return;
                }
                LogUtils.e(TAG, "新版本下载完成，开始安装---downloadId:" + id);
                Uri uri = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(id);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK is needed because a receiver context is not an activity. The read grant
                // lets the installer open the content URI that DownloadManager returned.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 the overload that takes a flag is used. RECEIVER_EXPORTED lets the
        // completion broadcast, which comes from the download provider in another process, reach
        // this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registered on the application context so it outlives the activity.
            // unregisterAppUpdateReceiver removes it through mContext, which is the same
            // application context.
            context.getApplicationContext().registerReceiver(mUpdateReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(mUpdateReceiver, filter);
        }
    }

    public void unregisterAppUpdateReceiver() {
        // The null check makes a repeated call a no-op, and clearing the field allows a later
        // registration.
        if (mUpdateReceiver != null) {
            mContext.unregisterReceiver(mUpdateReceiver);
            mUpdateReceiver = null;
        }
    }

    // ---------------- 内部方法 ----------------

    private boolean isInit(Map<String, ? extends BaseAdWrapper> map, String key, String name) {
        // A key counts as initialised only when a non-null wrapper is stored under it.
        if (map.get(key) != null) {
            LogUtils.e(TAG, "请不要重复初始化'" + name + "'，同一个key(当前是:" + key + ")只会初始化一次");
            return true;
        }
        return false;
    }

    private void show(Map<String, ? extends BaseAdWrapper> map, String key, String name) {
        BaseAdWrapper wrapper = map.get(key);
        if (wrapper != null) {
            // The boolean result of showAd is not used here. Refusals are reported by the wrapper
            // itself.
            wrapper.showAd();
        } else {
            LogUtils.e(TAG, "'" + name + "'展示失败: 广告未初始化 或 当前'param'与初始化方法使用的'param'不一致---key:" + key);
        }
    }

    private boolean isHide(Map<String, ? extends BaseAdWrapper> map, String key) {
        BaseAdWrapper wrapper = map.get(key);
        return wrapper == null || wrapper.isAdHide();
    }

    // 1对多: 已有该广告位时只注册场景
    private boolean addScene(Map<String, OnlyInterstitialWrapper> map, String adId, String openId, int param, int limit) {
        // Returns false when the adId has no wrapper yet, which tells the caller to create one.
        // True means the scene was added to the existing wrapper.
        OnlyInterstitialWrapper wrapper = map.get(adId);
        if (wrapper == null) {
            return false;
        }
        wrapper.addScene(param, openId, limit);
        return true;
    }

    private void showScene(Map<String, OnlyInterstitialWrapper> map, String adId, int param, String name) {
        OnlyInterstitialWrapper wrapper = map.get(adId);
        if (wrapper != null) {
            wrapper.showAd(param);
        } else {
            LogUtils.e(TAG, "'" + name + "'展示失败: 广告未初始化---adId:" + adId);
        }
    }

    private boolean isSceneHide(Map<String, OnlyInterstitialWrapper> map, String adId, int param) {
        OnlyInterstitialWrapper wrapper = map.get(adId);
        return wrapper == null || wrapper.isAdHide(param);
    }

    private void initOver(Map<String, OnlyInterstitialWrapper> map, String adId, WInterstitial2Listener listener) {
        OnlyInterstitialWrapper wrapper = map.get(adId);
        if (wrapper == null) {
            LogUtils.e(TAG, "initOver失败: 广告未初始化---adId:" + adId);
            return;
        }
        // The listener is attached before initTime and initAd, so it is already in place once
        // loading starts.
        wrapper.setAdListener(listener);
        wrapper.initTime();
        wrapper.initAd();
    }
}
