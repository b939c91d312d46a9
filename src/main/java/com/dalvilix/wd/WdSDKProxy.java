/*
 * Gives engine code one entry point, reached through $(), whose methods pass each call to a single
 * BaseWdSDKWrapper taken from WdSDKWrapper.getInstance() when the proxy is built. Every method
 * except login forwards its arguments unchanged and returns the wrapper's result where there is
 * one. login wraps the caller's listener so the wrapper's mIsLogin flag can be set first. For ads,
 * show, close and isHide name an ad by the same param given to its init, and the …2 variants name
 * it by adId and param together.
 */
package com.dalvilix.wd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalvilix.wd.listener.WAccountListener;
import com.dalvilix.wd.listener.WBannerListener;
import com.dalvilix.wd.listener.WFullVideoListener;
import com.dalvilix.wd.listener.WInitListener;
import com.dalvilix.wd.listener.WInterstitial2Listener;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.listener.WPayListener;
import com.dalvilix.wd.listener.WRewardVideoListener;
import com.dalvilix.wd.listener.WSpecAdListener;
import com.dalvilix.wd.oppo.WdSDKWrapper;

/**
 * 引擎层(UWD/EWD)调用SDK的入口，全部转给当前渠道(WdSDKWrapper)
 */
public class WdSDKProxy {

    /**
     * Read once, when the single proxy is created, so every later call goes to this same wrapper;
     * declared as the base type, so only BaseWdSDKWrapper members are reachable.
     */
    private final BaseWdSDKWrapper mWrapper = WdSDKWrapper.getInstance();

    /**
     * Private, so the holder's instance is the only proxy.
     */
    private WdSDKProxy() {
    }

    /**
     * The JVM initialises this class, and so creates the proxy, on the first call to $(); class
     * initialisation runs once even when several threads make that first call.
     */
    private static class InstanceHolder {
        private static final WdSDKProxy instance = new WdSDKProxy();
    }

    /**
     * $ is the accessor's name as written; it returns the same instance on every call.
     */
    public static WdSDKProxy $() {
        return InstanceHolder.instance;
    }

    public void initActivity(Activity activity, boolean needPermission, WInitListener listener) {
        mWrapper.initActivity(activity, needPermission, listener);
    }

    public boolean hasInitActivity() {
        return mWrapper.hasInitActivity();
    }

    /**
     * The lifecycle hooks pass the activity on unchanged; the proxy keeps no lifecycle state, so
     * the wrapper sees exactly the calls the engine's activity makes, in its order.
     */
    public void onCreate(Activity activity) {
        mWrapper.onCreate(activity);
    }

    public void onStart(Activity activity) {
        mWrapper.onStart(activity);
    }

    public void onRestart(Activity activity) {
        mWrapper.onRestart(activity);
    }

    public void onResume(Activity activity) {
        mWrapper.onResume(activity);
    }

    public void onPause(Activity activity) {
        mWrapper.onPause(activity);
    }

    public void onStop(Activity activity) {
        mWrapper.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        mWrapper.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mWrapper.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mWrapper.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * param names this ad for later showBanner and closeBanner calls; adId, openId, limit and
     * listener reach the wrapper unchanged.
     */
    public void initBanner(Activity activity, String adId, String openId, int param, int limit, WBannerListener listener) {
        mWrapper.initBanner(activity, adId, openId, param, limit, listener);
    }

    public void showBanner(int param) {
        mWrapper.showBanner(param);
    }

    public void closeBanner(int param) {
        mWrapper.closeBanner(param);
    }

    public void initInterstitialAd(Activity activity, String adId, String openId, int param, int limit, WInterstitialListener listener) {
        mWrapper.initInterstitialAd(activity, adId, openId, param, limit, listener);
    }

    public void showInterstitialAd(int param) {
        mWrapper.showInterstitialAd(param);
    }

    public boolean isInterstitialAdHide(int param) {
        return mWrapper.isInterstitialAdHide(param);
    }

    /**
     * Takes no listener: one adId can be set up for several scenes by repeated calls, and the
     * listener is given once, to initInterstitialAd2_Over for that adId, which the examples call
     * after the last scene.
     */
    public void initInterstitialAd2(Activity activity, String adId, String openId, int param, int limit) {
        mWrapper.initInterstitialAd2(activity, adId, openId, param, limit);
    }

    public void initInterstitialAd2_Over(String adId, WInterstitial2Listener listener) {
        mWrapper.initInterstitialAd2_Over(adId, listener);
    }

    /**
     * One adId can serve several scenes here, so adId and param together pick the ad.
     */
    public void showInterstitialAd2(String adId, int param) {
        mWrapper.showInterstitialAd2(adId, param);
    }

    public boolean isInterstitialAdHide2(String adId, int param) {
        return mWrapper.isInterstitialAdHide2(adId, param);
    }

    public void initRewardVideo(Activity activity, String adId, String openId, int param, int limit, WRewardVideoListener listener) {
        mWrapper.initRewardVideo(activity, adId, openId, param, limit, listener);
    }

    public void showRewardVideo(int param) {
        mWrapper.showRewardVideo(param);
    }

    public boolean isRewardVideoHide(int param) {
        return mWrapper.isRewardVideoHide(param);
    }

    public void initNativeInterstitialAd(Activity activity, String adId, String openId, int param, int limit, WInterstitialListener listener) {
        mWrapper.initNativeInterstitialAd(activity, adId, openId, param, limit, listener);
    }

    public void showNativeInterstitialAd(int param) {
        mWrapper.showNativeInterstitialAd(param);
    }

    public boolean isNativeInterstitialAdHide(int param) {
        return mWrapper.isNativeInterstitialAdHide(param);
    }

    /**
     * Same two-step set-up as initInterstitialAd2: one call per scene, then
     * initNativeInterstitialAd2_Over with the listener.
     */
    public void initNativeInterstitialAd2(Activity activity, String adId, String openId, int param, int limit) {
        mWrapper.initNativeInterstitialAd2(activity, adId, openId, param, limit);
    }

    public void initNativeInterstitialAd2_Over(String adId, WInterstitial2Listener listener) {
        mWrapper.initNativeInterstitialAd2_Over(adId, listener);
    }

    public void showNativeInterstitialAd2(String adId, int param) {
        mWrapper.showNativeInterstitialAd2(adId, param);
    }

    public boolean isNativeInterstitialAdHide2(String adId, int param) {
        return mWrapper.isNativeInterstitialAdHide2(adId, param);
    }

    public void initNativeBanner(Activity activity, String adId, String openId, int param, int limit, WBannerListener listener) {
        mWrapper.initNativeBanner(activity, adId, openId, param, limit, listener);
    }

    public void showNativeBanner(int param) {
        mWrapper.showNativeBanner(param);
    }

    public void closeNativeBanner(int param) {
        mWrapper.closeNativeBanner(param);
    }

    public void initFullVideo(Activity activity, String adId, String openId, int param, int limit, WFullVideoListener listener) {
        mWrapper.initFullVideo(activity, adId, openId, param, limit, listener);
    }

    public void showFullVideo(int param) {
        mWrapper.showFullVideo(param);
    }

    public boolean isFullVideoHide(int param) {
        return mWrapper.isFullVideoHide(param);
    }

    public void initSpecAd(Activity activity, String adId, String openId, int param, int limit, WSpecAdListener listener) {
        mWrapper.initSpecAd(activity, adId, openId, param, limit, listener);
    }

    public void showSpecAd(int param) {
        mWrapper.showSpecAd(param);
    }

    public void closeSpecAd(int param) {
        mWrapper.closeSpecAd(param);
    }

    public boolean isSpecAdHide(int param) {
        return mWrapper.isSpecAdHide(param);
    }

    public void showSplashAd(Activity activity) {
        mWrapper.showSplashAd(activity);
    }

    public void login(Activity activity, final WAccountListener.LoginListener listener) {
        // Wraps the caller's listener so the wrapper's flag is updated before the caller hears the
        // result; isLogin() called inside the caller's onLogin already sees it.
        mWrapper.login(activity, new WAccountListener.LoginListener() {
            @Override
            public void onLogin(int code, String msg) {
                // Only code 301 changes the flag, and only to true; any other code leaves it as it
                // was, so 301 followed by 300 keeps it true. A null listener fails only when the
                // callback arrives.
                if (code == 301) {
                    mWrapper.mIsLogin = true;
                }
                listener.onLogin(code, msg);
            }
        });
    }

    public boolean isLogin() {
        return mWrapper.isLogin();
    }

    /**
     * Passed straight through; mIsLogin is not changed at this layer, unlike in login.
     */
    public void logout(Activity activity, WAccountListener.LogoutListener listener) {
        mWrapper.logout(activity, listener);
    }

    public void verified(Activity activity, WAccountListener.VerifiedListener listener) {
        mWrapper.verified(activity, listener);
    }

    public void sendInfo(Activity activity, String jsonStr, WAccountListener.SendInfoListener listener) {
        mWrapper.sendInfo(activity, jsonStr, listener);
    }

    public void initPay(Activity activity, WPayListener listener) {
        mWrapper.initPay(activity, listener);
    }

    /**
     * Carries no listener; the only pay listener this proxy passes on is the one given to initPay,
     * which the examples call first.
     */
    public void pay(Activity activity, String productName, String productDesc, int amount, int param) {
        mWrapper.pay(activity, productName, productDesc, amount, param);
    }

    public void jump(Activity activity, int type) {
        mWrapper.jump(activity, type);
    }

    public void jump2Market(Activity activity) {
        mWrapper.jump2Market(activity);
    }

    public void onQuitGame(Activity activity) {
        mWrapper.onQuitGame(activity);
    }

    public String getChannel() {
        return mWrapper.getChannel();
    }

    public void tdEvent(String eventName, String eventValue) {
        mWrapper.tdEvent(eventName, eventValue);
    }

    public void showCustomerService(Activity activity) {
        mWrapper.showCustomerService(activity);
    }

    public void checkNetwork(Activity activity) {
        mWrapper.checkNetwork(activity);
    }

    public void checkAppUpdate() {
        mWrapper.checkAppUpdate();
    }

    /**
     * Takes the context, while unregisterAppUpdateReceiver takes none, so the receiver to remove
     * is whatever the wrapper kept when registering.
     */
    public void registerAppUpdateReceiver(Context context) {
        mWrapper.registerAppUpdateReceiver(context);
    }

    public void unregisterAppUpdateReceiver() {
        mWrapper.unregisterAppUpdateReceiver();
    }
}
