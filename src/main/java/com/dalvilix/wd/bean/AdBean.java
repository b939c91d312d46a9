/*
 * Holds one ad scene's display policy: a daily cap fixed at construction, and a free flag and a
 * show rate that are set afterwards.
 */
package com.dalvilix.wd.bean;

/**
 * 一个广告场景的展示策略: 每日展示上限(-1 不限)，以及从WD服务端取到的
 * 是否免广告(isFree)和展示概率(showRate)
 */
public class AdBean {

    private final int showLimit;
    private boolean free;
    /**
     * Stays 0 until set, and WdUtils.rate(0) is never true.
     */
    private float showRate;

    public AdBean(int showLimit) {
        this.showLimit = showLimit;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public float getShowRate() {
        return showRate;
    }

    public void setShowRate(float showRate) {
        this.showRate = showRate;
    }
}
