/*
 * Banner wrapper backed by the heytap BannerAd. The constructor reads the scene's position and
 * adds an empty FrameLayout to the activity's decor view. initAd creates the BannerAd, wires its
 * listener and places its view in that container. showAd checks four gates in order and, if all
 * pass, calls loadAd, which makes the container visible and starts loading. A per-day show count
 * is kept in the "wd_share" preferences under the current-day string plus "_banner_" plus param.
 * onAdShow increments it and showAd compares it with the limit. closeBanner only hides the
 * container, so it can be reused.
 */
package com.dalvilix.wd.oppo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.BannerWrapper;

/**
 * 'OPPO' Banner广告
 */
public class BannerAdFactory extends BannerWrapper {
    private static final String TAG = "BannerAdFactory";

    /**
     * Null until initAd and again after destroyAd. loadAd checks for that and logs instead of
     * loading.
     */
    private BannerAd bannerAd;

    // Banner视图容器, 放在 DecorView 中
    private FrameLayout container;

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

        public BannerAdFactory build() {
            return new BannerAdFactory(this);
        }
    }

    private BannerAdFactory(BannerAdFactory.Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);
    }

    protected BannerAdFactory(Activity activity, @NonNull String adId, String openId, int limit, int param) {
        // init runs first because initPosition and the log below read mParam, and the listener
        // methods read the fields it sets.
        init(activity, adId, openId, limit, param);

        // Example: param 2 reads the position stored under "banner_position_2".
        mPositionBean = initPosition(activity, "banner_position_" + mParam);
        LogUtils.e(TAG, "'Banner广告'(param=" + mParam + ") 位置:" + mPositionBean.toString());

        // The container is added to the decor view at construction, so it exists before initAd and
        // before any show.
        container = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = mPositionBean.getGravity();
        layoutParams.topMargin = mPositionBean.getTopMargin();
        layoutParams.bottomMargin = mPositionBean.getBottomMargin();
        layoutParams.leftMargin = mPositionBean.getLeftMargin();
        layoutParams.rightMargin = mPositionBean.getRightMargin();
        container.setLayoutParams(layoutParams);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(container);
    }

    @Override
    public void initAd() {
        // The activity reference can come back empty once the activity is gone, and then no
        // BannerAd is created.
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'Banner广告'初始化失败");
            return;
        }
        bannerAd = new BannerAd(mActivity.get(), mAdId);
        bannerAd.setAdListener(new IBannerAdListener() {
            @Override
            public void onAdReady() {
                LogUtils.e(TAG, "onAdReady");
                isAdReady = true;
                if (mListener != null) {
                    mListener.onAdReady(mParam);
                }
            }

            @Override
            public void onAdShow() {
                LogUtils.e(TAG, "onAdShow");
                // A shown ad is no longer counted as ready; a new load has to report ready again.
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdShow(mParam);
                }
                //增加展示次数
                String key = WdUtils.getCurrentDay() + "_banner_" + mParam;
                // Uses the same key as showAd. Example: a count of 2 under today's key for param 1
                // becomes 3 after this show.
                int currentTimes = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
                SharedPrefsUtils.put(mActivity.get(), "wd_share", key, currentTimes + 1);
            }

            @Override
            public void onAdFailed(int code, String msg) {
                LogUtils.e(TAG, "onAdFailed, code:" + code + ", msg:" + msg);
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdFailed(mParam, code + "," + msg);
                }
            }

            // This overload only logs. It leaves isAdReady unchanged and does not notify the
            // listener.
            @Override
            public void onAdFailed(String msg) {
                LogUtils.e(TAG, "onAdFailed, msg:" + msg);
            }

            @Override
            public void onAdClick() {
                LogUtils.e(TAG, "onAdClick");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onAdClose() {
                LogUtils.e(TAG, "onAdClose");
                // A close raised by the SDK goes through closeBanner, so the container is hidden
                // and the listener gets onAdClose.
                closeBanner();
            }
        });
        View adView = bannerAd.getAdView();
        if (adView != null) {
            // The SDK's view is added only when it is non-null. Otherwise the container stays
            // empty.
            container.addView(adView);
        }
    }

    @Override
    public void loadAd() {
        // Made visible before loading, so a banner hidden by closeBanner can show again on the
        // next showAd.
        container.setVisibility(View.VISIBLE);
        if (bannerAd != null) {
            LogUtils.e(TAG, "'Banner广告'开始加载");
            bannerAd.loadAd();
        } else {
            LogUtils.e(TAG, "'Banner广告'加载失败，BannerAd 为空");
        }
    }

    @Override
    public boolean showAd() {
        String key = WdUtils.getCurrentDay() + "_banner_" + mParam;
        int currentTimes = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        // A limit of -1 means no cap. Example: with limit 3 and 3 shows today the request is
        // refused with 9999993; with limit -1 the count never blocks.
        int limitTimes = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + limitTimes);
        // The checks run in order: free flag, daily count, activity, then canShow. Only the first
        // failing one is reported.
        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "请检查'openId'是否正确配置");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,请检查'openId'是否正确配置");
            }
            return false;
        } else if (currentTimes >= limitTimes && limitTimes != -1) {
            LogUtils.e(TAG, "展示次数已达上限，'Banner广告'展示失败---已展示次数:" + currentTimes);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'Banner广告'展示失败");
            }
            return false;
        } else if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'Banner广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'Banner广告'展示失败");
            }
            return false;
        } else if (!canShow) {
            LogUtils.e(TAG, "'openId'数据还未请求到，'Banner广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,'openId'数据还未请求到，'Banner广告'展示失败");
            }
            return false;
        } else {
            LogUtils.e(TAG, "showAd方法调用成功");
            // Returning true only means loading has started. Readiness and display arrive later
            // through the SDK callbacks.
            loadAd();
            return true;
        }
    }

    @Override
    public void closeBanner() {
        // The container stays attached to the decor view and is only set to GONE.
        container.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onAdClose(mParam);
        }
    }

    @Override
    public void destroyAd() {
        isAdReady = false;
        // After this, loadAd finds bannerAd null and logs until initAd runs again.
        if (bannerAd != null) {
            bannerAd.destroyAd();
            bannerAd = null;
        }
    }
}
