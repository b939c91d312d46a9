/*
 * Full-screen activity that loads and shows a splash ad, with the placement id read from
 * application meta-data. It finishes itself when the id is missing, on either failure callback, on
 * a click and on dismissal. Because it only finishes and starts nothing else, the activity below
 * it comes back into view. The SplashAd is released in onDestroy.
 */
package com.dalvilix.wd.oppo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;

/**
 * 'OPPO'开屏广告: 广告位id为'AndroidManifest.xml'中的'oppo_splash_adId'，
 * 广告关闭、失败或被点击后结束，回到游戏
 */
public class SplashAdActivity extends Activity {
    private static final String TAG = "SplashAdActivity";

    private SplashAd splashAd;

    /**
     * @param backToGame 游戏运行中展示(唯一的调用传 true): 结束本页即回到下面的游戏界面
     */
    public static void start(Activity activity, boolean backToGame) {
        LogUtils.e(TAG, "start---backToGame:" + backToGame);
        activity.startActivity(new Intent(activity, SplashAdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String adId = AppUtils.getApplicationMetaData(getApplicationContext(), "oppo_splash_adId");
        if (TextUtils.isEmpty(adId)) {
            LogUtils.e(TAG, "请检查'AndroidManifest.xml'文件中的'oppo_splash_adId'标签元素");
            finish();
            return;
        }
        SplashAdParams splashAdParams = new SplashAdParams.Builder()
                .setFetchTimeout(3000)
                .build();
        // No separate load or show call follows, so the ad is driven by this constructor and the
        // listener passed to it.
        splashAd = new SplashAd(this, adId, new ISplashAdListener() {
            @Override
            public void onAdShow() {
                LogUtils.e(TAG, "onAdShow");
            }

            @Override
            public void onAdFailed(int code, String msg) {
                LogUtils.e(TAG, "onAdFailed, code:" + code + ", msg:" + msg);
                finish();
            }

            @Override
            public void onAdFailed(String msg) {
                LogUtils.e(TAG, "onAdFailed, msg:" + msg);
                finish();
            }

            @Override
            public void onAdClick() {
                LogUtils.e(TAG, "onAdClick");
                // A click also finishes the screen, so the user goes back to the game instead of
                // staying on the splash.
                finish();
            }

            @Override
            public void onAdDismissed() {
                LogUtils.e(TAG, "onAdDismissed");
                finish();
            }
        }, splashAdParams);
    }

    @Override
    protected void onDestroy() {
        // The null check is needed because onCreate returns before creating the ad when the id is
        // missing.
        if (splashAd != null) {
            splashAd.destroyAd();
            splashAd = null;
        }
        super.onDestroy();
    }
}
