/*
 * Static entry points that let the Cocos2d-x game drive multi-id native interstitial ads through
 * WdSDKWrapper. Calls that reach the SDK are posted to the game activity's UI thread. Each
 * listener event goes back to the game through sendCallBack with code 63 and the event name. A
 * single static flag is set on show and cleared on close or failure, and it blocks a second show
 * while one is on screen.
 */
package com.dalvilix.wd.oppo.platform;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.oppo.WdSDKWrapper;
import com.dalvilix.wd.platform.CWD;

import org.cocos2dx.lib.Cocos2dxHelper;

public class CWD4Oppo extends CWD {

    private static final String TAG = "CWD4Oppo";

    /**
     * Static, so every caller in the process shares it; it starts false, and only the listener
     * registered by initMultipleNativeInterstitialAd changes it.
     */
    private static boolean mMultipleNativeInterstitialShowing = false;


    // 原生插屏广告-关闭
    public static void closeNativeInterstitialAd(final int param) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKWrapper.getInstance().closeNativeInterstitialAd(param);
            }
        });
    }

    // 原生插屏广告-加载(多对1)，广告id以'_'分隔
    public static void initMultipleNativeInterstitialAd(String adIds, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initMultipleNativeInterstitialAd---adIds:" + adIds + ", openId:" + openId
                + ", param:" + param + ", limit:" + limit);
        // Requires at least one '_', so a single bare id is rejected. "a_b_c" splits into three
        // ids, while "a_" gives just ["a"], because split drops trailing empty strings.
        if (!adIds.contains("_")) {
            LogUtils.e(TAG, "initMultipleNativeInterstitialAd 广告id 数组格式不正确: 没有'_'分隔");
            return;
        }
        final String[] adIdArray = adIds.split("_");
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the split ids, openId, param and limit on unchanged; the listener built
                // here is the only place the showing flag is updated.
                WdSDKWrapper.getInstance().initMultipleNativeInterstitialAd(Cocos2dxHelper.getActivity(), adIdArray, openId, param, limit, new WInterstitialListener() {
                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initMultipleNativeInterstitialAd---onAdReady:" + param);
                        sendCallBack(63, "onAdReady", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initMultipleNativeInterstitialAd---onAdFailed:" + param + ", msg:" + msg);
                        // Clearing the flag on failure as well as on close lets a later show go
                        // ahead after an ad that never appeared.
                        mMultipleNativeInterstitialShowing = false;
                        sendCallBack(63, "onAdFailed", param, msg);
                    }

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initMultipleNativeInterstitialAd---onAdShow:" + param);
                        mMultipleNativeInterstitialShowing = true;
                        sendCallBack(63, "onAdShow", param, "");
                    }

                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initMultipleNativeInterstitialAd---onAdClick:" + param);
                        sendCallBack(63, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initMultipleNativeInterstitialAd---onAdClose:" + param);
                        mMultipleNativeInterstitialShowing = false;
                        sendCallBack(63, "onAdClose", param, "");
                    }
                });
            }
        });
    }

    // 原生插屏广告(多对1)--按钮是否隐藏
    public static boolean isMultipleNativeInterstitialAdHide(int param) {
        // Unlike the other methods, this one runs on the caller's thread and returns the wrapper's
        // answer directly.
        LogUtils.e(TAG, "isMultipleNativeInterstitialAdHide---param:" + param);
        return WdSDKWrapper.getInstance().isMultipleNativeInterstitialAdHide(param);
    }

    // 原生插屏广告-展示(多对1)
    public static void showMultipleNativeInterstitialAd(final int param) {
        LogUtils.e(TAG, "showMultipleNativeInterstitialAd---param:" + param);
        // While an ad from this group is showing, the request is dropped with only a log and no
        // callback to the game.
        if (mMultipleNativeInterstitialShowing) {
            LogUtils.e(TAG, "showMultipleNativeInterstitialAd---当前已有正在展示的'原生插屏广告(多对1)',不再重复展示");
            return;
        }
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKWrapper.getInstance().showMultipleNativeInterstitialAd(param);
            }
        });
    }

}
