/*
 * Pairs an openId with its AdBean; both references are fixed at construction and are read only
 * through getters.
 */
package com.dalvilix.wd.bean;

/**
 * 1对多广告中的一个场景: openId 和它的策略
 */
public class OnlyOne {

    private final String openId;
    private final AdBean adBean;

    public OnlyOne(String openId, AdBean adBean) {
        this.openId = openId;
        this.adBean = adBean;
    }

    public String getOpenId() {
        return openId;
    }

    public AdBean getAdBean() {
        return adBean;
    }
}
