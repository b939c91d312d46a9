/*
 * Shows a template native banner inside a FrameLayout laid over the activity's decor view, with
 * its position, size and refresh interval read from manifest meta-data keyed by mParam. The
 * constructor reads that configuration and builds the container, and initAd creates the SDK ad
 * object whose listener puts the returned view into the container and forwards events to
 * mListener. showAd checks the configuration and a per-day show counter, then calls loadAd, which
 * also starts a Handler loop that calls showAd again every refreshInterval seconds. onAdShow
 * increments the counter that showAd compares with the show limit. closeBanner and destroyAd stop
 * the loop and release the SDK objects, so loadAd only logs until initAd runs again.
 */
package com.dalvilix.wd.oppo;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.BannerWrapper;

import java.util.List;

/**
 * 原生模板Banner广告
 */
@Deprecated
public class NativeTempletBannerManager extends BannerWrapper {

    private static final String TAG = "NativeTempletBannerManager";

    //原生模板广告
    private NativeTempletAd nativeAd;

    //原生模板视图
    private INativeTempletAdView adView;

    //视图容器
    private FrameLayout container;

    //宽dp
    private int adWidth = 300;

    //高dp
    private int adHeight = 60;

    //刷新时间间隔
    private int refreshInterval;

    //定时任务状态
    private boolean refreshScheduled = false;

    //是否允许定时刷新
    private boolean refreshEnabled = false;

    /**
     * Created without an explicit Looper, so it uses the constructing thread's Looper and
     * refreshTask runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Each tick calls showAd, which calls loadAd on success; loadAd posts nothing while
     * refreshScheduled is true, so this task re-posts itself instead. removeCallbacks first drops
     * any pending copy, keeping at most one queued; with refreshInterval 10 the delay is 10000 ms.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            //轮播时间到刷新广告
            showAd();
            handler.removeCallbacks(refreshTask);
            // refreshEnabled never goes back to false, so the loop ends only through
            // removeCallbacks in destroyAd or closeBanner.
            if (refreshEnabled) {
                handler.postDelayed(this, refreshInterval * 1000);
            }
        }
    };

    /**
     * Collects constructor arguments; build passes limit before param, matching the protected
     * constructor's order.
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

        public NativeTempletBannerManager build(){
            return new NativeTempletBannerManager(this) ;
        }
    }


    /**
     * activity must not be null, because the delegate constructor builds the container from it and
     * adds it to its window.
     */
    public NativeTempletBannerManager(Builder builder) {
        this(builder.activity,builder.adId, builder.openId, builder.limit, builder.param);
    }

    @Override
    public void destroyAd() {
        if (nativeAd != null) {
            nativeAd.destroyAd();
            nativeAd = null;
        }

        if(adView != null){
            adView.destroy();
            adView = null;
        }

        // Clearing refreshScheduled lets the next loadAd start the refresh loop again.
        handler.removeCallbacks(refreshTask);
        refreshScheduled = false;
        LogUtils.e(TAG,"destroyAd---停止定时任务");
    }


    @Override
    public void initAd() {

        // Without an activity nativeAd stays null, so later loadAd calls only log.
        if (mActivity.get() == null) {
            LogUtils.e(TAG,"activity对象为空，'原生模板Banner广告'初始化失败");
            return;
        }


        // 构造原生模板广告尺寸
        NativeAdSize adSize = new NativeAdSize.Builder().
                setWidthInDp(adWidth). // 单位: dp
                setHeightInDp(adHeight). // 单位: dp
                build();

        // 实例化原生模板广告
        nativeAd = new NativeTempletAd(mActivity.get(), mAdId, adSize, new INativeTempletAdListener() {
            @Override
            public void onAdSuccess(List<INativeTempletAdView> list) {
                // Only the first view of the list is used; a null or empty list is reported as a
                // failure below.
                if(list!=null && list.size()>0){
                    // The previous view is destroyed before it is replaced, so each refresh
                    // releases the view it swaps out.
                    if(adView!=null){
                        adView.destroy();
                    }

                    // onAdClose hides the container, so a later successful load must make it
                    // visible again.
                    if(container.getVisibility()!=View.VISIBLE){
                        container.setVisibility(View.VISIBLE);
                    }

                    if(container.getChildCount()>0){
                        container.removeAllViews();
                    }

                    adView = list.get(0);
                    View ad = adView.getAdView();

                    LogUtils.e(TAG,"onAdSuccess---onAdReady");
                    // Ready is reported as soon as a view is received, before it is added or
                    // rendered; rendering problems arrive later through onRenderFailed.
                    isAdReady = true;
                    if (mListener != null) {
                        mListener.onAdReady(mParam);
                    }

                    // If getAdView returns null, nothing is added and render is not called,
                    // although ready has already been reported.
                    if(ad != null){
                        container.addView(ad);
                        adView.render();
                    }
                }else{
                    // isAdReady stays false here, because loadAd cleared it before the request.
                    LogUtils.e(TAG,"onAdSuccess---'原生模板Banner广告'广告列表为空");
                    if (mListener != null) {
                        mListener.onAdFailed(mParam,"9999992,'原生模板Banner广告'广告列表为空");
                    }
                }
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                int code = nativeAdError.getCode();
                String msg = nativeAdError.getMsg();
                LogUtils.e(TAG,"onAdFailed, code:" + code + ", msg:" + msg);
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdFailed(mParam,code + "," + msg);
                }
            }

            @Override
            public void onAdClick(INativeTempletAdView nativeTempletAdView) {
                LogUtils.e(TAG,"onAdClick");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onAdShow(INativeTempletAdView nativeTempletAdView) {
                LogUtils.e(TAG,"onAdShow");
                if (mListener != null) {
                    mListener.onAdShow(mParam);
                }
                //增加展示次数
                String key = WdUtils.getCurrentDay() + "_native_banner_" + mParam;
                // Uses the same day-based key that showAd reads, so impressions count toward the
                // daily limit; the third impression of a day stores 3.
                int currentTimes = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
                SharedPrefsUtils.put(mActivity.get(), "wd_share", key, currentTimes + 1);
            }

            @Override
            public void onAdClose(INativeTempletAdView nativeTempletAdView) {
                LogUtils.e(TAG,"onAdClose");
                // The refresh loop keeps running after a close, so the next tick may load and show
                // a new banner.
                if(container!=null && container.getChildCount()>0){
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }

                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
            }

            @Override
            public void onRenderFailed(NativeAdError nativeAdError, INativeTempletAdView nativeTempletAdView) {
                int code = nativeAdError.getCode();
                String msg = nativeAdError.getMsg();
                LogUtils.e(TAG,"onRenderFailed, code:" + code + ", msg:" + msg);
                // A render failure withdraws the earlier ready state that onAdSuccess set.
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdFailed(mParam,code + "," + msg);
                }
            }

            @Override
            public void onRenderSuccess(INativeTempletAdView nativeTempletAdView) {
                LogUtils.e(TAG,"onRenderSuccess");
            }
        });

    }

    @Override
    public void loadAd() {

        // Only the first call after construction, closeBanner or destroyAd starts the loop; later
        // calls see refreshScheduled and skip it. An interval of zero or less never starts it.
        if(!refreshScheduled){
            handler.removeCallbacks(refreshTask);
            if(refreshEnabled){
                handler.postDelayed(refreshTask, refreshInterval * 1000);
                refreshScheduled = true;
            }
        }

        // Cleared before each request, so ready means the latest request has returned a view.
        isAdReady = false;
        if (nativeAd != null) {
            LogUtils.e(TAG,"'原生模板Banner广告'开始加载");
            nativeAd.loadAd();
        } else {
            LogUtils.e(TAG,"'原生模板Banner广告'加载失败，NativeTempletAd 为空");
        }
    }


    /**
     * Checks in order: free configuration, daily limit, activity, then canShow. A limit of -1
     * means unlimited; with a limit of 5 and a counter of 5 it returns false without calling the
     * listener, unlike the other failing branches. Success means a load was started, not that
     * anything is on screen yet.
     */
    @Override
    public boolean showAd() {
        String key = WdUtils.getCurrentDay() + "_native_banner_" + mParam;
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
        }else if (currentTimes >= limitTimes && limitTimes != -1) {
            //already reach limit times
            return false;
        } else if (mActivity.get() == null ) {
            //not activity set
            LogUtils.e(TAG,"activity对象为空，'原生模板Banner广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam,"9999992,activity对象为空，'原生模板Banner广告'展示失败");
            }
            return false;
        } else if(!canShow){
            //数据还未请求到
            LogUtils.e(TAG,"'openId'数据还未请求到，'原生模板Banner广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam,"9999992,'openId'数据还未请求到，'原生模板Banner广告'展示失败");
            }
            return false;
        }else {
            LogUtils.e(TAG,"showAd方法调用成功");
            loadAd();
            return true;
        }
    }


    /**
     * The helpers below read mParam and mActivity, so they run after init; loadPosition must run
     * before the layout params because they read mPositionBean.
     */
    protected NativeTempletBannerManager(Activity activity,@NonNull String adId,String openId,int limit,int param) {

        init(activity,adId,openId,limit,param);

        loadPosition();

        initSize();

        initRefreshInterval();

        // The empty container is attached at construction with WRAP_CONTENT size, so it takes the
        // ad view's size and the gravity and margins from the position configuration.
        container = new FrameLayout(activity);
        FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl_lp.gravity = mPositionBean.getGravity();
        fl_lp.topMargin = mPositionBean.getTopMargin();
        fl_lp.bottomMargin = mPositionBean.getBottomMargin();
        fl_lp.leftMargin = mPositionBean.getLeftMargin();
        fl_lp.rightMargin = mPositionBean.getRightMargin();
        container.setLayoutParams(fl_lp);

        ((ViewGroup)activity.getWindow().getDecorView()).addView(container);
    }

    /**
     * Reads meta-data such as "320*50" as width and height in dp, giving 320 and 50; when the
     * value is empty or has no '*', the defaults 300 by 60 stay. Both parts go through
     * Integer.parseInt, and any text after a second '*' is ignored. initAd reads the result when
     * it builds the ad size.
     */
    private void initSize(){

        String metaName = "native_banner_size_" + mParam;
        LogUtils.e(TAG,"initSize---metaName:" + metaName);

        String metaValue = AppUtils.getApplicationMetaData(mActivity.get().getApplicationContext(),metaName);
        if(TextUtils.isEmpty(metaValue)){
            LogUtils.e(TAG,"'AndroidManifest.xml'中的'"+metaName+"'属性不能为空");
        }else if(!metaValue.contains("*")){
            LogUtils.e(TAG,"'AndroidManifest.xml'中的'"+metaName+"'属性配置错误: 宽高必须以'*'分隔");
        }else{
            //宽高单位dp
            String[] sizeStr = metaValue.split("\\*");
            adWidth = Integer.parseInt(sizeStr[0]);
            adHeight = Integer.parseInt(sizeStr[1]);
        }

        LogUtils.e(TAG,"'原生模板Banner广告'(param="+mParam+") 尺寸(dp) width:" + adWidth + ", height:" + adHeight);
    }

    /**
     * The value is in seconds: missing meta-data gives 10, "30" gives posts every 30000 ms, and 0
     * or a negative number leaves the refresh loop disabled.
     */
    private void initRefreshInterval(){
        String metaName = "native_banner_refresh_interval_" + mParam;
        LogUtils.e(TAG,"initRefreshInterval---metaName:" + metaName);
        String metaValue = AppUtils.getApplicationMetaData(mActivity.get().getApplicationContext(),metaName);

        if(TextUtils.isEmpty(metaValue)){
            refreshInterval = 10;
        }else{
            refreshInterval = Integer.parseInt(metaValue);
        }

        if(refreshInterval > 0){
            refreshEnabled = true;
        }

        LogUtils.e(TAG,"'原生模板Banner广告'轮播时间间隔(s): " + refreshInterval);
    }

    private void loadPosition(){
        String metaName = "native_banner_position_" + mParam;
        mPositionBean = initPosition(mActivity.get(), metaName);
        LogUtils.e(TAG,"'原生模板Banner广告'(param="+mParam+") 位置:" + mPositionBean.toString());
    }


    /**
     * Unlike destroyAd, this also empties the container, which stays attached to the decor view;
     * afterwards nativeAd is null until initAd runs again.
     */
    @Override
    public void closeBanner() {
        container.removeAllViews();
        handler.removeCallbacks(refreshTask);
        refreshScheduled = false;

        if(nativeAd != null){
            nativeAd.destroyAd();
            nativeAd = null;
        }

        if(adView != null){
            adView.destroy();
            adView = null;
        }
    }

}
