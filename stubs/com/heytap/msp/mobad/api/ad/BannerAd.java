// Stand-in for the OPPO ad SDK's banner ad (not rebuilt): its view is a plain blue View, the full width and 50 dp
// high; loads once MobAdManager.init was called and then shows, reports to its listener on the main looper; the
// player clicks or closes the banner last shown with clickShown()/closeShown().
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd {
    private static BannerAd shown;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View adView;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        adView = new View(activity);
        adView.setBackgroundColor(0xFF42A5F5);
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * activity.getResources().getDisplayMetrics().density)));
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }

    public void loadAd() {
        handler.post(() -> {
            if (!MobAdManager.getInstance().hasInit()) {
                listener.onAdFailed(MobAdManager.CODE_NOT_INIT, MobAdManager.MSG_NOT_INIT);
                return;
            }
            listener.onAdReady();
            shown = this;
            listener.onAdShow();
        });
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
        if (shown == this) shown = null;
    }

    // the player clicks the banner last shown
    public static void clickShown() {
        if (shown != null) shown.listener.onAdClick();
    }

    // the player closes the banner last shown
    public static void closeShown() {
        BannerAd ad = shown;
        shown = null;
        if (ad != null) ad.listener.onAdClose();
    }
}
