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

public class UWD extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private final static String TAG = "UWD";
    private Activity mActivity;


    private void checkAppUpdate() {
        WdSDKProxy.$().registerAppUpdateReceiver(this);
        if (PermissionsManager.getInstance().hasAllPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            WdSDKProxy.$().checkAppUpdate();
        }
    }
    public void closeBanner(final int param) {
        LogUtils.e(TAG, "closeBanner---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeBanner(param);
            }
        });
    }
    public void closeNativeBanner(final int param) {
        LogUtils.e(TAG, "closeNativeBanner---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeNativeBanner(param);
            }
        });
    }


    public void closeSpecAd(final int param) {
        LogUtils.e(TAG, "closeSpecAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeSpecAd(param);
            }
        });
    }

    public String getChannel() {
        LogUtils.e(TAG, "getChannel");
        return WdSDKProxy.$().getChannel();
    }

    protected void initActivity(Activity activity) {
        LogUtils.e(TAG, "initActivity");
        WdSDKProxy.$().initActivity(activity, true, new WInitListener() {
            @Override
            public void onInit(int i, String s) {
                LogUtils.e(TAG, "initActivity---onInit");
                sendCallBack(100, "onInit", i, s);
            }
        });
    }
    public void initBanner(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initBanner---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initBanner(mActivity, adId, openId, param, limit, new WBannerListener() {
                    @Override
                    public void onAdClick(int i) {
                        LogUtils.e(TAG, "initBanner---onAdClick:" + i);
                        sendCallBack(20, "onAdClick", i, "");
                    }
                    @Override
                    public void onAdClose(int i) {
                        LogUtils.e(TAG, "initBanner---onAdClose:" + i);
                        sendCallBack(20, "onAdClose", i, "");
                    }
                    @Override
                    public void onAdFailed(int i, String s) {
                        LogUtils.e(TAG, "initBanner---onAdFailed:" + i + ", msg:" + s);
                        sendCallBack(20, "onAdFailed", i, s);
                    }
                    @Override
                    public void onAdReady(int i) {
                        LogUtils.e(TAG, "initBanner---onAdReady:" + i);
                        sendCallBack(20, "onAdReady", i, "");
                    }
                    @Override
                    public void onAdShow(int i) {
                        LogUtils.e(TAG, "initBanner---onAdShow:" + i);
                        sendCallBack(20, "onAdShow", i, "");
                    }
                });
            }
        });
    }
    public void initFullVideo(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initFullVideo---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initFullVideo(mActivity, adId, openId, param, limit, new WFullVideoListener() {
                    @Override
                    public void onAdClick(int i) {
                        LogUtils.e(TAG, "initFullVideo---onAdClick:" + i);
                        sendCallBack(50, "onAdClick", i, "");
                    }
                    @Override
                    public void onAdClose(int i) {
                        LogUtils.e(TAG, "initFullVideo---onAdClose:" + i);
                        sendCallBack(50, "onAdClose", i, "");
                    }
                    @Override
                    public void onAdComplete(int i) {
                        LogUtils.e(TAG, "initFullVideo---onAdComplete:" + i);
                        sendCallBack(50, "onAdComplete", i, "");
                    }
                    @Override
                    public void onAdFailed(int i, String s) {
                        LogUtils.e(TAG, "initFullVideo---onAdFailed:" + i + ", msg:" + s);
                        sendCallBack(50, "onAdFailed", i, s);
                    }
                    @Override
                    public void onAdReady(int i) {
                        LogUtils.e(TAG, "initFullVideo---onAdReady:" + i);
                        sendCallBack(50, "onAdReady", i, "");
                    }
                    @Override
                    public void onAdShow(int i) {
                        LogUtils.e(TAG, "initFullVideo---onAdShow:" + i);
                        sendCallBack(50, "onAdShow", i, "");
                    }
                });
            }
        });
    }
    public void initInterstitialAd(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initInterstitialAd---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initInterstitialAd(mActivity, adId, openId, param, limit, new WInterstitialListener() {
                    @Override
                    public void onAdClick(int i) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdClick:" + i);
                        sendCallBack(30, "onAdClick", i, "");
                    }
                    @Override
                    public void onAdClose(int i) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdClose:" + i);
                        sendCallBack(30, "onAdClose", i, "");
                    }
                    @Override
                    public void onAdFailed(int i, String s) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdFailed:" + i + ", msg:" + s);
                        sendCallBack(30, "onAdFailed", i, s);
                    }
                    @Override
                    public void onAdReady(int i) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdReady:" + i);
                        sendCallBack(30, "onAdReady", i, "");
                    }
                    @Override
                    public void onAdShow(int i) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdShow:" + i);
                        sendCallBack(30, "onAdShow", i, "");
                    }
                });
            }
        });
    }
    public void initInterstitialAd2(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initInterstitialAd2---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initInterstitialAd2(mActivity, adId, openId, param, limit);
            }
        });
    }
    public void initInterstitialAd2_Over(final String adId) {
        LogUtils.e(TAG, "initInterstitialAd2_Over---adId:" + adId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initInterstitialAd2_Over(adId, new WInterstitial2Listener() {
                    @Override
                    public void onAdClick(int i) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdClick:" + i);
                        sendCallBack(31, "onAdClick", i, "");
                    }

                    @Override
                    public void onAdClose(int i) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdClose:" + i);
                        sendCallBack(31, "onAdClose", i, "");
                    }

                    @Override
                    public void onAdFailed(int i, String s) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdFailed:" + i + ", msg:" + s);
                        sendCallBack(31, "onAdFailed", i, s);
                    }

                    @Override
                    public void onAdReady(int i) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdReady:" + i);
                        sendCallBack(31, "onAdReady", i, "");
                    }

                    @Override
                    public void onAdShow(int i) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdShow:" + i);
                        sendCallBack(31, "onAdShow", i, "");
                    }
                });
            }
        });
    }

    public void initNativeBanner(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initNativeBanner---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeBanner(mActivity, adId, openId, param, limit, new WBannerListener() {
                    @Override
                    public void onAdClick(int i) {
                        LogUtils.e(TAG, "initNativeBanner---onAdClick:" + i);
                        sendCallBack(60, "onAdClick", i, "");
                    }

                    @Override
                    public void onAdClose(int i) {
                        LogUtils.e(TAG, "initNativeBanner---onAdClose:" + i);
                        sendCallBack(60, "onAdClose", i, "");
                    }

                    @Override
                    public void onAdFailed(int i, String s) {
                        LogUtils.e(TAG, "initNativeBanner---onAdFailed:" + i + ", msg:" + s);
                        sendCallBack(60, "onAdFailed", i, s);
                    }

                    @Override
                    public void onAdReady(int i) {
                        LogUtils.e(TAG, "initNativeBanner---onAdReady:" + i);
                        sendCallBack(60, "onAdReady", i, "");
                    }

                    @Override
                    public void onAdShow(int i) {
                        LogUtils.e(TAG, "initNativeBanner---onAdShow:" + i);
                        sendCallBack(60, "onAdShow", i, "");
                    }
                });
            }
        });
    }

    public void initNativeInterstitialAd(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initNativeInterstitialAd---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeInterstitialAd(mActivity, adId, openId, param, limit, new WInterstitialListener() {
                    @Override
                    public void onAdClick(int i) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdClick:" + i);
                        sendCallBack(61, "onAdClick", i, "");
                    }

                    @Override
                    public void onAdClose(int i) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdClose:" + i);
                        sendCallBack(61, "onAdClose", i, "");
                    }

                    @Override
                    public void onAdFailed(int i, String s) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdFailed:" + i + ", msg:" + s);
                        sendCallBack(61, "onAdFailed", i, s);
                    }

                    @Override
                    public void onAdReady(int i) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdReady:" + i);
                        sendCallBack(61, "onAdReady", i, "");
                    }

                    @Override
                    public void onAdShow(int i) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdShow:" + i);
                        sendCallBack(61, "onAdShow", i, "");
                    }
                });
            }
        });
    }
    public void initNativeInterstitialAd2(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initNativeInterstitialAd2---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeInterstitialAd2(mActivity, adId, openId, param, limit);
            }
        });
    }

    public void initNativeInterstitialAd2_Over(final String adId) {
        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---adId:" + adId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeInterstitialAd2_Over(adId, new WInterstitial2Listener() {
                    @Override
                    public void onAdClick(int i) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdClick:" + i);
                        sendCallBack(62, "onAdClick", i, "");
                    }

                    @Override
                    public void onAdClose(int i) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdClose:" + i);
                        sendCallBack(62, "onAdClose", i, "");
                    }

                    @Override
                    public void onAdFailed(int i, String s) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdFailed:" + i + ", msg:" + s);
                        sendCallBack(62, "onAdFailed", i, s);
                    }

                    @Override
                    public void onAdReady(int i) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdReady:" + i);
                        sendCallBack(62, "onAdReady", i, "");
                    }

                    @Override
                    public void onAdShow(int i) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdShow:" + i);
                        sendCallBack(62, "onAdShow", i, "");
                    }
                });
            }
        });
    }
    public void initPay() {
        LogUtils.e(TAG, "initPay");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initPay(mActivity, new WPayListener() {
                    @Override
                    public void payCancel(int i, String s) {
                        LogUtils.e(TAG, "initPay---payCancel---param:" + i + ", msg:" + s);
                        sendCallBack(200, "payCancel", i, s);
                    }

                    @Override
                    public void payFailed(int i, String s) {
                        LogUtils.e(TAG, "initPay---payFailed---param:" + i + ", msg:" + s);
                        sendCallBack(200, "payFailed", i, s);
                    }

                    @Override
                    public void paySuccess(int i, String s) {
                        LogUtils.e(TAG, "initPay---paySuccess---param:" + i + ", msg:" + s);
                        sendCallBack(200, "paySuccess", i, s);
                    }
                });
            }
        });
    }
    public void initRewardVideo(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initRewardVideo---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initRewardVideo(mActivity, adId, openId, param, limit, new WRewardVideoListener() {
                    @Override
                    public void onAdClick(int i) {
                        LogUtils.e(TAG, "initRewardVideo---onAdClick:" + i);
                        sendCallBack(40, "onAdClick", i, "");
                    }
                    @Override
                    public void onAdClose(int i) {
                        LogUtils.e(TAG, "initRewardVideo---onAdClose:" + i);
                        sendCallBack(40, "onAdClose", i, "");
                    }
                    @Override
                    public void onAdComplete(int i) {
                        LogUtils.e(TAG, "initRewardVideo---onAdComplete:" + i);
                        sendCallBack(40, "onAdComplete", i, "");
                    }
                    @Override
                    public void onAdFailed(int i, String s) {
                        LogUtils.e(TAG, "initRewardVideo---onAdFailed:" + i + ", msg:" + s);
                        sendCallBack(40, "onAdFailed", i, s);
                    }
                    @Override
                    public void onAdReady(int i) {
                        LogUtils.e(TAG, "initRewardVideo---onAdReady:" + i);
                        sendCallBack(40, "onAdReady", i, "");
                    }
                    @Override
                    public void onAdShow(int i) {
                        LogUtils.e(TAG, "initRewardVideo---onAdShow:" + i);
                        sendCallBack(40, "onAdShow", i, "");
                    }
                });
            }
        });
    }

    public void initSpecAd(final String adId, final String openId, final int param, final int limit) {
        LogUtils.e(TAG, "initSpecAd---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initSpecAd(mActivity, adId, openId, param, limit, new WSpecAdListener() {
                    @Override
                    public void onAdClick(int i) {
                        LogUtils.e(TAG, "initSpecAd---onAdClick:" + i);
                        sendCallBack(70, "onAdClick", i, "");
                    }

                    @Override
                    public void onAdClose(int i) {
                        LogUtils.e(TAG, "initSpecAd---onAdClose:" + i);
                        sendCallBack(70, "onAdClose", i, "");
                    }

                    @Override
                    public void onAdFailed(int i, String s) {
                        LogUtils.e(TAG, "initSpecAd---onAdFailed:" + i + ", msg:" + s);
                        sendCallBack(70, "onAdFailed", i, s);
                    }

                    @Override
                    public void onAdReady(int i) {
                        LogUtils.e(TAG, "initSpecAd---onAdReady:" + i);
                        sendCallBack(70, "onAdReady", i, "");
                    }

                    @Override
                    public void onAdShow(int i) {
                        LogUtils.e(TAG, "initSpecAd---onAdShow:" + i);
                        sendCallBack(70, "onAdShow", i, "");
                    }
                });
            }
        });
    }

    public boolean isFullVideoHide(final int param) {
        LogUtils.e(TAG, "isFullVideoHide---param:" + param);
        return WdSDKProxy.$().isFullVideoHide(param);
    }

    public boolean isInterstitialAdHide(final int param) {
        LogUtils.e(TAG, "isInterstitialAdHide---param:" + param);
        return WdSDKProxy.$().isInterstitialAdHide(param);
    }
    public boolean isInterstitialAdHide2(final String adId,final int param) {
        LogUtils.e(TAG, "isInterstitialAdHide2---adId:" + adId + ", param:" + param);
        return WdSDKProxy.$().isInterstitialAdHide2(adId,param);
    }

    public boolean isLogin() {
        LogUtils.e(TAG, "isLogin");
        return WdSDKProxy.$().isLogin();
    }

    public boolean isNativeInterstitialAdHide(final int param) {
        LogUtils.e(TAG, "isNativeInterstitialAdHide---param:" + param);
        return WdSDKProxy.$().isNativeInterstitialAdHide(param);
    }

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


    public void jump(final int type) {
        LogUtils.e(TAG, "jump---type:" + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().jump(mActivity, type);
            }
        });
    }

    public void jump2Market() {
        LogUtils.e(TAG, "jump2Market");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().jump2Market(mActivity);
            }
        });
    }

    public void login() {
        LogUtils.e(TAG, "login");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().login(mActivity, new WAccountListener.LoginListener() {
                    @Override
                    public void onLogin(int i, String s) {
                        sendCallBack(300, "onLogin", i, s);
                    }
                });
            }
        });
    }

    public void logout() {
        LogUtils.e(TAG, "logout");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().logout(mActivity, new WAccountListener.LogoutListener() {
                    @Override
                    public void onLogout(int i, String s) {
                        sendCallBack(3000, "onLogout", i, s);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WdSDKProxy.$().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        if(!WdSDKProxy.$().hasInitActivity()){
            LogUtils.e(TAG,"未在前面的Activity中初始化过，进行广告SDK初始化");
            initActivity(this);
        }

        checkAppUpdate();
        WdSDKProxy.$().onCreate(this);
    }

    @Override
    protected void onDestroy() {
        WdSDKProxy.$().onDestroy(this);
        WdSDKProxy.$().unregisterAppUpdateReceiver();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WdSDKProxy.$().onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WdSDKProxy.$().onPause(this);
    }
    public void onQuitGame() {
        LogUtils.e(TAG, "onQuitGame");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().onQuitGame(mActivity);
            }
        });
    }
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            WdSDKProxy.$().checkNetwork(this);
        }
    }

    public void pay(final String productName, final String productDesc, final int amount, final int type) {
        LogUtils.e(TAG, "pay");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().pay(mActivity, productName, productDesc, amount, type);
            }
        });
    }
    protected void sendCallBack(int i, String s, int i1, String s1) {
        LogUtils.e(TAG, "sendCallBack");
        if (i == 100) {
            String msg = "{\"code\":" + i1 + ",\"msg\":" + JSONObject.quote(s1) + "}";
            try {
                LogUtils.e(TAG, "methodName:" + s + ", jsonStr:" + msg);
                UnityPlayer.UnitySendMessage("SDKManager", s, msg);
            } catch (Exception e) {
                LogUtils.e(TAG, "methodName:" + s, e);
            }
        } else if (i == 200) {
            String msg = "{\"param\":" + i1 + ",\"msg\":" + JSONObject.quote(s1) + "}";
            try {
                LogUtils.e(TAG, "methodName:" + s + ", jsonStr:" + msg);
                UnityPlayer.UnitySendMessage("SDKManager", s, msg);
            } catch (Exception e) {
                LogUtils.e(TAG, "methodName:" + s, e);
            }
        } else if (i == 300) {
            //统一处理
            String msg = "{\"code\":" + i1 + ",\"msg\":" + JSONObject.quote(s1) + "}";
            try {
                LogUtils.e(TAG, "methodName:" + s + ", jsonStr:" + msg);
                UnityPlayer.UnitySendMessage("SDKManager", s, msg);
            } catch (Exception e) {
                LogUtils.e(TAG, "methodName:" + s, e);
            }
        } else if (i == 3000) {
            //统一处理
            String msg = "{\"code\":" + i1 + ",\"msg\":" + JSONObject.quote(s1) + "}";
            try {
                LogUtils.e(TAG, "methodName:" + s + ", jsonStr:" + msg);
                UnityPlayer.UnitySendMessage("SDKManager", s, msg);
            } catch (Exception e) {
                LogUtils.e(TAG, "methodName:" + s, e);
            }
        } else if (i == 400) {
            //统一处理
            String msg = "{\"code\":" + i1 + ",\"msg\":" + JSONObject.quote(s1) + "}";
            try {
                LogUtils.e(TAG, "methodName:" + s + ", jsonStr:" + msg);
                UnityPlayer.UnitySendMessage("SDKManager", s, msg);
            } catch (Exception e) {
                LogUtils.e(TAG, "methodName:" + s, e);
            }
        } else if (i == 500) {
            //统一处理
            String msg = "{\"code\":" + i1 + ",\"msg\":" + JSONObject.quote(s1) + "}";
            try {
                LogUtils.e(TAG, "methodName:" + s + ", jsonStr:" + msg);
                UnityPlayer.UnitySendMessage("SDKManager", s, msg);
            } catch (Exception e) {
                LogUtils.e(TAG, "methodName:" + s, e);
            }
        } else {
            String msg = "{\"type\":" + i + ",\"param\":" + i1 + ",\"msg\":" + JSONObject.quote(s1) + "}";
            try {
                LogUtils.e(TAG, "methodName:" + s + ", jsonStr:" + msg);
                UnityPlayer.UnitySendMessage("SDKManager", s, msg);
            } catch (Exception e) {
                LogUtils.e(TAG, "methodName:" + s, e);
            }
        }
    }
    public void sendInfo(String jsonStr) {
        LogUtils.e(TAG, "sendInfo");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().sendInfo(mActivity, jsonStr, new WAccountListener.SendInfoListener() {
                    @Override
                    public void onSendInfo(int i, String s) {
                        sendCallBack(400, "onSendInfo", i, s);
                    }
                });
            }
        });
    }
    public void showBanner(final int param) {
        LogUtils.e(TAG, "showBanner---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showBanner(param);
            }
        });
    }


    public void showCustomerService() {
        LogUtils.e(TAG, "showCustomerService");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showCustomerService(mActivity);
            }
        });
    }
    public void showFullVideo(final int param) {
        LogUtils.e(TAG, "showFullVideo---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showFullVideo(param);
            }
        });
    }
    public void showInterstitialAd(final int param) {
        LogUtils.e(TAG, "showInterstitialAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showInterstitialAd(param);
            }
        });
    }
    public void showInterstitialAd2(final String adId, final int param) {
        LogUtils.e(TAG, "showInterstitialAd2---adId:" + adId + ", param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showInterstitialAd2(adId, param);
            }
        });
    }

    public void showNativeBanner(final int param) {
        LogUtils.e(TAG, "showNativeBanner---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativeBanner(param);
            }
        });
    }

    public void showNativeInterstitialAd(final int param) {
        LogUtils.e(TAG, "showNativeInterstitialAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativeInterstitialAd(param);
            }
        });
    }
    public void showNativeInterstitialAd2(final String adId, final int param) {
        LogUtils.e(TAG, "showNativeInterstitialAd2---adId:" + adId + ", param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativeInterstitialAd2(adId, param);
            }
        });
    }

    public void showRewardVideo(final int param) {
        LogUtils.e(TAG, "showRewardVideo---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showRewardVideo(param);
            }
        });
    }

    public void showSpecAd(final int param) {
        LogUtils.e(TAG, "showSpecAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showSpecAd(param);
            }
        });
    }

    public void showSplashAd() {
        LogUtils.e(TAG, "showSplashAd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showSplashAd(mActivity);
            }
        });
    }

    public void showToast(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtils.e(TAG, "showToast---UI");
        } else {
            LogUtils.e(TAG, "showToast---非UI");
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(mActivity.getApplicationContext(), msg);
            }
        });
    }

    public void tdEvent(String eventName, String eventValue) {
        LogUtils.e(TAG, "tdEvent");
        WdSDKProxy.$().tdEvent(eventName, eventValue);
    }

    public void verified() {
        LogUtils.e(TAG, "verified");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().verified(mActivity, new WAccountListener.VerifiedListener() {
                    @Override
                    public void onVerified(int i, String s) {
                        sendCallBack(400, "onVerified", i, s);
                    }
                });
            }
        });
    }
}
