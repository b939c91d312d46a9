/*
 * Manages one SDK interstitial that initAd preloads and that onAdClose reloads after each close.
 * showAd passes through checks on configuration, a per-day counter, the activity, the ad object,
 * canShow and readiness, then a show-rate roll, and only then shows the ad. initTime builds ad
 * beans for every scene in mSceneMap on a background thread and then sets canShow, which showAd
 * requires. isAdReady is set by onAdReady and cleared on show or failure. Unlike the banner, the
 * daily counter is incremented in showAd itself, before the ad is shown.
 */
package com.dalvilix.wd.oppo;

import android.app.Activity;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.bean.OnlyOne;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.OnlyInterstitialWrapper;

import java.util.Set;

/**
 * 插屏广告(1对多)
 */
public class OnlyInterstitialManager extends OnlyInterstitialWrapper {

    private static final String TAG = "OnlyInterstitialManager";

    /**
     * Null before initAd and after destroyAd; loadAd and showAd check for that.
     */
    private InterstitialAd interstitialAd;

    /**
     * Collects the arguments that the constructor passes straight to init.
     */
    public static class Builder{

        private Activity activity;
        private String adId;
        private String openId;
        private int param;
        private int limit;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public OnlyInterstitialManager build(){
            return new OnlyInterstitialManager(this) ;
        }
    }


    /**
     * Only stores configuration; no SDK object exists until initAd.
     */
    public OnlyInterstitialManager(Builder builder) {

        init(builder.activity,builder.adId, builder.openId, builder.limit, builder.param);

    }


    @Override
    public void destroyAd() {

        if (interstitialAd != null) {
            interstitialAd.destroyAd();
            interstitialAd = null;
        }
    }



    @Override
    public void initAd() {

        if (mActivity.get() == null) {
            LogUtils.e(TAG,"activity对象为空，'插屏广告(1对多)'初始化失败");
            return;
        }


        // 实例化插屏广告
        interstitialAd = new InterstitialAd(mActivity.get(), mAdId);
        // All callbacks report to mListener with mParam, so one listener can serve several
        // managers.
        interstitialAd.setAdListener(new IInterstitialAdListener() {
            @Override
            public void onAdReady() {
                LogUtils.e(TAG,"onAdReady");

                isAdReady = true;

                if (mListener != null) {
                    mListener.onAdReady(mParam);
                }
            }

            @Override
            public void onAdShow() {
                LogUtils.e(TAG,"onAdShow");
                // Clearing the flag on show keeps showAd from trying to show an ad that is already
                // used.
                isAdReady = false;

                if (mListener != null) {
                    mListener.onAdShow(mParam);
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
                LogUtils.e(TAG,"onAdFailed, code:" + code + ", msg:" + msg);
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdFailed(mParam,code + "," + msg);
                }
            }

            @Override
            public void onAdClick() {
                LogUtils.e(TAG,"onAdClick");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onAdClose() {
                LogUtils.e(TAG,"onAdClose");
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }

                // Reloading after each close gives the next showAd a preloaded ad.
                loadAd();
            }

            // This single-message failure leaves isAdReady unchanged and informs no listener.
            @Override
            public void onAdFailed(String message) {
                // 不处理
            }
        });

        // Starts the first request right away, so an ad can be ready before the first showAd.
        loadAd();
    }

    @Override
    public void initTime() {
        // Runs off the calling thread; a null scene entry is logged and skipped, and an exception
        // for one key is caught so the other keys are still processed. canShow is set after the
        // loop even when entries failed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //版本号
                int version = AppUtils.getVersionCode(mActivity.get());
                Set<String> keySet = mSceneMap.keySet();
                for (String key : keySet) {
                    try {
                        OnlyOne onlyOne = mSceneMap.get(key);
                        if(onlyOne != null){
                            WdUtils.newAdBean(onlyOne.getAdBean(),onlyOne.getOpenId(),version);
                        }else{
                            LogUtils.e(TAG,"mSceneMap---key:" + key + "---value:null");
                        }

                    } catch (Exception e) {
                        LogUtils.e(TAG, "initTime---Exception:", e);
                    }
                }

                canShow = true;
            }
        }).start();
    }

    @Override
    public void loadAd() {

        if (interstitialAd != null) {
            LogUtils.e(TAG,"'插屏广告(1对多)'开始加载");
            interstitialAd.loadAd();
        } else {
            LogUtils.e(TAG,"'插屏广告(1对多)'加载失败，InterstitialAd 为空");
        }

    }

    @Override
    public boolean showAd() {

        // The counter key is the current day plus mParam, so counts start again each day. With a
        // limit of 3 and a counter of 3 the call fails with 9999993; a limit of -1 means
        // unlimited.
        String key = WdUtils.getCurrentDay() + "_only_interstitial_" + mParam;
        int currentTimes = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        int limitTimes = mAdBean.getShowLimit();

        LogUtils.e(TAG,"showAd---openId:" + mOpenId + ", limit:" + limitTimes);

        if(mAdBean.isFree()){
            //非法参数
            LogUtils.e(TAG,"请检查'openId'是否正确配置");
            if (mListener != null) {
                mListener.onAdFailed(mParam,"9999992,请检查'openId'是否正确配置");
            }
            return false;
        } else if (currentTimes >= limitTimes && limitTimes != -1) {
            //already reach limit times
            LogUtils.e(TAG, "展示次数已达上限，'插屏广告(1对多)'展示失败---已展示次数:" + currentTimes);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'插屏广告(1对多)'展示失败");
            }
            return false;
        } else if (mActivity.get() == null ) {
            //not activity set
            LogUtils.e(TAG,"activity对象为空，'插屏广告(1对多)'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam,"9999992,activity对象为空，'插屏广告(1对多)'展示失败");
            }
            return false;
        } else if (interstitialAd == null ) {
            //插屏广告对象为空
            LogUtils.e(TAG,"InterstitialAd对象为空，'插屏广告(1对多)'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam,"9999992,InterstitialAd对象为空，'插屏广告(1对多)'展示失败");
            }
            return false;
        }else if(!canShow){
            //数据还未请求到
            LogUtils.e(TAG,"'openId'数据还未请求到，'插屏广告(1对多)'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam,"9999992,'openId'数据还未请求到，'插屏广告(1对多)'展示失败");
            }
            return false;
        } else if(isAdReady){

            //展示概率
            float showRate = mAdBean.getShowRate();
            // When WdUtils.rate returns false for the configured rate, this show is skipped with
            // 9999994 and the counter is left unchanged; otherwise the counter is raised before
            // showAd is called, so it counts show calls rather than onAdShow events.
            if(!WdUtils.rate(showRate)){
                LogUtils.e(TAG,"本次不展示'插屏广告(1对多)'---展示概率:"+showRate);
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "9999994,本次不展示'插屏广告(1对多)'");
                }
                return false;
            }
            //增加展示次数
            SharedPrefsUtils.put(mActivity.get(), "wd_share", key, currentTimes + 1);

            LogUtils.e(TAG,"showAd方法调用成功");

            // 展示插屏广告
            interstitialAd.showAd();

            return true;
        } else {
            //ad not ready
            LogUtils.e(TAG, "广告未准备好，'插屏广告(1对多)'展示失败---已展示次数:" + currentTimes);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告未准备好，'插屏广告(1对多)'展示失败");
            }
            // A call made before the ad is ready still returns false but starts a new load, so a
            // later call may succeed.
            loadAd();
            return false;
        }
    }
}
