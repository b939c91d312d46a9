/*
 * Adapts the BaseWdSDKWrapper interface to the GameCenterSDK, HeytapPushManager and MobAdManager
 * libraries, as a single shared instance. Lifecycle calls set up push, game-center and ad support
 * from manifest meta-data, and push calls are gated later by whether push was set up. Account,
 * pay, real-name and role-report calls forward to GameCenterSDK and map its callbacks onto numeric
 * result codes for the caller's listeners. Ad getters build a wrapper per ad type, choosing a
 * variant by an adId prefix. One param can group several native interstitials, cached in two maps
 * that onDestroy clears.
 */
package com.dalvilix.wd.oppo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;
import com.nearme.game.sdk.common.util.AppUtil;
import com.dalvilix.utils.AppMarketUtils;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ToastUtils;
import com.dalvilix.wd.BaseWdSDKWrapper;
import com.dalvilix.wd.grant.PermissionsManager;
import com.dalvilix.wd.grant.PermissionsResultAction;
import com.dalvilix.wd.listener.WAccountListener;
import com.dalvilix.wd.listener.WBaseListener;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.BannerWrapper;
import com.dalvilix.wd.wrapper.BaseAdWrapper;
import com.dalvilix.wd.wrapper.InterstitialWrapper;
import com.dalvilix.wd.wrapper.OnlyInterstitialWrapper;
import com.dalvilix.wd.wrapper.RewardVideoWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class WdSDKWrapper extends BaseWdSDKWrapper {

    public static final String OPPO_WD_SDK_VERSION = "1.15";
    private static final String TAG = "WdSDKWrapper";

    /**
     * Kept in a field so the same callback object given to register stays reachable for the life
     * of the instance.
     */
    private ICallBackResultService mPushCallback;
    /**
     * Keyed by String.valueOf(param); holds the adIds array first passed for that param to
     * initMultipleNativeInterstitialAd and reused on every later call with the same param.
     */
    private Map<String, String[]> mAdIdMap = new HashMap<>();
    /**
     * Keyed by param + "_" + adId, for example "3_abc"; holds one native interstitial wrapper per
     * pair so each pair is built only once until onMultipleNativeInterstitialAdDestroy clears it.
     */
    private Map<String, BaseAdWrapper> mMNIMap = new HashMap<>();
    /**
     * Set only in onCreate when both push keys are present; onResume, onPause and onDestroy check
     * it so push calls are skipped when register was never made.
     */
    private boolean mEnablePushSDK = false;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private WdSDKWrapper() {
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation happen exactly once across threads.
     */
    private static class InstanceHolder {
        private static final WdSDKWrapper instance = new WdSDKWrapper();
    }

    public static WdSDKWrapper getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String getSdkVersion() {
        return "3.19.1.15";
    }

    @Override
    public void onCreate(Activity activity) {
        // Reads from mContext, not the activity argument, so mContext must already be set before
        // onCreate runs.
        String appKey = AppUtils.getApplicationMetaData(mContext, "oppo_push_appKey");
        String appSecret = AppUtils.getApplicationMetaData(mContext, "oppo_push_appSecret");
        LogUtils.e(TAG, "onCreate---oppo_push_appKey:" + appKey);
        // Push needs both values; if either is missing or empty, push stays disabled and only a
        // log line is written.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            LogUtils.e(TAG, "请检查'AndroidManifest.xml'文件中的'oppo_push_appKey'和'oppo_push_appSecret'标签元素");
        } else {
            mEnablePushSDK = true;
            // NotificationChannel exists only from API 26, so older devices skip channel creation
            // and post without channels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel messageChannel = new NotificationChannel("pld_game_msg", "活动通知", NotificationManager.IMPORTANCE_HIGH);
                NotificationChannel downloadChannel = new NotificationChannel("pld_game_download", "游戏下载", NotificationManager.IMPORTANCE_DEFAULT);
                // getSystemService may return null; the channels are then skipped but push
                // registration still goes ahead.
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(messageChannel);
                    notificationManager.createNotificationChannel(downloadChannel);
                }
            }
            // Init must come before register below; the debug flag follows the app-wide log
            // switch.
            HeytapPushManager.init(mContext, LogUtils.isLog);
            mPushCallback = new ICallBackResultService() {
                @Override
                public void onRegister(int resultCode, String registerId) {
                    // A resultCode of 0 means success, and registerId then carries the id; on any
                    // other code the same string is logged as the message.
                    if (resultCode == 0) {
                        LogUtils.e(TAG, "Push注册成功---registerId:" + registerId);
                    } else {
                        LogUtils.e(TAG, "Push注册失败---code=" + resultCode + ",msg=" + registerId);
                    }
                }

                @Override
                public void onUnRegister(int resultCode) {
                    if (resultCode == 0) {
                        LogUtils.e(TAG, "Push注销成功---code=" + resultCode);
                    } else {
                        LogUtils.e(TAG, "Push注销失败---code=" + resultCode);
                    }
                }

                @Override
                public void onSetPushTime(int resultCode, String pushTime) {
                    LogUtils.e(TAG, "PushSetPushTime---code=" + resultCode + ",result:" + pushTime);
                }

                @Override
                public void onGetPushStatus(final int code, int status) {
                    // Both code and status must be 0 to count as normal; every other pair is
                    // logged as an error and nothing else happens.
                    if (code == 0 && status == 0) {
                        LogUtils.e(TAG, "Push状态正常---code=" + code + ",status=" + status);
                    } else {
                        LogUtils.e(TAG, "Push状态错误---code=" + code + ",status=" + status);
                    }
                }

                @Override
                public void onGetNotificationStatus(final int code, final int status) {
                    if (code == 0 && status == 0) {
                        LogUtils.e(TAG, "Push通知状态正常---code=" + code + ",status=" + status);
                    } else {
                        LogUtils.e(TAG, "Push通知状态错误---code=" + code + ",status=" + status);
                    }
                }
            };
            // Registration result arrives asynchronously in mPushCallback.onRegister, which only
            // logs it.
            HeytapPushManager.register(mContext, appKey, appSecret, mPushCallback);
            HeytapPushManager.requestNotificationPermission();
        }
    }

    @Override
    public void initSDKActivity() {
        // The flag is set before the appId check, so it is true even when ad init is skipped for a
        // missing appId.
        mHasInitActivity = true;
        String appId = AppUtils.getApplicationMetaData(mContext, "oppo_ad_appId");
        if (!TextUtils.isEmpty(appId)) {
            // Debug mode follows LogUtils.isLog, so ad debug output is on exactly when app logging
            // is.
            InitParams initParams = new InitParams.Builder()
                    .setDebug(LogUtils.isLog)
                    .build();
            // The application context is passed so the ad manager does not hold on to an activity.
            MobAdManager.getInstance().init(mContext.getApplicationContext(), appId, initParams);
            // Reports 101 on success and 110 when the appId is missing; the listener is optional
            // and skipped when null.
            if (mInitListener != null)
                mInitListener.onInit(101, "OPPO 广告SDK已初始化");
        } else {
            LogUtils.e(TAG, "请检查'AndroidManifest.xml'文件中的'oppo_ad_appId'标签元素");
            if (mInitListener != null)
                mInitListener.onInit(110, "请检查'AndroidManifest.xml'文件中的'oppo_ad_appId'标签元素");
        }
    }

    @Override
    public void initSDKApplication(Application application, boolean lazyInit) {
        mHasInitApplication = true;
        // Reads the secret through mContext while passing the application argument to init; the
        // lazyInit flag plays no part here.
        String appSecret = AppUtils.getApplicationMetaData(mContext, "app_secret");
        if (!TextUtils.isEmpty(appSecret)) {
            GameCenterSDK.init(appSecret, application);
            LogUtils.e(TAG, "OPPO 单机SDK已初始化");
        } else {
            LogUtils.e(TAG, "请检查'AndroidManifest.xml'文件中的'app_secret'标签元素");
        }
    }

    @Override
    public String[] getPermissionsArrays() {
        // Builds a new array on each call; getPermissions passes it straight to
        // PermissionsManager.
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
    }

    @Override
    public void login(final Activity activity, final WAccountListener.LoginListener listener) {
        // Success reports 301 with the SDK message and then starts the token, then user-info
        // chain; failure reports 310 with "code,msg", for example "1001,some message".
        GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                LogUtils.e(TAG, "login---onSuccess---resultMsg:" + resultMsg);
                listener.onLogin(301, resultMsg);
                // Runs after the listener has been told of success, so the caller learns of login
                // before token and user info are fetched; results of that chain are only logged.
                doGetTokenAndSsoid(activity);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtils.e(TAG, "login---onFailure---code:" + resultCode + ", msg:" + resultMsg);
                listener.onLogin(310, resultCode + "," + resultMsg);
            }
        });
    }

    /**
     * Second step after login: the SDK returns a JSON string with "token" and "ssoid", which feed
     * doGetUserInfoByCpClient.
     */
    private void doGetTokenAndSsoid(final Activity activity) {
        LogUtils.e(TAG, "doGetTokenAndSsoid");
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                LogUtils.e(TAG, "doGetTokenAndSsoid---onSuccess");
                // A missing key or malformed JSON throws JSONException, which is printed and ends
                // the chain without telling any listener.
                try {
                    JSONObject jsonObject = new JSONObject(resultMsg);
                    String token = jsonObject.getString("token");
                    String ssoid = jsonObject.getString("ssoid");
                    doGetUserInfoByCpClient(activity, token, ssoid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtils.e(TAG, "doGetTokenAndSsoid---onFailure---code:" + resultCode + ", msg:" + resultMsg);
            }
        });
    }

    /**
     * Last step of the login chain; both outcomes are only logged, and the activity argument is
     * unused here.
     */
    private void doGetUserInfoByCpClient(final Activity activity, String token, String ssoid) {
        LogUtils.e(TAG, "doGetUserInfoByCpClient---ssoid:" + ssoid);
        GameCenterSDK.getInstance().doGetUserInfo(new ReqUserInfoParam(token, ssoid), new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                LogUtils.e(TAG, "doGetUserInfoByCpClient---onSuccess---msg:" + resultMsg);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtils.e(TAG, "doGetUserInfoByCpClient---onFailure---code:" + resultCode + ", msg:" + resultMsg);
            }
        });
    }

    @Override
    public void pay(final Activity activity, String productName, String productDesc, int productPrice, final int param) {
        LogUtils.e(TAG, "pay---productName:" + productName + ", productDesc:" + productDesc + ", amount:" + productPrice + ", param:" + param);
        // Pay requires the pay listener to have been set by the base pay-init step; without it the
        // call throws at once instead of starting a payment.
        if (mPayListener == null)
            throw new NullPointerException("没有调用支付的初始化方法");
        // Order number is the current millisecond time plus a random 0 to 999, turned into a
        // string; for example 5000 plus 42 gives "5042". Two calls close in time can yield the
        // same number.
        String orderNo = "" + (System.currentTimeMillis() + new Random().nextInt(1000));
        PayInfo payInfo = new PayInfo(orderNo, "自定义回调字段", productPrice);
        payInfo.setProductName(productName);
        payInfo.setProductDesc(productDesc);
        // Both flags are set false on every payment, so the SDK is not asked to show the carrier
        // SMS channel or reuse a cached channel.
        payInfo.setShowCpSmsChannel(false);
        payInfo.setUseCachedChannel(false);
        GameCenterSDK.getInstance().doSinglePay(activity, payInfo, new SinglePayCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                LogUtils.e(TAG, "pay---onSuccess---param:" + param);
                ToastUtils.showShort(mContext, "支付成功");
                // The param passed to pay is echoed back to the listener so the caller can tell
                // which product succeeded.
                mPayListener.paySuccess(param, "支付成功");
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtils.e(TAG, "pay---onFailure---param:" + param + ", code:" + resultCode + ", msg:" + resultMsg);
                // Result code 1004 is treated as a user cancel; every other failure code also ends
                // in payCancel, but with a "failed" message and a toast showing the code.
                if (1004 != resultCode) {
                    ToastUtils.showShort(mContext, "支付失败,code:" + resultCode + ", msg:" + resultMsg);
                    mPayListener.payCancel(param, "支付失败");
                } else {
                    ToastUtils.showShort(mContext, "取消支付");
                    mPayListener.payCancel(param, "取消支付");
                }
            }

            @Override
            public void onCallCarrierPay(PayInfo payInfo, boolean businessSupportCmcc) {
                LogUtils.e(TAG, "pay---onCallCarrierPay---param:" + param);
            }
        });
    }

    @Override
    public void verified(final Activity activity, final WAccountListener.VerifiedListener listener) {
        // Failure and success are both mapped onto listener codes in the 400 range.
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtils.e(TAG, "verified---onFailure---code:" + resultCode + ", msg:" + resultMsg);
                // Only codes 1012 (verification failed, play may continue: 410) and 1013 (play
                // must stop: 411) reach the listener; any other failure code is logged only.
                if (resultCode == 1012) {
                    LogUtils.e(TAG, "verified---onFailure---实名认证失败，还可以继续玩游戏");
                    listener.onVerified(410, resultCode + "," + resultMsg);
                } else if (resultCode == 1013) {
                    LogUtils.e(TAG, "verified---onFailure---实名认证失败，不允许继续玩游戏");
                    listener.onVerified(411, resultCode + "," + resultMsg);
                }
            }

            @Override
            public void onSuccess(String resultMsg) {
                LogUtils.e(TAG, "verified---onSuccess---msg:" + resultMsg);
                try {
                    // The success message is expected to be the age as a decimal string; a
                    // non-number throws, is caught below, and the listener is not called.
                    int age = Integer.parseInt(resultMsg);
                    // Age bands: 18 and over gives 401, 16 or 17 gives 402, under 16 gives 403;
                    // for example "17" parses to 17 and yields 402 with message "17".
                    if (age >= 18) {
                        LogUtils.e(TAG, "verified---onSuccess---已实名已成年 age:" + age);
                        listener.onVerified(401, "" + age);
                    } else if (age >= 16) {
                        LogUtils.e(TAG, "verified---onSuccess---已实名未成年满16 age:" + age);
                        listener.onVerified(402, "" + age);
                    } else {
                        LogUtils.e(TAG, "verified---onSuccess---已实名未成年未满16 age:" + age);
                        listener.onVerified(403, "" + age);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "verified---Exception:" + e);
                }
            }
        });
    }

    @Override
    public void sendInfo(final Activity activity, String str, final WAccountListener.SendInfoListener listener) {
        LogUtils.e(TAG, "sendInfo---str:" + str);
        // Any missing key or wrong type throws; the exception is logged and the listener is never
        // called, so the caller gets no result.
        try {
            JSONObject obj = new JSONObject(str);
            String roleId = obj.getString("roleId");
            String roleName = obj.getString("roleName");
            int roleLevel = obj.getInt("roleLevel");
            String realmId = obj.getString("realmId");
            String realmName = obj.getString("realmName");
            String chapter = obj.getString("chapter");
            // Pass -1 for combatValue or pointValue to leave it out of the report; see
            // sendRoleInfo.
            int combatValue = obj.getInt("combatValue");
            int pointValue = obj.getInt("pointValue");
            sendRoleInfo(roleId, roleName, roleLevel, realmId, realmName, chapter, combatValue, pointValue, listener);
        } catch (Exception e) {
            LogUtils.e(TAG, "sendInfo---Exception:" + e);
        }
    }

    @Override
    public void jump(Activity activity, int param) {
        // Only 1 (game recommendation), 2 (opens a fixed web page with ACTION_VIEW) and 3 (leisure
        // subject) are accepted; any other value throws IllegalArgumentException.
        switch (param) {
            case 1:
                LogUtils.e(TAG, "jump---游戏互推");
                // Both callback results are ignored, so the caller gets no feedback from this
                // jump.
                GameCenterSDK.getInstance().jumpGameRecommend("", "", new ApiCallback() {
                    @Override
                    public void onSuccess(String resultMsg) {
                    }

                    @Override
                    public void onFailure(String resultMsg, int resultCode) {
                    }
                });
                break;
            case 2:
                LogUtils.e(TAG, "jump---原生跳转");
                Uri uri = Uri.parse("https://app.cdo.oppomobile.com/home/game/simple");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Needs an app on the device that handles ACTION_VIEW for the web address;
                // startActivity throws if none can.
                activity.startActivity(intent);
                break;
            case 3:
                LogUtils.e(TAG, "jump---超休闲原生跳转");
                GameCenterSDK.getInstance().jumpLeisureSubject();
                break;
            default:
                throw new IllegalArgumentException("jump()方法type参数错误:不支持type:" + param);
        }
    }

    @Override
    public void jump2Market(Activity activity) {
        // Opens the store page for this app's own package name taken from mContext; the activity
        // argument is not used.
        AppMarketUtils.toOppoMarket(mContext, mContext.getPackageName());
    }

    @Override
    public void onQuitGame(final Activity activity) {
        // The SDK runs its own exit flow and calls exitGame only when the game should close.
        GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
            @Override
            public void exitGame() {
                // Ad shutdown is wrapped so an exception there cannot stop the process exit on the
                // next line.
                try {
                    MobAdManager.getInstance().exit(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppUtil.exitGameProcess(activity);
            }
        });
    }

    @Override
    public BannerWrapper getBannerWrapper(Activity activity, String adId, String openId, int param, int limit, WBaseListener listener) {
        BannerAdFactory.Builder builder = new BannerAdFactory.Builder()
                .setActivity(activity)
                .setAdId(adId)
                .setLimit(limit)
                .setParam(param);
        // An empty openId is allowed: it is logged and left unset on the builder, and the wrapper
        // is still built.
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            LogUtils.e(TAG, "请设置'Banner广告'的openId");
        }
        BannerWrapper bannerWrapper = builder.build();
        // The listener is attached before initAd so any callbacks raised during setup have a
        // target.
        bannerWrapper.setAdListener(listener);
        bannerWrapper.initAd();
        return bannerWrapper;
    }

    @Override
    public InterstitialWrapper getNativeInterstitialWrapper(Activity activity, String adId, String openId, int param, int limit, WBaseListener listener) {
        NativeInterstitialManager.NativeInterstitialBuilder builder = new NativeInterstitialManager.NativeInterstitialBuilder()
                .setActivity(activity)
                .setAdId(adId)
                .setLimit(limit)
                .setParam(param);
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            LogUtils.e(TAG, "请设置'原生插屏广告'的openId");
        }
        InterstitialWrapper interstitialWrapper = builder.build();
        interstitialWrapper.setAdListener(listener);
        interstitialWrapper.initAd();
        return interstitialWrapper;
    }

    @Override
    public InterstitialWrapper getInterstitialWrapper(Activity activity, String adId, String openId, int param, int limit, WBaseListener listener) {
        InterstitialWrapper interstitialWrapper;
        // Ids prefixed with "video_" build the interstitial video variant and pass only the second
        // "_" segment as the real id; for example "video_12345" gives "12345", and "video_a_b"
        // gives "a". adId must not be null.
        if (adId.startsWith("video_")) {
            LogUtils.e(TAG, "getInterstitialWrapper---'插屏视频广告'");
            OppoInterstitialVideoManager.Builder builder = new OppoInterstitialVideoManager.Builder()
                    .setActivity(activity)
                    .setAdId(adId.split("_")[1])
                    .setLimit(limit)
                    .setParam(param);
            if (!TextUtils.isEmpty(openId)) {
                builder.setOpenId(openId);
            } else {
                LogUtils.e(TAG, "请设置'插屏视频广告'的openId");
            }
            interstitialWrapper = builder.build();
        } else {
            LogUtils.e(TAG, "getInterstitialWrapper---'插屏广告'");
            OppoInterstitialManager.Builder builder = new OppoInterstitialManager.Builder()
                    .setActivity(activity)
                    .setAdId(adId)
                    .setLimit(limit)
                    .setParam(param);
            if (!TextUtils.isEmpty(openId)) {
                builder.setOpenId(openId);
            } else {
                LogUtils.e(TAG, "请设置'插屏广告'的openId");
            }
            interstitialWrapper = builder.build();
        }
        // Both branches share these two steps, so listener then init happen the same way for
        // either variant.
        interstitialWrapper.setAdListener(listener);
        interstitialWrapper.initAd();
        return interstitialWrapper;
    }

    @Override
    public RewardVideoWrapper getRewardVideoWrapper(Activity activity, String adId, String openId, int param, int limit, WBaseListener listener) {
        RewardVideoManager.Builder builder = new RewardVideoManager.Builder()
                .setActivity(activity)
                .setAdId(adId)
                .setParam(param)
                .setLimit(limit);
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            LogUtils.e(TAG, "请设置'激励视频'的openId");
        }
        RewardVideoWrapper rewardVideoWrapper = builder.build();
        rewardVideoWrapper.setAdListener(listener);
        rewardVideoWrapper.initAd();
        return rewardVideoWrapper;
    }

    @Override
    public BannerWrapper getNativeBannerWrapper(Activity activity, String adId, String openId, int param, int limit, WBaseListener listener) {
        BannerWrapper nativeBannerWrapper;
        // Same prefix scheme as getInterstitialWrapper: "templet_9876" builds the template banner
        // with id "9876", and any other id builds the plain native banner with the id unchanged.
        if (adId.startsWith("templet_")) {
            LogUtils.e(TAG, "getInterstitialWrapper---'原生模板Banner广告'");
            NativeTempletBannerManager.Builder builder = new NativeTempletBannerManager.Builder()
                    .setActivity(activity)
                    .setAdId(adId.split("_")[1])
                    .setLimit(limit)
                    .setParam(param);
            if (!TextUtils.isEmpty(openId)) {
                builder.setOpenId(openId);
            } else {
                LogUtils.e(TAG, "请设置'原生模板Banner广告'的openId");
            }
            nativeBannerWrapper = builder.build();
        } else {
            LogUtils.e(TAG, "getInterstitialWrapper---'原生Banner广告'");
            NativeBannerAd.Builder builder = new NativeBannerAd.Builder()
                    .setActivity(activity)
                    .setAdId(adId)
                    .setLimit(limit)
                    .setParam(param);
            if (!TextUtils.isEmpty(openId)) {
                builder.setOpenId(openId);
            } else {
                LogUtils.e(TAG, "请设置'原生Banner广告'的openId");
            }
            nativeBannerWrapper = builder.build();
        }
        nativeBannerWrapper.setAdListener(listener);
        nativeBannerWrapper.initAd();
        return nativeBannerWrapper;
    }

    /**
     * Unlike the getters above, no listener is attached and initAd is not called here; the caller
     * must do both on the returned wrapper.
     */
    @Override
    public OnlyInterstitialWrapper getOnlyNativeInterstitialWrapper(Activity activity, String adId, String openId, int param, int limit) {
        NativeInterstitialManager2.Builder builder = new NativeInterstitialManager2.Builder()
                .setActivity(activity)
                .setAdId(adId)
                .setLimit(limit)
                .setParam(param);
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            LogUtils.e(TAG, "请设置'原生插屏广告(1对多)'的openId");
        }
        return builder.build();
    }

    @Override
    public OnlyInterstitialWrapper getOnlyInterstitialWrapper(Activity activity, String adId, String openId, int param, int limit) {
        OnlyInterstitialManager.Builder builder = new OnlyInterstitialManager.Builder()
                .setActivity(activity)
                .setAdId(adId)
                .setLimit(limit)
                .setParam(param);
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            LogUtils.e(TAG, "请设置'插屏广告(1对多)'的openId");
        }
        return builder.build();
    }

    @Override
    public void onResume(Activity activity) {
        // Resume and pause are forwarded only when onCreate enabled push.
        if (mEnablePushSDK)
            HeytapPushManager.resumePush();
    }

    @Override
    public void onPause(Activity activity) {
        if (mEnablePushSDK)
            HeytapPushManager.pausePush();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Each ad category is torn down before push is unregistered, including the multi-ad maps
        // cleared by onMultipleNativeInterstitialAdDestroy.
        onBannerDestroy(activity);
        onInterstitialAdDestroy(activity);
        onInterstitialAd2Destroy(activity);
        onRewardVideoDestroy(activity);
        onNativeInterstitialAdDestroy(activity);
        onNativeInterstitialAd2Destroy(activity);
        onNativeBannerDestroy(activity);
        onMultipleNativeInterstitialAdDestroy(activity);
        if (mEnablePushSDK)
            HeytapPushManager.unRegister();
    }

    @Override
    public void showSplashAd(Activity activity) {
        // The boolean passed to start is fixed at true for every call from here.
        SplashAdActivity.start(activity, true);
    }

    private void sendRoleInfo(String roleId, String roleName, int roleLevel, String realmId, String realmName, String chapter, int combatValue, int pointValue, final WAccountListener.SendInfoListener listener) {
        LogUtils.e(TAG, "sendRoleInfo---roleId:" + roleId + ", roleName:" + roleName + ", roleLevel:" + roleLevel + ", realmId:" + realmId
                + ", realmName:" + realmName + ", chapter:" + chapter + ", combatValue:" + combatValue + ", pointValue:" + pointValue);
        // Stays null when both values are -1, so no extra map is sent; otherwise holds only the
        // values that are not -1. For example combatValue 500 and pointValue -1 gives a map with
        // just combatValue.
        Map<String, Number> extraMap = null;
        if (combatValue != -1 || pointValue != -1) {
            extraMap = new HashMap<>();
            if (combatValue != -1)
                extraMap.put("combatValue", combatValue);
            if (pointValue != -1)
                extraMap.put("pointValue", pointValue);
        }
        GameCenterSDK.getInstance().doReportUserGameInfoData(new ReportUserGameInfoParam(roleId, roleName, roleLevel, realmId, realmName, chapter, extraMap), new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                LogUtils.e(TAG, "sendRoleInfo---onSuccess---msg:" + resultMsg);
                // Reports 501 with the SDK message on success and 510 with "code,msg" on failure.
                listener.onSendInfo(501, resultMsg);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtils.e(TAG, "sendRoleInfo---onFailure---code:" + resultCode + ", msg:" + resultMsg);
                listener.onSendInfo(510, resultCode + "," + resultMsg);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to PermissionsManager, which delivers it to the action given
        // in getPermissions.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void getPermissions(Activity activity, PermissionsResultAction action) {
        try {
            LogUtils.e(TAG, "getPermissions");
            // Requests the permissions from getPermissionsArrays; any exception is logged and the
            // action may then get no result.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, getPermissionsArrays(), action);
        } catch (Exception e) {
            LogUtils.e(TAG, "getPermissions---Exception:", e);
        }
    }

    public void initMultipleNativeInterstitialAd(Activity activity, String[] adIds, String openId, int param, int limit, WInterstitialListener listener) {
        LogUtils.e(TAG, "initMultipleNativeInterstitialAd---adIds:" + Arrays.toString(adIds) + ", openId:" + openId + ", param:" + param
                + ", limit:" + limit);
        // Limits down to -2 are accepted; -3 or lower rejects the whole call before anything is
        // cached.
        if (limit < -2) {
            LogUtils.e(TAG, "'原生插屏广告(多对1)'初始化失败：参数错误, limit 不能小于-2");
            return;
        }
        String key = "" + param;
        String[] finalAdIds;
        // On a later call with the same param the cached array wins and the adIds argument is
        // ignored; for example a first call with {"a","b"} and a second with {"c"} still uses
        // {"a","b"}.
        if (mAdIdMap.containsKey(key) && mAdIdMap.get(key) != null) {
            LogUtils.e(TAG, "从缓存里取出'原生插屏广告(多对1)'(param=" + param + ")的 adIds 数组");
            finalAdIds = mAdIdMap.get(key);
        } else {
            LogUtils.e(TAG, "将'原生插屏广告(多对1)'(param=" + param + ")的 adIds 数组进行缓存");
            mAdIdMap.put(key, adIds);
            finalAdIds = adIds;
        }
        // Builds one native interstitial per adId, keyed "param_adId"; with param 3 and {"a","b"}
        // the keys are "3_a" and "3_b".
        for (int i = 0; i < finalAdIds.length; i++) {
            String adKey = param + "_" + finalAdIds[i];
            LogUtils.e(TAG, "'原生插屏广告(多对1)'，当前从adIds数组取出第" + i + "个adId, param和adId的组合adKey:" + adKey);
            // A pair already in the map is skipped, so repeated init calls never build a second
            // wrapper for the same param and adId.
            if (mMNIMap.containsKey(adKey) && mMNIMap.get(adKey) != null) {
                LogUtils.e(TAG, "请不要重复初始化'原生插屏广告(多对1)'，同一个param和adId的组合adKey(当前是:" + adKey + ")只会初始化一次");
            } else {
                // Every wrapper in the group shares the same openId, param, limit and listener.
                InterstitialWrapper nativeInterstitialWrapper = getNativeInterstitialWrapper(activity, finalAdIds[i], openId, param, limit, listener);
                if (nativeInterstitialWrapper != null) {
                    LogUtils.e(TAG, "'原生插屏广告(多对1)'初始化");
                    mMNIMap.put(adKey, nativeInterstitialWrapper);
                } else {
                    LogUtils.e(TAG, "'原生插屏广告(多对1)'初始化失败：getNativeInterstitialWrapper 返回值为空");
                }
            }
        }
    }

    /**
     * Walks the cached adIds in order and shows the first wrapper that is ready, then stops.
     */
    public void showMultipleNativeInterstitialAd(int param) {
        LogUtils.e(TAG, "showMultipleNativeInterstitialAd---param:" + param);
        String key = "" + param;
        if (mAdIdMap.containsKey(key) && mAdIdMap.get(key) != null) {
            LogUtils.e(TAG, "从缓存里取出'原生插屏广告(多对1)'(param=" + param + ")的 adIds 数组");
            String[] adIds = mAdIdMap.get(key);
            for (int i = 0; i < adIds.length; i++) {
                String adKey = param + "_" + adIds[i];
                LogUtils.e(TAG, "'原生插屏广告(多对1)'，当前从adIds数组取出第" + i + "个adId, param和adId的组合adKey:" + adKey);
                if (mMNIMap.containsKey(adKey) && mMNIMap.get(adKey) != null) {
                    // Each wrapper tried before the ready one gets loadAd, so an attempt where
                    // none is ready reloads the whole group and shows nothing.
                    if (mMNIMap.get(adKey).isAdReady()) {
                        mMNIMap.get(adKey).showAd();
                        LogUtils.e(TAG, "'原生插屏广告(多对1)'展示广告, adKey:" + adKey);
                        return;
                    } else {
                        mMNIMap.get(adKey).loadAd();
                        LogUtils.e(TAG, "'原生插屏广告(多对1)'未准备好，重新加载广告, adKey:" + adKey);
                    }
                } else {
                    LogUtils.e(TAG, "'原生插屏广告(多对1)'不存在, adKey:" + adKey);
                }
            }
        } else {
            LogUtils.e(TAG, "缓存中不存在'原生插屏广告(多对1)'(param=" + param + ")的 adIds 数组，无法展示广告");
        }
    }

    /**
     * Only the wrapper for the first cached adId is checked, so the cached array must have at
     * least one entry; returns false when the param or that wrapper is not found.
     */
    public boolean isMultipleNativeInterstitialAdHide(int param) {
        LogUtils.e(TAG, "isMultipleNativeInterstitialAdHide---param:" + param);
        String key = "" + param;
        if (mAdIdMap.containsKey(key) && mAdIdMap.get(key) != null) {
            LogUtils.e(TAG, "从缓存里取出'原生插屏广告(多对1)'(param=" + param + ")的 adIds 数组");
            // For example param 3 with cached {"a","b"} checks key "3_a" only.
            String adKey = param + "_" + mAdIdMap.get(key)[0];
            if (mMNIMap.containsKey(adKey) && mMNIMap.get(adKey) != null) {
                LogUtils.e(TAG, "获取'原生插屏广告(多对1)'显示状态, adKey:" + adKey);
                return mMNIMap.get(adKey).isAdHide();
            } else {
                LogUtils.e(TAG, "'原生插屏广告(多对1)'不存在, adKey:" + adKey);
                return false;
            }
        } else {
            LogUtils.e(TAG, "缓存中不存在'原生插屏广告(多对1)'(param=" + param + ")的 adIds 数组");
            return false;
        }
    }

    public final void closeNativeInterstitialAd(int param) {
        LogUtils.e(TAG, "closeNativeInterstitialAd---param:" + param);
        // Looks up "native_interstitial_" + param in mNIMap, declared in the base class, so param
        // must match the one used when that ad was created; for example param 2 looks up
        // "native_interstitial_2".
        String currentKey = "native_interstitial_" + param;
        // The cast assumes the stored entry is a NativeInterstitialManager; another wrapper type
        // under this key would throw ClassCastException.
        NativeInterstitialManager nativeInterstitialAd = (NativeInterstitialManager) mNIMap.get(currentKey);
        if (nativeInterstitialAd != null) {
            nativeInterstitialAd.dismissPopup();
        } else {
            LogUtils.e(TAG, "'原生插屏广告'关闭失败: 广告未初始化 或 当前'param'与初始化方法使用的'param'不一致---param:" + param);
        }
    }

    /**
     * WdUtils.onClean receives the wrapper map and the adIds cache is cleared as well, so a later
     * initMultipleNativeInterstitialAd starts from an empty cache and takes its adIds argument
     * again.
     */
    public void onMultipleNativeInterstitialAdDestroy(Activity activity) {
        // Exceptions during cleanup are logged and do not propagate, so onDestroy still goes on to
        // unregister push.
        try {
            WdUtils.onClean(mMNIMap);
            if (mAdIdMap != null) {
                mAdIdMap.clear();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "onMultipleNativeInterstitialAdDestroy---Exception:", e);
        }
    }
}
