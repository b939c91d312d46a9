// Stand-in for the OPPO ad SDK's interstitial ad (not rebuilt): loads once MobAdManager.init was called, shows,
// reports to its listener on the main looper; the player clicks or closes the ad on screen with clickShown()/closeShown().
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {
    private static InterstitialAd shown;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IInterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Activity activity, String posId) {
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (!MobAdManager.getInstance().hasInit()) {
                listener.onAdFailed(MobAdManager.CODE_NOT_INIT, MobAdManager.MSG_NOT_INIT);
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    public void showAd() {
        handler.post(() -> {
            if (!ready) {
                listener.onAdFailed(MobAdManager.CODE_NOT_READY, MobAdManager.MSG_NOT_READY);
                return;
            }
            ready = false;
            shown = this;
            listener.onAdShow();
        });
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
        if (shown == this) shown = null;
    }

    // the player clicks the interstitial on screen
    public static void clickShown() {
        if (shown != null) shown.listener.onAdClick();
    }

    // the player closes the interstitial on screen
    public static void closeShown() {
        InterstitialAd ad = shown;
        shown = null;
        if (ad != null) ad.listener.onAdClose();
    }
}
