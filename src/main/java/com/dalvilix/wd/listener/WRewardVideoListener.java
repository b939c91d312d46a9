/*
 * Rewarded-video callbacks: WBaseListener plus onAdComplete, which carries the scene param.
 */
package com.dalvilix.wd.listener;

public interface WRewardVideoListener extends WBaseListener {

    void onAdComplete(int param);
}
