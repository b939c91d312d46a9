/*
 * Registers named external interfaces with the Egret runtime so that script code can load, show
 * and query multi-id native interstitial ads through WdSDKWrapper. Each interface parses its
 * string argument and calls the matching instance method, which posts the SDK call with
 * runOnUiThread. Listener events return to script through sendCallBack with code 63 and the event
 * name. The hide query answers by calling the script-side interface
 * hideMultipleNativeInterstitialAdBtn. An instance flag is set on show and cleared on close or
 * failure, and it blocks a second show while one is displayed.
 */
package com.dalvilix.wd.oppo.platform;

import android.text.TextUtils;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.oppo.WdSDKWrapper;
import com.dalvilix.wd.platform.EWD;

import java.util.Arrays;

import org.egret.runtime.launcherInterface.INativePlayer;

public class EWD4Oppo extends EWD {

    private static final String TAG = "EWD4Oppo";

    /**
     * This flag belongs to each instance rather than being static; only the listener created in
     * initMultipleNativeInterstitialAd changes it.
     */
    private boolean mMultipleNativeInterstitialShowing = false;


    // 注册原生插屏广告(多对1)的外部接口
    private void setMultipleNativeInterstitialInterface() {
        // 初始化原生插屏广告(多对1)，参数格式: 广告id(以'_'分隔)-openId-param
        mNativeAndroid.setExternalInterface("initMultipleNativeInterstitialAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Expects exactly three parts separated by '-'. "id1_id2-abc-5" gives ids [id1,
                // id2], openId "abc" and param 5, while an id or openId that itself contains '-'
                // changes the count and is rejected.
                String[] params = s.split("-");
                if (params.length != 3) {
                    LogUtils.e(TAG, "initMultipleNativeInterstitialAd 参数错误，请检查");
                    return;
                }
                String adIdStr = params[0];
                if(!adIdStr.contains("_")) {
                    LogUtils.e(TAG, "initMultipleNativeInterstitialAd 广告id 数组格式不正确: 没有'_'分隔");
                    return;
                }
                String[] adIds = adIdStr.split("_");
                // After the '_' check this only catches inputs made entirely of underscores, such
                // as "_", which split into an empty array.
                if (adIds.length <= 0) {
                    LogUtils.e(TAG, "initMultipleNativeInterstitialAd 广告id 数组错误");
                    return;
                }
                // Script callers always get -1 as the limit. A param that is not a number makes
                // Integer.parseInt throw NumberFormatException inside the callback.
                initMultipleNativeInterstitialAd(adIds, params[1], Integer.parseInt(params[2]), -1);
            }
        });
        // 展示原生插屏广告(多对1)中的某一个
        mNativeAndroid.setExternalInterface("showMultipleNativeInterstitialAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "showMultipleNativeInterstitialAd 参数错误，请检查");
                    return;
                }
                // Empty input is rejected first, and any other text must parse as an int param.
                showMultipleNativeInterstitialAd(Integer.parseInt(s));
            }
        });
        // 判断原生插屏广告(多对1)中某一个的按钮是否需要隐藏
        mNativeAndroid.setExternalInterface("isMultipleNativeInterstitialAdHide", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "isMultipleNativeInterstitialAdHide 参数错误，请检查");
                    return;
                }
                boolean isHide = isMultipleNativeInterstitialAdHide(Integer.parseInt(s));
                // The answer goes back to script as the string "true" or "false" through a second
                // interface call, since this callback returns nothing.
                mNativeAndroid.callExternalInterface("hideMultipleNativeInterstitialAdBtn", String.valueOf(isHide));
            }
        });
    }

    // 原生插屏广告-关闭
    public void closeNativeInterstitialAd(final int param) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKWrapper.getInstance().closeNativeInterstitialAd(param);
            }
        });
    }

    // 原生插屏广告-加载(多对1)
    public void initMultipleNativeInterstitialAd(final String[] adIds, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initMultipleNativeInterstitialAd---adIds:" + Arrays.toString(adIds)
                + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes this instance where the Cocos version passes the game activity.
                WdSDKWrapper.getInstance().initMultipleNativeInterstitialAd(EWD4Oppo.this,
                        adIds, openId, param, limit, new WInterstitialListener() {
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
    public boolean isMultipleNativeInterstitialAdHide(int param) {
        LogUtils.e(TAG, "isMultipleNativeInterstitialAdHide---param:" + param);
        return WdSDKWrapper.getInstance().isMultipleNativeInterstitialAdHide(param);
    }

    /**
     * The EWD override point for this channel; here it registers only the three multi-id
     * interstitial interfaces.
     */
    @Override
    protected void setChannelExternalInterfaces() {
        setMultipleNativeInterstitialInterface();
    }

    // 原生插屏广告-展示(多对1)
    public void showMultipleNativeInterstitialAd(final int param) {
        LogUtils.e(TAG, "showMultipleNativeInterstitialAd---param:" + param);
        // When the flag is set, the request is dropped with a log and nothing is sent back to
        // script.
        if (mMultipleNativeInterstitialShowing) {
            LogUtils.e(TAG, "showMultipleNativeInterstitialAd---当前已有正在展示的'原生插屏广告(多对1)',不再重复展示");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKWrapper.getInstance().showMultipleNativeInterstitialAd(param);
            }
        });
    }

}
