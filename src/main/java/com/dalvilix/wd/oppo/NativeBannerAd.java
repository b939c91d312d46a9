/*
 * Shows a native banner ad from the HeyTap mobile ad SDK in a view inflated into the activity's
 * decor view, with position, size and refresh interval read from manifest meta-data keys ending in
 * the param. Construction reads that configuration, then inflates and attaches the view. initAd
 * creates the SDK NativeAd, whose listener keeps the first ad returned and renders it at once.
 * showAd checks configuration, a per-day show count in shared preferences and readiness, then
 * calls loadAd, which also starts a single handler timer that calls showAd again every
 * refreshInterval seconds. closeBanner and destroyAd hide or release the ad and stop that timer.
 */
package com.dalvilix.wd.oppo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.androidquery.AQuery;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.DensityUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.BannerWrapper;

import java.util.List;

/**
 * 'OPPO'原生Banner广告
 */
public class NativeBannerAd extends BannerWrapper {
    private static final String LOG_TAG = "NativeBannerManager";

    /**
     * Created in initAd and set back to null by destroyAd; loadAd only requests an ad while it is
     * non-null.
     */
    private NativeAd nativeAd;
    /**
     * Latest ad from onAdSuccess, replaced on each successful load; ClickListener reports clicks
     * against whichever ad is current at click time.
     */
    private INativeAdData adData;
    /**
     * Size in dp, kept at 300x60 unless meta-data supplies "w*h"; a width of -1 makes the view
     * full width.
     */
    private int width = 300;
    private int height = 60;

    /**
     * Bound to adView; child views are looked up by resource name at runtime through
     * ResourceUtils.
     */
    private AQuery query;
    private View adView;

    // 用户是否点击了关闭按钮
    private boolean userClosed = false;
    // 原生Banner广告轮播间隔(s)
    private int refreshInterval;
    // 广告刷新定时器是否已启动, 有且只能有一个定时器起效
    private boolean timerRunning = false;
    // 是否启用广告刷新
    private boolean refreshEnabled = false;


    /**
     * super.init must run first because every init step below reads mActivity and mParam, and
     * position and size must be known before the layout params are built.
     */
    protected NativeBannerAd(Activity activity, @NonNull String adId, String openId, int limit, int param) {
        super.init(activity, adId, openId, limit, param);
        initBannerPosition();
        initSize();
        initRefreshInterval();

        // Inflated without a parent, so its layout params are built and set by hand below.
        adView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity.getApplicationContext(), "pld_oppo_native_banner"), null, false);
        query = new AQuery(adView);
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams layoutParams;
        Context applicationContext = mActivity.get().getApplicationContext();
        // For example, meta-data "-1*60" gives MATCH_PARENT width and a height of 60 dp converted
        // to pixels.
        if (this.width == -1) {
            LogUtils.e(LOG_TAG, "'原生Banner广告'宽度全屏，高度自定义");
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(applicationContext, this.height));
        } else {
            LogUtils.e(LOG_TAG, "'原生Banner广告'宽度自定义，高度自定义");
            layoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(applicationContext, this.width), DensityUtils.dp2px(applicationContext, this.height));
        }
        // Gravity and margins come from the position bean as-is, without the dp conversion applied
        // to width and height.
        layoutParams.gravity = mPositionBean.getGravity();
        layoutParams.topMargin = mPositionBean.getTopMargin();
        layoutParams.bottomMargin = mPositionBean.getBottomMargin();
        layoutParams.leftMargin = mPositionBean.getLeftMargin();
        layoutParams.rightMargin = mPositionBean.getRightMargin();
        adView.setLayoutParams(layoutParams);
        // Added straight to the decor view, so the banner sits above the activity's content.
        viewGroup.addView(adView);
    }


    private void initRefreshInterval() {
        String metaName = "native_banner_refresh_interval_" + mParam;
        LogUtils.e(LOG_TAG, "initRefreshInterval---metaName:" + metaName);
        String refreshTime = AppUtils.getApplicationMetaData(mActivity.get().getApplicationContext(), metaName);
        if (TextUtils.isEmpty(refreshTime)) {
            // A missing or empty value defaults to 10 seconds.
            this.refreshInterval = 10;
        } else {
            // A non-numeric value makes parseInt throw NumberFormatException here, during
            // construction.
            this.refreshInterval = Integer.parseInt(refreshTime);
        }
        // Zero or a negative interval leaves refreshing disabled, so loadAd never starts the
        // timer.
        if (refreshInterval > 0) {
            this.refreshEnabled = true;
        }
        LogUtils.e(LOG_TAG, "'原生Banner广告'轮播时间间隔(s): " + refreshInterval);
    }

    private void initSize() {
        String metaName = "native_banner_size_" + mParam;
        LogUtils.e(LOG_TAG, "initSize---metaName:" + metaName);
        String size = AppUtils.getApplicationMetaData(mActivity.get().getApplicationContext(), metaName);
        if (TextUtils.isEmpty(size)) {
            LogUtils.e(LOG_TAG, "'AndroidManifest.xml'中的'" + metaName + "'属性不能为空");
        } else {
            // For example "320*50" splits into width 320 and height 50; a value without '*' keeps
            // the 300x60 defaults.
            if (size.contains("*")) {
                String[] split = size.split("\\*");
                width = Integer.parseInt(split[0]);
                height = Integer.parseInt(split[1]);
            } else {
                LogUtils.e(LOG_TAG, "'AndroidManifest.xml'中的'" + metaName + "'属性配置错误: 宽高必须以'*'分隔");
            }
        }
        LogUtils.e(LOG_TAG, "'原生Banner广告'" + "(param=" + mParam + ") 尺寸(dp) width:" + width + ", height:" + height);
    }

    @Override
    public void loadAd() {

        // Guard so that repeated calls, including those made by the refresh task, never start a
        // second timer.
        if (!timerRunning) {
            // Removing any pending run before posting keeps at most one refresh queued on the
            // handler.
            handler.removeCallbacks(refreshRunnable);
            if (refreshEnabled) {
                // Seconds to milliseconds, e.g. an interval of 10 posts the task 10000 ms ahead.
                handler.postDelayed(refreshRunnable, refreshInterval * 1000);
                this.timerRunning = true;
            }
            LogUtils.e(LOG_TAG, "loadAd---启动定时任务");
        }

        // Stays false until onAdSuccess delivers a non-empty list.
        isAdReady = false;
        if (nativeAd != null) {
            LogUtils.e(LOG_TAG, "'原生Banner广告'开始加载");
            nativeAd.loadAd();
        } else {
            LogUtils.e(LOG_TAG, "'原生Banner广告'加载失败，NativeAd 为空");
        }
    }

    @Override
    public void closeBanner() {
        // INVISIBLE hides the container but keeps its space, and the view stays attached for the
        // next render.
        query.id(ResourceUtils.getViewId(mActivity.get().getApplicationContext(), "rl_native_ad_container")).visibility(View.INVISIBLE);

        // A programmatic close stops the timer; a close from the close button only clears the
        // flag, so the timer keeps running and the next tick loads the banner again.
        if (!userClosed) {
            handler.removeCallbacks(refreshRunnable);
            this.timerRunning = false;
            LogUtils.e(LOG_TAG, "closeBanner---停止定时任务");
        } else {
            userClosed = false;
        }

        if (mListener != null) {
            mListener.onAdClose(mParam);
        }
    }

    @Override
    public void initAd() {

        if (null == mActivity.get()) {
            LogUtils.e(LOG_TAG, "activity对象为空，'原生Banner广告'初始化失败");
            return;
        }

        // Callbacks arrive for each nativeAd.loadAd() call made by loadAd.
        nativeAd = new NativeAd(mActivity.get(), mAdId, new INativeAdListener() {
            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                // A null or empty list is reported to the listener as a failure with the 9999992
                // prefix, and isAdReady stays false.
                if (null != list && list.size() > 0) {
                    LogUtils.e(LOG_TAG, "onAdSuccess---onAdReady");
                    //广告展示只取索引为0的广告
                    adData = list.get(0);
                    isAdReady = true;
                    if (mListener != null) {
                        mListener.onAdReady(mParam);
                    }
                    // Each successful load renders straight away, so every refresh tick that
                    // succeeds replaces the shown ad.
                    renderAd();
                } else {
                    LogUtils.e(LOG_TAG, "onAdSuccess---'原生Banner广告'广告列表为空");
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, "9999992," + "'原生Banner广告'广告列表为空");
                    }
                }
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                // Failures are passed on as "code,msg" strings.
                int code = nativeAdError.getCode();
                String msg = nativeAdError.getMsg();
                LogUtils.e(LOG_TAG, "onAdFailed, code:" + code + ", msg:" + msg);
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdFailed(mParam, code + "," + msg);
                }
            }

            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
                int code = nativeAdError.getCode();
                String msg = nativeAdError.getMsg();
                LogUtils.e(LOG_TAG, "onAdError, code:" + code + ", msg:" + msg);
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdFailed(mParam, code + "," + msg);
                }
            }
        });
    }

    /**
     * 是否显示原生banner广告
     */
    @Override
    public boolean showAd() {

        // Same per-day key that renderAd increments, so the limit counts only ads actually
        // rendered today.
        String hisShowCountStr = WdUtils.getCurrentDay() + "_native_banner_" + mParam;
        // No entry yet reads as 0, so a new day starts from zero.
        int hisShowCount = (Integer) SharedPrefsUtils.get(mActivity.get(), "wd_share", hisShowCountStr, 0);

        int limit = mAdBean.getShowLimit();
        LogUtils.e(LOG_TAG, "showAd---openId:" + mOpenId + ", limit:" + limit);
        if (mAdBean.isFree()) {
            LogUtils.e(LOG_TAG, "请检查'openId'是否正确配置");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992," + "请检查'openId'是否正确配置");
            }
            return false;
        } else {
            // A limit of -1 means unlimited; otherwise, with limit 3 and 3 shows today, this
            // returns false without loading or notifying the listener.
            if (hisShowCount >= limit && limit != -1) {
                return false;
            } else {
                if (null == mActivity.get()) {
                    LogUtils.e(LOG_TAG, "activity对象为空，'原生Banner广告'展示失败");
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, "9999992," + "activity对象为空，'原生Banner广告'展示失败");
                    }
                    return false;
                } else {
                    // canShow comes from the base class; until it is true no load is made.
                    if (!canShow) {
                        LogUtils.e(LOG_TAG, "'openId'数据还未请求到，'原生Banner广告'展示失败");
                        if (mListener != null) {
                            mListener.onAdFailed(mParam, "9999992," + "'openId'数据还未请求到，'原生Banner广告'展示失败");
                        }
                        return false;
                    } else {
                        LogUtils.e(LOG_TAG, "showAd方法调用成功");
                        // Starts the timer if needed and requests a new ad; true means only that a
                        // request was made.
                        loadAd();
                        return true;
                    }
                }
            }
        }
    }

    @Override
    public void destroyAd() {
        this.isAdReady = false;
        // Nulled after destroying so a later loadAd logs a failure instead of using a released ad.
        if (nativeAd != null) {
            nativeAd.destroyAd();
            nativeAd = null;
        }
        // Cancels any queued refresh so the task cannot call showAd after destruction.
        handler.removeCallbacks(refreshRunnable);
        this.timerRunning = false;
        LogUtils.e(LOG_TAG, "destroyAd---停止定时任务");
    }

    /**
     * 真正展示广告view实现
     */
    private void renderAd() {
        LogUtils.e(LOG_TAG, "show---mINativeAdData：" + adData + ", isAdValid:" + adData.isAdValid());
        String hisShowCountStr = WdUtils.getCurrentDay() + "_native_banner_" + mParam;
        int hisShowCount = (Integer) SharedPrefsUtils.get(mActivity.get(), "wd_share", hisShowCountStr, 0);
        // Without an activity nothing is rendered and the listener is not told.
        if (null == mActivity.get()) {
            LogUtils.e(LOG_TAG, "activity对象为空，'原生Banner广告'无法展示");
            return;
        }
        if (adData != null && adData.isAdValid()) {
            LogUtils.e(LOG_TAG, "show---展示'原生Banner广告'");
            // The daily count rises by one per rendered ad, e.g. from 2 to 3.
            SharedPrefsUtils.put(mActivity.get(), "wd_share", hisShowCountStr, hisShowCount + 1);
            Context applicationContext = mActivity.get().getApplicationContext();

            query.id(ResourceUtils.getViewId(applicationContext, "rl_native_ad_container")).visibility(View.VISIBLE);
            // Only the first icon file is used; the icon view is left as it was when there are
            // none.
            if (null != adData.getIconFiles() && adData.getIconFiles().size() > 0) {
                INativeAdFile iNativeAdFile = adData.getIconFiles().get(0);
                LogUtils.e(LOG_TAG, "show---url:" + iNativeAdFile.getUrl());
                query.id(ResourceUtils.getViewId(applicationContext, "iv_icon")).image(iNativeAdFile.getUrl(), false, false);
            }
            if (null != adData.getLogoFile()) {
                query.id(ResourceUtils.getViewId(applicationContext, "iv_logo")).image(adData.getLogoFile().getUrl(), false, true);
            }
            // Null title, description or button text is shown as an empty string.
            query.id(ResourceUtils.getViewId(applicationContext, "tv_title")).text(null != adData.getTitle() ? adData.getTitle() : "");
            query.id(ResourceUtils.getViewId(applicationContext, "tv_desc")).text(null != adData.getDesc() ? adData.getDesc() : "");
            // The action button and the whole container both forward clicks to the SDK through
            // ClickListener.
            query.id(ResourceUtils.getViewId(applicationContext, "tv_action")).text(null != adData.getClickBnText() ? adData.getClickBnText() : "").clicked(new ClickListener());
            query.id(ResourceUtils.getViewId(applicationContext, "rl_native_ad_container")).clicked(new ClickListener());
            // userClosed is set before closeBanner so that this close keeps the refresh timer
            // running.
            query.id(ResourceUtils.getViewId(applicationContext, "iv_close")).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e(LOG_TAG, "closeBanner");
                    userClosed = true;
                    closeBanner();
                }
            });
            // Reports the exposure to the SDK with the container view, then tells the listener.
            adData.onAdShow(query.id(ResourceUtils.getViewId(applicationContext, "rl_native_ad_container")).getView());
            if (mListener != null) {
                mListener.onAdShow(mParam);
            }
        } else {
            LogUtils.e(LOG_TAG, "广告未准备好，'原生Banner广告'展示失败---已展示次数:" + hisShowCount);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992," + "广告未准备好，'原生Banner广告'展示失败");
            }
        }
    }

    private void initBannerPosition() {
        // Position comes from meta-data "native_banner_position_" plus the param, handled by the
        // base class's initPosition.
        mPositionBean = initPosition(mActivity.get(), "native_banner_position_" + mParam);
        LogUtils.e(LOG_TAG, "'原生Banner广告'" + "(param=" + mParam + ") 位置:" + mPositionBean.toString());
    }

    /**
     * Fields not set stay null or 0; param picks the meta-data keys for size, position and refresh
     * interval.
     */
    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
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

        public NativeBannerAd build() {
            return new NativeBannerAd(this);
        }
    }

    /**
     * Delegates to the protected constructor, which inflates and attaches the view immediately.
     */
    public NativeBannerAd(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);
    }


    // 广告刷新定时器
    private Handler handler = new Handler();
    // 广告刷新任务, 启用刷新时按轮播间隔重复执行
    private Runnable refreshRunnable = new Runnable() {
        // Calls showAd, which re-checks the daily limit and readiness, then reposts itself while
        // refresh is enabled, even when showAd returned false.
        @Override
        public void run() {
            LogUtils.e(LOG_TAG, "mRefreshRunnable---run");
            showAd();
            // Clears any copy queued by loadAd during showAd, so only one run stays pending.
            handler.removeCallbacks(refreshRunnable);
            if (refreshEnabled) {
                handler.postDelayed(refreshRunnable, refreshInterval * 1000);
            }
        }
    };

    /**
     * Shared click handler that forwards the click to the SDK for the current ad.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            adData.onAdClick(v);
        }
    }
}
