// Stand-in for the OPPO ad SDK's reward video (not rebuilt): loads once MobAdManager.init was called, shows,
// reports to its listener on the main looper; the player watches the video on screen to the end (reward) with
// watchShown(), clicks it with clickShown(), closes it with closeShown().
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;

public class RewardVideoAd {
    private static RewardVideoAd shown;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IRewardVideoAdListener listener;
    private boolean ready;
    private long startTime;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (!MobAdManager.getInstance().hasInit()) {
                listener.onAdFailed(MobAdManager.CODE_NOT_INIT, MobAdManager.MSG_NOT_INIT);
                return;
            }
            ready = true;
            listener.onAdSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    // 1: the reward is earned by watching the video to the end
    public int getRewardScene() {
        return 1;
    }

    public void showAd() {
        handler.post(() -> {
            if (!ready) {
                listener.onAdFailed(MobAdManager.CODE_NOT_READY, MobAdManager.MSG_NOT_READY);
                return;
            }
            ready = false;
            shown = this;
            startTime = SystemClock.elapsedRealtime();
            listener.onVideoPlayStart();
        });
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
        if (shown == this) shown = null;
    }

    private long playSeconds() {
        return (SystemClock.elapsedRealtime() - startTime) / 1000;
    }

    // the player watches the video on screen to the end and earns the reward
    public static void watchShown() {
        if (shown == null) return;
        shown.listener.onVideoPlayComplete();
        shown.listener.onReward();
    }

    // the player clicks the video on screen
    public static void clickShown() {
        if (shown != null) shown.listener.onAdClick(shown.playSeconds());
    }

    // the player closes the video on screen
    public static void closeShown() {
        RewardVideoAd ad = shown;
        shown = null;
        if (ad != null) ad.listener.onVideoPlayClose(ad.playSeconds());
    }
}
