/*
 * Wraps a HeyTap mobile-ad SDK interstitial video and forwards its events to the inherited
 * mListener, tagged with mParam. Unlike the plain interstitial, the SDK object and its listener
 * are created once in initAd. loadAd only reloads that object, so initAd must run before loadAd or
 * showAd can do anything. showAd applies the same gates: the free flag, a daily counter in
 * "wd_share", the Activity, the ad object, canShow, readiness and the rate check. Its counter key
 * uses the same "_interstitial_" form as the plain interstitial, so both kinds with the same
 * mParam draw on one daily count.
 */
package com.dalvilix.wd.oppo;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.InterstitialWrapper;

public class OppoInterstitialVideoManager extends InterstitialWrapper {
    private static final String TAG = "InterstitialVideoManager";

    /**
     * Set only by initAd and never reset to null, so it stays non-null after destroyAd.
     */
    private InterstitialVideoAd interstitialVideoAd;

    /**
     * Chained setters collect the constructor arguments; any field never set stays null or 0 and
     * is passed on unchanged.
     */
    public static class Builder {
        private Activity activity;
        private String openId;
        private String adId;
        private int limit;
        private int param;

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

        public OppoInterstitialVideoManager build() {
            return new OppoInterstitialVideoManager(this);
        }
    }

    private OppoInterstitialVideoManager(OppoInterstitialVideoManager.Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);
    }

    /**
     * Protected so a subclass can construct directly without going through the Builder.
     */
    protected OppoInterstitialVideoManager(Activity activity, @NonNull String adId, String openId, int limit, int param) {
        init(activity, adId, openId, limit, param);
    }

    @Override
    public void destroyAd() {
        if (interstitialVideoAd != null) {
            interstitialVideoAd.destroyAd();
        }
    }

    @Override
    public void initAd() {
        // mActivity.get() can return null; then no ad is created, and every later loadAd only
        // logs.
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'插屏视频广告'初始化失败");
            return;
        }
        // The listener goes in through the constructor, so it is tied to this single instance for
        // its whole life.
        interstitialVideoAd = new InterstitialVideoAd(mActivity.get(), mAdId, new IInterstitialVideoAdListener() {

            /**
             * 广告加载成功
             */
            @Override
            public void onAdReady() {
                LogUtils.e(TAG, "onAdReady");
                isAdReady = true;
                if (mListener != null) {
                    mListener.onAdReady(mParam);
                }
            }

            /**
             * 广告加载失败
             * @param errorCode 错误码
             * @param msg 错误信息
             */
            @Override
            public void onAdFailed(int errorCode, String msg) {
                LogUtils.e(TAG, "onAdFailed, code:" + errorCode + ", msg:" + msg);
                // With the flag false, showAd takes the not-ready branch, reports 9999992 and
                // calls loadAd again.
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdFailed(mParam, errorCode + "," + msg);
                }
            }

            @Override
            public void onAdFailed(String msg) {

            }

            /**
             * 广告被点击
             */
            @Override
            public void onAdClick() {
                LogUtils.e(TAG, "onAdClick");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            /**
             * 广告点击关闭
             */
            @Override
            public void onAdClose() {
                LogUtils.e(TAG, "onAdClose");
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
                // Reloads the same instance, so the next show can follow the next onAdReady.
                loadAd();
            }

            @Override
            public void onVideoPlayComplete() {
                // Only logged; nothing is forwarded to mListener for completion.
                LogUtils.e(TAG, "onVideoPlayComplete");
            }

            @Override
            public void onAdShow() {
                LogUtils.e(TAG, "onAdShow");
                // Cleared so that a second showAd waits for the reload that runs on close.
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdShow(mParam);
                }
            }
        });
        // Starts the first load; without initAd the field stays null and loadAd only logs.
        loadAd();
    }

    @Override
    public void loadAd() {
        // A null field means initAd never ran or had no Activity; no instance is created here.
        if (interstitialVideoAd != null) {
            LogUtils.e(TAG, "'插屏视频广告'开始加载");
            interstitialVideoAd.loadAd();
        } else {
            LogUtils.e(TAG, "'插屏视频广告'加载失败，InterstitialVideoAd 为空");
        }
    }

    @Override
    public boolean showAd() {
        // per-day show counter key
        String dayShowNum = WdUtils.getCurrentDay() + "_interstitial_" + mParam;
        // A missing key reads as 0, and the stored value is cast to int.
        int curNum = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", dayShowNum, 0);
        int showLimit = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + showLimit);
        // The free case is checked before the daily limit, so it fails even when shows remain.
        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "请检查'openId'是否正确配置");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,请检查'openId'是否正确配置");
            }
            return false;
        }
        // A limit of -1 means no limit. Example: with limit 3, a plain interstitial and a video
        // sharing mParam that have shown twice together leave one show for either.
        if (curNum < showLimit || showLimit == -1) {
            if (mActivity.get() == null) {
                LogUtils.e(TAG, "activity对象为空，'插屏视频广告'展示失败");
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "9999992,activity对象为空，'插屏视频广告'展示失败");
                }
                return false;
            }
            if (interstitialVideoAd == null) {
                LogUtils.e(TAG, "InterstitialAd对象为空，'插屏视频广告'展示失败");
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "9999992,InterstitialVideoAd对象为空，'插屏视频广告'展示失败");
                }
                return false;
            }
            if (!canShow) {
                LogUtils.e(TAG, "'openId'数据还未请求到，'插屏视频广告'展示失败");
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "9999992,'openId'数据还未请求到，'插屏视频广告'展示失败");
                }
                return false;
            }
            if (isAdReady) {
                float showRate = mAdBean.getShowRate();
                // Rejected calls report 9999994 and leave the counter unchanged.
                if (WdUtils.rate(showRate)) {
                    // The counter is written before the SDK show call, so a passed call counts
                    // toward the day's limit whatever the SDK does next.
                    SharedPrefsUtils.put(mActivity.get(), "wd_share", dayShowNum, curNum + 1);
                    LogUtils.e(TAG, "showAd方法调用成功");
                    interstitialVideoAd.showAd();
                    return true;
                } else {
                    LogUtils.e(TAG, "本次不展示'插屏视频广告'---展示概率:" + showRate);
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, "9999994,本次不展示'插屏视频广告'");
                    }
                    return false;
                }
            } else {
                LogUtils.e(TAG, "广告未准备好，'插屏视频广告'展示失败---已展示次数:" + curNum);
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "9999992,广告未准备好，'插屏视频广告'展示失败");
                }
                // The existing instance reloads for a later call, but this call still returns
                // false.
                loadAd();
                return false;
            }
        } else {
            // The count here includes shows by the plain interstitial under the same key.
            LogUtils.e(TAG, "展示次数已达上限，'插屏视频广告'展示失败---已展示次数:" + curNum);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'插屏视频广告'展示失败");
            }
            return false;
        }
    }
}
