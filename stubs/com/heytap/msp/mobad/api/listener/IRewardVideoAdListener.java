// Stand-in for the OPPO ad SDK's reward video listener (not rebuilt): what RewardVideoAd reports.
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(int code, String msg);

    void onAdFailed(String msg);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String msg);

    void onVideoPlayClose(long currentPlayTime);

    void onReward(Object... objects);

    void onAdClick(long currentPlayTime);

    void onLandingPageOpen();

    void onLandingPageClose();
}
