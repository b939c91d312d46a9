/*
 * Listener for one-to-many interstitials, attached per adId by the *_Over methods.
 */
package com.dalvilix.wd.listener;

public interface WInterstitial2Listener extends WBaseListener {
}
