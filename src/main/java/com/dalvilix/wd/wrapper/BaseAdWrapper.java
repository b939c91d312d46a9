/*
 * Common state and lifecycle for one ad placement used by one game scene. init stores the activity
 * weakly, records the ids and the daily cap, and starts a thread that fetches the scene's policy.
 * When that fetch returns, canShow becomes true whether or not the request succeeded. Subclasses
 * implement loading, showing and release.
 */
package com.dalvilix.wd.wrapper;

import android.app.Activity;

import com.dalvilix.utils.AppUtils;
import com.dalvilix.wd.bean.AdBean;
import com.dalvilix.wd.listener.WBaseListener;
import com.dalvilix.wd.util.WdUtils;

import java.lang.ref.WeakReference;

/**
 * 广告封装基类: 一个广告位(mAdId)用于一个场景(mParam)，
 * 场景的策略(mAdBean)按 openId 从WD服务端获取，取到后 canShow 为 true
 */
public abstract class BaseAdWrapper<T extends WBaseListener> {

    /**
     * Held weakly so a wrapper that outlives its activity does not keep it in memory.
     */
    protected WeakReference<Activity> mActivity;
    protected String mAdId;
    protected String mOpenId;
    protected int mParam;
    protected T mListener;
    protected boolean isAdReady;
    protected volatile boolean canShow;
    protected AdBean mAdBean;

    /**
     * @param limit 每日展示上限, -1 不限
     * @param param 场景编号
     */
    public void init(Activity activity, String adId, final String openId, int limit, int param) {
        mActivity = new WeakReference<>(activity);
        mAdId = adId;
        mOpenId = openId;
        mParam = param;
        mAdBean = new AdBean(limit);
        WdUtils.init(activity);
        final int versionCode = AppUtils.getVersionCode(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                WdUtils.newAdBean(mAdBean, openId, versionCode);
                // Written after newAdBean has filled mAdBean; because canShow is volatile, a
                // thread that reads it as true also sees those values.
                canShow = true;
            }
        }).start();
    }

    public abstract void initAd();

    public abstract void loadAd();

    public abstract boolean showAd();

    public abstract void destroyAd();

    public boolean isAdReady() {
        return isAdReady;
    }

    /**
     * 策略还未取到或 openId 免广告时隐藏广告按钮
     */
    public boolean isAdHide() {
        return !canShow || mAdBean.isFree();
    }

    @SuppressWarnings("unchecked")
    public void setAdListener(WBaseListener listener) {
        mListener = (T) listener;
    }
}
