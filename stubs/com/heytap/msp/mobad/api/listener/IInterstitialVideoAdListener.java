// Stand-in for the OPPO ad SDK's interstitial video ad listener (not rebuilt): what InterstitialVideoAd reports.
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialVideoAdListener {
    void onAdReady();

    void onAdShow();

    void onAdFailed(int code, String msg);

    void onAdFailed(String msg);

    void onAdClick();

    void onAdClose();

    void onVideoPlayComplete();
}
