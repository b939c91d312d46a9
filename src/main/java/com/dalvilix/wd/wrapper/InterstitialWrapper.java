/*
 * Marks wrappers whose listener is a WInterstitialListener; adds no members.
 */
package com.dalvilix.wd.wrapper;

import com.dalvilix.wd.listener.WInterstitialListener;

public abstract class InterstitialWrapper extends BaseAdWrapper<WInterstitialListener> {
}
