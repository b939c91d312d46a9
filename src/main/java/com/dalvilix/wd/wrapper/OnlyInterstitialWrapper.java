/*
 * Lets one interstitial slot serve several scenes, each keyed by the string of its param. init
 * registers and selects the first scene, and addScene adds more. showAd(param) selects a scene and
 * then defers to the base showAd(). selectScene copies the scene's openId and AdBean into the
 * shared mParam, mOpenId and mAdBean fields.
 */
package com.dalvilix.wd.wrapper;

import android.app.Activity;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.bean.AdBean;
import com.dalvilix.wd.bean.OnlyOne;
import com.dalvilix.wd.listener.WInterstitial2Listener;
import com.dalvilix.wd.util.WdUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个广告位用于多个场景(1对多): 每个场景(param)有自己的 openId、每日上限和策略，
 * 注册完所有场景后 initTime() 获取全部策略
 */
public abstract class OnlyInterstitialWrapper extends BaseAdWrapper<WInterstitial2Listener> {

    private static final String TAG = "OnlyInterstitialWrapper";

    // key: "" + param
    protected Map<String, OnlyOne> mSceneMap = new HashMap<>();

    /**
     * 只注册第一个场景，不请求策略(由 initTime() 统一请求)
     */
    @Override
    public void init(Activity activity, String adId, String openId, int limit, int param) {
        mActivity = new WeakReference<>(activity);
        mAdId = adId;
        WdUtils.init(activity);
        // Added before selecting, so selectScene is sure to find this scene.
        addScene(param, openId, limit);
        selectScene(param);
    }

    public void addScene(int param, String openId, int limit) {
        // Registering a param twice replaces the earlier scene with a fresh AdBean.
        mSceneMap.put("" + param, new OnlyOne(openId, new AdBean(limit)));
    }

    /**
     * 请求所有场景的策略，完成后 canShow 为 true
     */
    public abstract void initTime();

    /**
     * 以场景 param 的策略、上限和计数展示广告
     */
    public boolean showAd(int param) {
        if (!selectScene(param)) {
            LogUtils.e(TAG, "场景未注册，广告展示失败---param:" + param);
            if (mListener != null) {
                mListener.onAdFailed(param, "9999992,场景未注册，广告展示失败");
            }
            return false;
        }
        return showAd();
    }

    public boolean isAdHide(int param) {
        OnlyOne onlyOne = mSceneMap.get("" + param);
        // Hidden while canShow is false, for an unregistered param, or when the scene's AdBean
        // reports isFree.
        return !canShow || onlyOne == null || onlyOne.getAdBean().isFree();
    }

    private boolean selectScene(int param) {
        OnlyOne onlyOne = mSceneMap.get("" + param);
        if (onlyOne == null) {
            return false;
        }
        // Overwrites the shared fields, so a later base showAd() works on the last scene selected.
        mParam = param;
        mOpenId = onlyOne.getOpenId();
        mAdBean = onlyOne.getAdBean();
        return true;
    }
}
