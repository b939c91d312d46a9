// Stand-in for the OPPO ad SDK's splash ad (not rebuilt): created, it loads and shows once MobAdManager.init was
// called, reporting to its listener on the main looper; the player clicks it with clickShown() and skips
// (dismisses) it with closeShown().
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

public class SplashAd {
    private static SplashAd shown;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ISplashAdListener listener;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        this.listener = listener;
        handler.post(() -> {
            if (!MobAdManager.getInstance().hasInit()) {
                listener.onAdFailed(MobAdManager.CODE_NOT_INIT, MobAdManager.MSG_NOT_INIT);
                return;
            }
            shown = this;
            listener.onAdShow();
        });
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
        if (shown == this) shown = null;
    }

    // the player clicks the splash ad on screen
    public static void clickShown() {
        if (shown != null) shown.listener.onAdClick();
    }

    // the player skips the splash ad on screen: it is dismissed
    public static void closeShown() {
        SplashAd ad = shown;
        shown = null;
        if (ad != null) ad.listener.onAdDismissed();
    }
}
