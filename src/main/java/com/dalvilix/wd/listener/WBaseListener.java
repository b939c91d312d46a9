/*
 * Listener type held by BaseAdWrapper; only onAdFailed also carries a text message.
 */
package com.dalvilix.wd.listener;

/**
 * 广告回调，参数 param 为游戏的场景编号
 */
public interface WBaseListener {

    void onAdReady(int param);

    void onAdShow(int param);

    void onAdFailed(int param, String msg);

    void onAdClick(int param);

    void onAdClose(int param);
}
