/*
 * Connects a Unity game to the WdSDKProxy singleton. The activity forwards its lifecycle events to
 * the proxy. Its public methods load, show, query and close several ad forms and drive login,
 * payment, account and navigation actions. Most action methods post to the UI thread with
 * runOnUiThread and hand the proxy mActivity, while the boolean and string queries call straight
 * through on the caller's thread. Every listener callback created here goes through sendCallBack,
 * which tags it with a numeric type, builds a small JSON string and sends it with
 * UnityPlayer.UnitySendMessage to the object named SDKManager, using the callback name as the
 * method. mActivity is set only in onCreate, so calls that pass it to the proxy depend on onCreate
 * having run.
 */
package com.dalvilix.wd.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ToastUtils;
import com.dalvilix.wd.WdSDKProxy;
import com.dalvilix.wd.grant.PermissionsManager;
import com.dalvilix.wd.listener.WAccountListener;
import com.dalvilix.wd.listener.WBannerListener;
import com.dalvilix.wd.listener.WFullVideoListener;
import com.dalvilix.wd.listener.WInitListener;
import com.dalvilix.wd.listener.WInterstitial2Listener;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.listener.WPayListener;
import com.dalvilix.wd.listener.WRewardVideoListener;
import com.dalvilix.wd.listener.WSpecAdListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

/**
 * Implements OnRequestPermissionsResultCallback so that permission results arrive in
 * onRequestPermissionsResult below, which passes them to the proxy before the superclass sees
 * them.
 */
public class UWD extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Log tag for every trace in this class; all traces, including plain progress messages, go
     * through LogUtils.e.
     */
    private final static String TAG = "UWD";
    /**
     * Assigned to this in onCreate and never reassigned. The UI-thread runnables read it and pass
     * it to the proxy, so it is null if one of them runs before onCreate.
     */
    private Activity mActivity;


    /**
     * Called once from onCreate. The receiver is always registered, but the update check itself
     * runs only when both storage permissions are already granted. If either is missing, onCreate
     * starts no check.
     */
    private void checkAppUpdate() {
        // Registered whether or not the check below runs. onDestroy removes it with
        // unregisterAppUpdateReceiver, so the two calls must stay paired across the activity's
        // lifetime.
        WdSDKProxy.$().registerAppUpdateReceiver(this);
        // hasAllPermissions is given both storage permissions at once; granting only one of them
        // still skips the update check.
        if (PermissionsManager.getInstance().hasAllPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            WdSDKProxy.$().checkAppUpdate();
        }
    }
    /**
     * Fire-and-forget: param is passed to the proxy unchanged and no result or callback comes back
     * from this call.
     */
    public void closeBanner(final int param) {
        LogUtils.e(TAG, "closeBanner---param:" + param);
        // runOnUiThread runs the block at once when already on the main thread and otherwise posts
        // it. The proxy call therefore happens after this method returns when the caller is on
        // another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeBanner(param);
            }
        });
    }
    /**
     * Same pattern as closeBanner, aimed at the proxy's native banner; param is passed through
     * unchanged.
     */
    public void closeNativeBanner(final int param) {
        LogUtils.e(TAG, "closeNativeBanner---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeNativeBanner(param);
            }
        });
    }


    /**
     * Same pattern as closeBanner for the spec ad; param is passed through unchanged.
     */
    public void closeSpecAd(final int param) {
        LogUtils.e(TAG, "closeSpecAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeSpecAd(param);
            }
        });
    }

    /**
     * Runs on the caller's thread with no UI hop, so the proxy's channel string is returned
     * synchronously.
     */
    public String getChannel() {
        LogUtils.e(TAG, "getChannel");
        return WdSDKProxy.$().getChannel();
    }

    /**
     * Called from onCreate only when the proxy reports it has not been initialised yet. It uses
     * the activity argument rather than mActivity and does not hop to the UI thread.
     */
    protected void initActivity(Activity activity) {
        LogUtils.e(TAG, "initActivity");
        WdSDKProxy.$().initActivity(activity, true, new WInitListener() {
            @Override
            public void onInit(int code, String msg) {
                LogUtils.e(TAG, "initActivity---onInit");
                // Type 100 takes the code/msg branch of sendCallBack. For example, code 0 and msg
                // "ok" reach SDKManager.onInit as {"code":0,"msg":"ok"}.
                sendCallBack(100, "onInit", code, msg);
            }
        });
    }
    /**
     * Loads a banner through the proxy and installs a listener that reports each banner event to
     * Unity with type 20. adId, openId, param and limit are passed through unchanged.
     */
    public void initBanner(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initBanner---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each listener method takes its own param, which shadows the outer one. Unity
                // therefore receives the value the SDK reports, which may differ from the param
                // this call was given.
                WdSDKProxy.$().initBanner(mActivity, adId, openId, param, limit, new WBannerListener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initBanner---onAdClick:" + param);
                        // Type 20 has no dedicated branch in sendCallBack, so the JSON carries the
                        // type. For example, param 3 gives {"type":20,"param":3,"msg":""}. Unity
                        // tells a banner onAdClick apart from other ad forms' onAdClick by that
                        // type field.
                        sendCallBack(20, "onAdClick", param, "");
                    }
                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initBanner---onAdClose:" + param);
                        sendCallBack(20, "onAdClose", param, "");
                    }
                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initBanner---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(20, "onAdFailed", param, msg);
                    }
                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initBanner---onAdReady:" + param);
                        sendCallBack(20, "onAdReady", param, "");
                    }
                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initBanner---onAdShow:" + param);
                        sendCallBack(20, "onAdShow", param, "");
                    }
                });
            }
        });
    }
    /**
     * Same loading pattern as initBanner for full-screen video, reported with type 50. Its
     * listener also has onAdComplete, so Unity can receive six event names for this form.
     */
    public void initFullVideo(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initFullVideo---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initFullVideo(mActivity, adId, openId, param, limit, new WFullVideoListener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initFullVideo---onAdClick:" + param);
                        sendCallBack(50, "onAdClick", param, "");
                    }
                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initFullVideo---onAdClose:" + param);
                        sendCallBack(50, "onAdClose", param, "");
                    }
                    @Override
                    public void onAdComplete(int param) {
                        LogUtils.e(TAG, "initFullVideo---onAdComplete:" + param);
                        // onAdComplete is reported like the others, with an empty msg. Only
                        // onAdFailed passes a non-empty message through.
                        sendCallBack(50, "onAdComplete", param, "");
                    }
                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initFullVideo---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(50, "onAdFailed", param, msg);
                    }
                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initFullVideo---onAdReady:" + param);
                        sendCallBack(50, "onAdReady", param, "");
                    }
                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initFullVideo---onAdShow:" + param);
                        sendCallBack(50, "onAdShow", param, "");
                    }
                });
            }
        });
    }
    /**
     * Interstitial loading with events reported as type 30. Apart from the type and the listener
     * interface, the flow matches initBanner.
     */
    public void initInterstitialAd(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initInterstitialAd---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initInterstitialAd(mActivity, adId, openId, param, limit, new WInterstitialListener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdClick:" + param);
                        sendCallBack(30, "onAdClick", param, "");
                    }
                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdClose:" + param);
                        sendCallBack(30, "onAdClose", param, "");
                    }
                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(30, "onAdFailed", param, msg);
                    }
                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdReady:" + param);
                        sendCallBack(30, "onAdReady", param, "");
                    }
                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdShow:" + param);
                        sendCallBack(30, "onAdShow", param, "");
                    }
                });
            }
        });
    }
    /**
     * No listener is given here. Within this class, type 31 events come only from the listener
     * that initInterstitialAd2_Over installs, so Unity hears nothing about this ad form until that
     * method is called with the same adId.
     */
    public void initInterstitialAd2(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initInterstitialAd2---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initInterstitialAd2(mActivity, adId, openId, param, limit);
            }
        });
    }
    /**
     * Takes only adId and passes no activity, so it does not depend on mActivity. The listener it
     * gives the proxy reports events as type 31.
     */
    public void initInterstitialAd2_Over(final String adId) {
        LogUtils.e(TAG, "initInterstitialAd2_Over---adId:" + adId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Events report the param given by the SDK; the adId is not included in the JSON
                // sent to Unity.
                WdSDKProxy.$().initInterstitialAd2_Over(adId, new WInterstitial2Listener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdClick:" + param);
                        sendCallBack(31, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdClose:" + param);
                        sendCallBack(31, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(31, "onAdFailed", param, msg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdReady:" + param);
                        sendCallBack(31, "onAdReady", param, "");
                    }

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdShow:" + param);
                        sendCallBack(31, "onAdShow", param, "");
                    }
                });
            }
        });
    }

    /**
     * Reuses WBannerListener for native banners. Type 60 is what separates these events from the
     * ordinary banner's type 20 on the Unity side.
     */
    public void initNativeBanner(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initNativeBanner---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeBanner(mActivity, adId, openId, param, limit, new WBannerListener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initNativeBanner---onAdClick:" + param);
                        sendCallBack(60, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initNativeBanner---onAdClose:" + param);
                        sendCallBack(60, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initNativeBanner---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(60, "onAdFailed", param, msg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initNativeBanner---onAdReady:" + param);
                        sendCallBack(60, "onAdReady", param, "");
                    }

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initNativeBanner---onAdShow:" + param);
                        sendCallBack(60, "onAdShow", param, "");
                    }
                });
            }
        });
    }

    /**
     * Native interstitial loading reported as type 61, with the same five events as
     * initInterstitialAd.
     */
    public void initNativeInterstitialAd(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initNativeInterstitialAd---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeInterstitialAd(mActivity, adId, openId, param, limit, new WInterstitialListener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdClick:" + param);
                        sendCallBack(61, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdClose:" + param);
                        sendCallBack(61, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(61, "onAdFailed", param, msg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdReady:" + param);
                        sendCallBack(61, "onAdReady", param, "");
                    }

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdShow:" + param);
                        sendCallBack(61, "onAdShow", param, "");
                    }
                });
            }
        });
    }
    /**
     * Like initInterstitialAd2, this passes no listener; the type 62 events for this form come
     * only from initNativeInterstitialAd2_Over.
     */
    public void initNativeInterstitialAd2(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initNativeInterstitialAd2---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeInterstitialAd2(mActivity, adId, openId, param, limit);
            }
        });
    }

    /**
     * Installs the listener for the adId-based native interstitial; its events go to Unity as type
     * 62.
     */
    public void initNativeInterstitialAd2_Over(final String adId) {
        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---adId:" + adId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeInterstitialAd2_Over(adId, new WInterstitial2Listener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdClick:" + param);
                        sendCallBack(62, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdClose:" + param);
                        sendCallBack(62, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(62, "onAdFailed", param, msg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdReady:" + param);
                        sendCallBack(62, "onAdReady", param, "");
                    }

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdShow:" + param);
                        sendCallBack(62, "onAdShow", param, "");
                    }
                });
            }
        });
    }
    /**
     * Installs the only pay listener in this class. pay itself passes no listener, so purchase
     * results reach Unity only if initPay has been called first.
     */
    public void initPay() {
        LogUtils.e(TAG, "initPay");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initPay(mActivity, new WPayListener() {
                    @Override
                    public void payCancel(int param, String msg) {
                        LogUtils.e(TAG, "initPay---payCancel---param:" + param + ", msg:" + msg);
                        // Type 200 uses the key "param" instead of "code". For example, param 2
                        // with msg "cancel" is sent to SDKManager.payCancel as
                        // {"param":2,"msg":"cancel"}.
                        sendCallBack(200, "payCancel", param, msg);
                    }

                    @Override
                    public void payFailed(int param, String msg) {
                        LogUtils.e(TAG, "initPay---payFailed---param:" + param + ", msg:" + msg);
                        sendCallBack(200, "payFailed", param, msg);
                    }

                    @Override
                    public void paySuccess(int param, String msg) {
                        LogUtils.e(TAG, "initPay---paySuccess---param:" + param + ", msg:" + msg);
                        sendCallBack(200, "paySuccess", param, msg);
                    }
                });
            }
        });
    }
    /**
     * Reward video loading reported as type 40. onAdComplete is among its events, giving Unity a
     * separate signal from onAdClose.
     */
    public void initRewardVideo(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initRewardVideo---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initRewardVideo(mActivity, adId, openId, param, limit, new WRewardVideoListener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initRewardVideo---onAdClick:" + param);
                        sendCallBack(40, "onAdClick", param, "");
                    }
                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initRewardVideo---onAdClose:" + param);
                        sendCallBack(40, "onAdClose", param, "");
                    }
                    @Override
                    public void onAdComplete(int param) {
                        LogUtils.e(TAG, "initRewardVideo---onAdComplete:" + param);
                        // Sent with an empty msg; Unity has to read completion from the method
                        // name onAdComplete, not from the payload.
                        sendCallBack(40, "onAdComplete", param, "");
                    }
                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initRewardVideo---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(40, "onAdFailed", param, msg);
                    }
                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initRewardVideo---onAdReady:" + param);
                        sendCallBack(40, "onAdReady", param, "");
                    }
                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initRewardVideo---onAdShow:" + param);
                        sendCallBack(40, "onAdShow", param, "");
                    }
                });
            }
        });
    }

    /**
     * Spec ad loading reported as type 70, with the same five-event shape as the interstitial
     * listeners.
     */
    public void initSpecAd(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initSpecAd---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initSpecAd(mActivity, adId, openId, param, limit, new WSpecAdListener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initSpecAd---onAdClick:" + param);
                        sendCallBack(70, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initSpecAd---onAdClose:" + param);
                        sendCallBack(70, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initSpecAd---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(70, "onAdFailed", param, msg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initSpecAd---onAdReady:" + param);
                        sendCallBack(70, "onAdReady", param, "");
                    }

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initSpecAd---onAdShow:" + param);
                        sendCallBack(70, "onAdShow", param, "");
                    }
                });
            }
        });
    }

    /**
     * This query and the other is*Hide methods below call the proxy directly on the caller's
     * thread and return its boolean unchanged. Unlike the show and close methods, they do not hop
     * to the UI thread.
     */
    public boolean isFullVideoHide(final int param) {
        LogUtils.e(TAG, "isFullVideoHide---param:" + param);
        return WdSDKProxy.$().isFullVideoHide(param);
    }

    public boolean isInterstitialAdHide(final int param) {
        LogUtils.e(TAG, "isInterstitialAdHide---param:" + param);
        return WdSDKProxy.$().isInterstitialAdHide(param);
    }
    /**
     * The adId variant pairs with initInterstitialAd2 and showInterstitialAd2, which also identify
     * the ad by adId.
     */
    public boolean isInterstitialAdHide2(final String adId,final int param) {
        LogUtils.e(TAG, "isInterstitialAdHide2---adId:" + adId + ", param:" + param);
        return WdSDKProxy.$().isInterstitialAdHide2(adId,param);
    }

    /**
     * Synchronous query; the value comes from the proxy as of this call, not from any login
     * callback cached here.
     */
    public boolean isLogin() {
        LogUtils.e(TAG, "isLogin");
        return WdSDKProxy.$().isLogin();
    }

    public boolean isNativeInterstitialAdHide(final int param) {
        LogUtils.e(TAG, "isNativeInterstitialAdHide---param:" + param);
        return WdSDKProxy.$().isNativeInterstitialAdHide(param);
    }

    /**
     * The adId-based query for the native interstitial loaded by initNativeInterstitialAd2.
     */
    public boolean isNativeInterstitialAdHide2(final String adId, final int param) {
        LogUtils.e(TAG, "isNativeInterstitialAdHide2---adId:" + adId + ", param:" + param);
        return WdSDKProxy.$().isNativeInterstitialAdHide2(adId, param);
    }

    public boolean isRewardVideoHide(final int param) {
        LogUtils.e(TAG, "isRewardVideoHide---param:" + param);
        return WdSDKProxy.$().isRewardVideoHide(param);
    }
    public boolean isSpecAdHide(final int param) {
        LogUtils.e(TAG, "isSpecAdHide---param:" + param);
        return WdSDKProxy.$().isSpecAdHide(param);
    }


    /**
     * type is passed to the proxy unchanged on the UI thread; nothing is reported back to Unity.
     */
    public void jump(final int type) {
        LogUtils.e(TAG, "jump---type:" + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().jump(mActivity, type);
            }
        });
    }

    /**
     * Runs on the UI thread with mActivity, which the proxy needs to start another screen from
     * this activity.
     */
    public void jump2Market() {
        LogUtils.e(TAG, "jump2Market");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().jump2Market(mActivity);
            }
        });
    }

    /**
     * Login results are reported with type 300 through the code/msg branch of sendCallBack, for
     * example {"code":0,"msg":"ok"} to SDKManager.onLogin.
     */
    public void login() {
        LogUtils.e(TAG, "login");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().login(mActivity, new WAccountListener.LoginListener() {
                    @Override
                    public void onLogin(int code, String msg) {
                        // Unlike the ad listeners, this callback logs nothing itself; the only
                        // trace is the one sendCallBack writes.
                        sendCallBack(300, "onLogin", code, msg);
                    }
                });
            }
        });
    }

    /**
     * Logout results use type 3000, not 300. The payload shape is the same code/msg form, and
     * Unity tells them apart by the method name onLogout.
     */
    public void logout() {
        LogUtils.e(TAG, "logout");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().logout(mActivity, new WAccountListener.LogoutListener() {
                    @Override
                    public void onLogout(int code, String msg) {
                        sendCallBack(3000, "onLogout", code, msg);
                    }
                });
            }
        });
    }

    /**
     * The superclass handles the result first, then the proxy gets the same request code, result
     * code and intent together with this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WdSDKProxy.$().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Order matters: super.onCreate first, then mActivity is set before anything can post a
     * runnable that reads it. After that come the optional SDK init, the update check and finally
     * the proxy's onCreate hook.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Initialises the proxy here only if hasInitActivity reports false, so an earlier activity
        // that already initialised it is not repeated.
        if(!WdSDKProxy.$().hasInitActivity()){
            LogUtils.e(TAG,"未在前面的Activity中初始化过，进行广告SDK初始化");
            initActivity(this);
        }

        // Registers the update receiver that onDestroy later unregisters.
        checkAppUpdate();
        WdSDKProxy.$().onCreate(this);
    }

    /**
     * The proxy is torn down and the update receiver removed before super.onDestroy, while the
     * activity is still fully valid.
     */
    @Override
    protected void onDestroy() {
        WdSDKProxy.$().onDestroy(this);
        // Pairs with registerAppUpdateReceiver in checkAppUpdate; onCreate always registers, so
        // this always has a matching registration.
        WdSDKProxy.$().unregisterAppUpdateReceiver();
        super.onDestroy();
    }

    /**
     * Forwards the new intent after the superclass has processed it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WdSDKProxy.$().onNewIntent(this, intent);
    }

    /**
     * Each remaining lifecycle hook calls super first and then the matching proxy method with this
     * activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        WdSDKProxy.$().onPause(this);
    }
    /**
     * Runs the proxy's quit handling on the UI thread with mActivity; any exit behaviour happens
     * inside the proxy.
     */
    public void onQuitGame() {
        LogUtils.e(TAG, "onQuitGame");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().onQuitGame(mActivity);
            }
        });
    }
    /**
     * The proxy sees the permission result before the superclass. That is the only lifecycle-style
     * hook here that forwards to the proxy before calling super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        WdSDKProxy.$().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WdSDKProxy.$().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WdSDKProxy.$().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WdSDKProxy.$().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WdSDKProxy.$().onStop(this);
    }

    /**
     * Runs a network check through the proxy each time the window gains focus, for example when
     * the user comes back from another app or a dialog. Losing focus does nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            WdSDKProxy.$().checkNetwork(this);
        }
    }

    /**
     * Starts a purchase with the product name, description, amount and type passed through
     * unchanged. No listener is given, so outcomes reach Unity only through the listener installed
     * by initPay.
     */
    public void pay(final String productName, final String productDesc, final int amount, final int type) {
        LogUtils.e(TAG, "pay");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().pay(mActivity, productName, productDesc, amount, type);
            }
        });
    }
    /**
     * Maps a result to a JSON string and sends it to SDKManager, with method as the receiving
     * method name. Types 100, 300, 3000, 400 and 500 send {"code":param,"msg":...}, type 200 sends
     * {"param":param,"msg":...}, and every other type also includes the type. Exceptions from
     * sending are caught and logged, so they never reach the SDK listener that called this.
     */
    protected void sendCallBack(int type, String method, int param, String msg) {
        LogUtils.e(TAG, "sendCallBack");
        if (type == 100) {
            // The JSON is built by string concatenation. param is an int and needs no quoting,
            // while msg goes through JSONObject.quote, which adds the surrounding quotes and
            // escapes characters such as quotes and backslashes.
            String jsonStr = "{\"code\":" + param + ",\"msg\":" + JSONObject.quote(msg) + "}";
            try {
                LogUtils.e(TAG, "methodName:" + method + ", jsonStr:" + jsonStr);
                UnityPlayer.UnitySendMessage("SDKManager", method, jsonStr);
            } catch (Exception e) {
                LogUtils.e(TAG, "methodName:" + method, e);
            }
        } else if (type == 200) {
            // Type 200 is the only branch that uses the key "param" without a type field. Unity
            // code reading pay results must read "param", not "code".
            String jsonStr = "{\"param\":" + param + ",\"msg\":" + JSONObject.quote(msg) + "}";
            try {
                LogUtils.e(TAG, "methodName:" + method + ", jsonStr:" + jsonStr);
                UnityPlayer.UnitySendMessage("SDKManager", method, jsonStr);
            } catch (Exception e) {
                LogUtils.e(TAG, "methodName:" + method, e);
            }
        } else if (type == 300) {
            //统一处理
            String jsonStr = "{\"code\":" + param + ",\"msg\":" + JSONObject.quote(msg) + "}";
            try {
                // Type 300 carries the login result in the code/msg form.
                LogUtils.e(TAG, "methodName:" + method + ", jsonStr:" + jsonStr);
                UnityPlayer.UnitySendMessage("SDKManager", method, jsonStr);
            } catch (Exception e) {
                LogUtils.e(TAG, "methodName:" + method, e);
            }
        } else if (type == 3000) {
            //统一处理
            String jsonStr = "{\"code\":" + param + ",\"msg\":" + JSONObject.quote(msg) + "}";
            try {
                // Type 3000 carries the logout result in the same code/msg form as login.
                LogUtils.e(TAG, "methodName:" + method + ", jsonStr:" + jsonStr);
                UnityPlayer.UnitySendMessage("SDKManager", method, jsonStr);
            } catch (Exception e) {
                LogUtils.e(TAG, "methodName:" + method, e);
            }
        } else if (type == 400) {
            //统一处理
            String jsonStr = "{\"code\":" + param + ",\"msg\":" + JSONObject.quote(msg) + "}";
            try {
                // Type 400 is shared by sendInfo and verified, so the method name is the only
                // thing that tells their results apart.
                LogUtils.e(TAG, "methodName:" + method + ", jsonStr:" + jsonStr);
                UnityPlayer.UnitySendMessage("SDKManager", method, jsonStr);
            } catch (Exception e) {
                LogUtils.e(TAG, "methodName:" + method, e);
            }
        } else if (type == 500) {
            //统一处理
            String jsonStr = "{\"code\":" + param + ",\"msg\":" + JSONObject.quote(msg) + "}";
            try {
                // Type 500 builds the same code/msg shape as the other account branches.
                LogUtils.e(TAG, "methodName:" + method + ", jsonStr:" + jsonStr);
                UnityPlayer.UnitySendMessage("SDKManager", method, jsonStr);
            } catch (Exception e) {
                LogUtils.e(TAG, "methodName:" + method, e);
            }
        } else {
            // All ad events (types 20, 30, 31, 40, 50, 60, 61, 62 and 70) land here. Adding a new
            // ad form with a fresh type needs no change to this method, because the type travels
            // inside the JSON.
            String jsonStr = "{\"type\":" + type + ",\"param\":" + param + ",\"msg\":" + JSONObject.quote(msg) + "}";
            try {
                LogUtils.e(TAG, "methodName:" + method + ", jsonStr:" + jsonStr);
                UnityPlayer.UnitySendMessage("SDKManager", method, jsonStr);
            } catch (Exception e) {
                // Logs the failure with the method name and exception; the callback is not
                // retried.
                LogUtils.e(TAG, "methodName:" + method, e);
            }
        }
    }
    /**
     * The JSON string is passed to the proxy unchanged on the UI thread. The result comes back as
     * type 400 to SDKManager.onSendInfo.
     */
    public void sendInfo(String jsonStr) {
        LogUtils.e(TAG, "sendInfo");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().sendInfo(mActivity, jsonStr, new WAccountListener.SendInfoListener() {
                    @Override
                    public void onSendInfo(int code, String msg) {
                        // For example, code 0 and msg "done" arrive as {"code":0,"msg":"done"}.
                        sendCallBack(400, "onSendInfo", code, msg);
                    }
                });
            }
        });
    }
    /**
     * This and the other show methods only trigger display on the UI thread. Visibility and
     * outcome come back through the listener installed by the matching init method, not from this
     * call.
     */
    public void showBanner(final int param) {
        LogUtils.e(TAG, "showBanner---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showBanner(param);
            }
        });
    }


    /**
     * Opens customer service through the proxy with mActivity on the UI thread; nothing is
     * reported back.
     */
    public void showCustomerService() {
        LogUtils.e(TAG, "showCustomerService");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showCustomerService(mActivity);
            }
        });
    }
    /**
     * Display results arrive through the type 50 listener from initFullVideo.
     */
    public void showFullVideo(final int param) {
        LogUtils.e(TAG, "showFullVideo---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showFullVideo(param);
            }
        });
    }
    /**
     * Display results arrive through the type 30 listener from initInterstitialAd.
     */
    public void showInterstitialAd(final int param) {
        LogUtils.e(TAG, "showInterstitialAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showInterstitialAd(param);
            }
        });
    }
    /**
     * Display results arrive through the type 31 listener installed by initInterstitialAd2_Over
     * for this adId.
     */
    public void showInterstitialAd2(final String adId, final int param) {
        LogUtils.e(TAG, "showInterstitialAd2---adId:" + adId + ", param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showInterstitialAd2(adId, param);
            }
        });
    }

    /**
     * Display results arrive through the type 60 listener from initNativeBanner.
     */
    public void showNativeBanner(final int param) {
        LogUtils.e(TAG, "showNativeBanner---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativeBanner(param);
            }
        });
    }

    /**
     * Display results arrive through the type 61 listener from initNativeInterstitialAd.
     */
    public void showNativeInterstitialAd(final int param) {
        LogUtils.e(TAG, "showNativeInterstitialAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativeInterstitialAd(param);
            }
        });
    }
    /**
     * Display results arrive through the type 62 listener installed by
     * initNativeInterstitialAd2_Over.
     */
    public void showNativeInterstitialAd2(final String adId, final int param) {
        LogUtils.e(TAG, "showNativeInterstitialAd2---adId:" + adId + ", param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativeInterstitialAd2(adId, param);
            }
        });
    }

    /**
     * Reward results such as onAdComplete arrive through the type 40 listener from
     * initRewardVideo.
     */
    public void showRewardVideo(final int param) {
        LogUtils.e(TAG, "showRewardVideo---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showRewardVideo(param);
            }
        });
    }

    /**
     * Display results arrive through the type 70 listener from initSpecAd.
     */
    public void showSpecAd(final int param) {
        LogUtils.e(TAG, "showSpecAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showSpecAd(param);
            }
        });
    }

    /**
     * Unlike the other show methods, the splash ad needs mActivity, and no listener for it is
     * installed in this class.
     */
    public void showSplashAd() {
        LogUtils.e(TAG, "showSplashAd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showSplashAd(mActivity);
            }
        });
    }

    /**
     * Can be called from any thread. The looper check only records which thread called; the toast
     * is always shown from the UI thread.
     */
    public void showToast(final String msg) {
        // Comparing myLooper with the main looper tells whether the caller is already on the UI
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtils.e(TAG, "showToast---UI");
        } else {
            LogUtils.e(TAG, "showToast---非UI");
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the toast is not tied to this activity's
                // window. It needs mActivity to be set, which happens in onCreate.
                ToastUtils.showShort(mActivity.getApplicationContext(), msg);
            }
        });
    }

    /**
     * Passes the event name and value to the proxy directly on the caller's thread, with no UI hop
     * and no callback.
     */
    public void tdEvent(String eventName, String eventValue) {
        LogUtils.e(TAG, "tdEvent");
        WdSDKProxy.$().tdEvent(eventName, eventValue);
    }

    /**
     * Verification results come back as type 400 to SDKManager.onVerified, sharing the type with
     * sendInfo.
     */
    public void verified() {
        LogUtils.e(TAG, "verified");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().verified(mActivity, new WAccountListener.VerifiedListener() {
                    @Override
                    public void onVerified(int code, String msg) {
                        // For example, code 1 with msg "fail" is sent as {"code":1,"msg":"fail"}.
                        sendCallBack(400, "onVerified", code, msg);
                    }
                });
            }
        });
    }
}
