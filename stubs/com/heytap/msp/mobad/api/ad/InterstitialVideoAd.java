// Stand-in for the OPPO ad SDK's interstitial video ad (not rebuilt): loads once MobAdManager.init was called, shows,
// reports to its listener on the main looper; the player clicks or closes the ad on screen with clickShown()/closeShown().
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd {
    private static InterstitialVideoAd shown;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IInterstitialVideoAdListener listener;
    private boolean ready;

    public InterstitialVideoAd(Context context, String posId, IInterstitialVideoAdListener listener) {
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

    // the player clicks the video on screen
    public static void clickShown() {
        if (shown != null) shown.listener.onAdClick();
    }

    // the player closes the video on screen
    public static void closeShown() {
        InterstitialVideoAd ad = shown;
        shown = null;
        if (ad != null) ad.listener.onAdClose();
    }
}
