/*
 * Interstitial and native-interstitial callback type. It adds nothing beyond WBaseListener.
 */
package com.dalvilix.wd.listener;

public interface WInterstitialListener extends WBaseListener {
}
