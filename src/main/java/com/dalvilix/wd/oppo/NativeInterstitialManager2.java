/*
 * Loads one native ad through the SDK's NativeAd, keeps the first result in adData, and on request
 * shows it in a full-screen PopupWindow built from a layout looked up by name. initAd creates the
 * NativeAd with a listener that sets isAdReady and forwards ready or failed events to mListener,
 * then starts the first load. showAd runs a chain of checks before calling showPopup: the ad
 * bean's free flag, a per-day show count kept in shared preferences, the activity, the loaded
 * data, canShow (set by initTime's background thread) and a random show rate. Closing the popup
 * reports the close and loads the next ad, so loads and shows alternate.
 */
package com.dalvilix.wd.oppo;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.androidquery.AQuery;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.bean.OnlyOne;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.OnlyInterstitialWrapper;

import java.util.Iterator;
import java.util.List;

/**
 * 原生插屏广告
 */
public class NativeInterstitialManager2 extends OnlyInterstitialWrapper {

    private static final String LOG_TAG = "OnlyNativeInterstitialManager";

    /**
     * Created by initAd; it is null before that and after destroyAd, and in both cases loadAd only
     * logs.
     */
    private NativeAd nativeAd = null;
    private AQuery query;
    /**
     * Holds the first entry of the latest successful load, assigned before its validity is
     * checked, so an invalid ad still replaces the previous one.
     */
    private INativeAdData adData;

    /**
     * Passes the builder values to the inherited init in the order activity, adId, openId, limit,
     * param; any setter that was not called leaves null or 0.
     */
    public NativeInterstitialManager2(Builder builder) {
        init(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);
    }

    @Override
    public void destroyAd() {
        // Cleared first so a later showAd takes the not-ready path; adData itself is kept.
        isAdReady = false;
        if (nativeAd != null) {
            nativeAd.destroyAd();
            nativeAd = null;
        }
    }

    @Override
    public void initAd() {
        // mActivity.get() can return null; in that case no NativeAd is built and no load starts.
        if (mActivity.get() == null) {
            LogUtils.e(LOG_TAG, "activity对象为空，'原生插屏广告(1对多)'初始化失败");
            return;
        }
        nativeAd = new NativeAd(mActivity.get(), mAdId, new INativeAdListener() {
            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                // Failures are reported to the listener as one "code,msg" string, the same shape
                // as the fixed-code messages used elsewhere in this class.
                int code = nativeAdError.getCode();
                String msg = nativeAdError.getMsg();
                LogUtils.e(LOG_TAG, "onAdFailed, code:" + code + ", msg:" + msg);
                isAdReady = false;
                if (mListener != null){
                    mListener.onAdFailed(mParam, code+","+msg);
                }
            }

            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                // Only the first list entry is used; a null or empty list is reported as a failure
                // and leaves the ad not ready.
                if (list != null && list.size() > 0) {
                    adData = list.get(0);
                    if (adData != null && adData.isAdValid()){
                        LogUtils.e(LOG_TAG, "onAdSuccess---onAdReady");
                        isAdReady = true;
                        if (mListener != null){
                            mListener.onAdReady(mParam);
                        }
                    }else{
                        LogUtils.e(LOG_TAG, "onAdSuccess---onAdFailed");
                        isAdReady = false;
                        if (mListener != null){
                            mListener.onAdFailed(mParam,"9999992,INativeAdData为空 或 广告无效");
                        }
                    }
                } else {
                    LogUtils.e(LOG_TAG, "onAdSuccess---'原生插屏广告(1对多)'广告列表为空");
                    isAdReady = false;
                    if (mListener != null){
                        mListener.onAdFailed(mParam,"9999992,'原生插屏广告(1对多)'广告列表为空");
                    }
                }
            }

            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
                // Handled exactly like onAdFailed, and the ad data passed in is ignored.
                int code = nativeAdError.getCode();
                String msg = nativeAdError.getMsg();
                LogUtils.e(LOG_TAG, "onAdError, code:" + code + ", msg:" + msg);
                isAdReady = false;
                if (mListener != null){
                    mListener.onAdFailed(mParam, code+","+msg);
                }
            }
        });
        // Loading starts right after creation, so the caller needs no separate loadAd call.
        loadAd();
    }

    @Override
    public void initTime() {
        // Runs off the calling thread: each scene entry's ad bean is passed to WdUtils.newAdBean
        // with its openId and the app version code, and an exception on one key is logged while
        // the loop continues. canShow becomes true once the loop ends, even if some entries
        // failed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int versionCode = AppUtils.getVersionCode(mActivity.get());
                Iterator<String> it = mSceneMap.keySet().iterator();
                while (it.hasNext()){
                    String key = it.next();
                    try {
                        OnlyOne vo = mSceneMap.get(key);
                        if (vo != null){
                            WdUtils.newAdBean(vo.getAdBean(), vo.getOpenId(), versionCode);
                        }else{
                            LogUtils.e(LOG_TAG, "mSceneMap---key:"+key+"---value:null");
                        }
                    }catch (Exception e){
                        LogUtils.e(LOG_TAG, "initTime---Exception:", e);
                    }
                }
                canShow = true;
            }
        }).start();
    }

    @Override
    public void loadAd() {
        // Reset before requesting so that a showAd call before the callback arrives is rejected.
        isAdReady = false;
        if (nativeAd != null){
            LogUtils.e(LOG_TAG, "'原生插屏广告(1对多)'开始加载");
            nativeAd.loadAd();
        }else{
            LogUtils.e(LOG_TAG, "'原生插屏广告(1对多)'加载失败，NativeAd 为空");
        }
    }

    @Override
    public boolean showAd() {
        // The key joins the current day with mParam, so each param has its own counter that starts
        // again when the day string changes; for example, param 3 on day D gives D +
        // "_only_native_interstitial_3".
        String key = WdUtils.getCurrentDay()+"_only_native_interstitial_"+mParam;
        // A missing key reads as 0.
        int currentTimes = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        int limit = mAdBean.getShowLimit();
        LogUtils.e(LOG_TAG, "showAd---openId:"+mOpenId+", limit:"+limit);
        // The checks run in this fixed order, and the first one that fails reports and returns
        // false; only the not-ready branch below also starts a reload.
        if (mAdBean.isFree()) {
            LogUtils.e(LOG_TAG, "请检查'openId'是否正确配置");
            if (mListener != null){
                mListener.onAdFailed(mParam, "9999992,请检查'openId'是否正确配置");
            }
            return false;
        }
        // A limit of -1 means no limit; with limit 3 the call is rejected once currentTimes
        // reaches 3.
        if (currentTimes >= limit && limit != -1){
            LogUtils.e(LOG_TAG, "展示次数已达上限，'原生插屏广告(1对多)'展示失败---已展示次数:"+currentTimes);
            if (mListener != null){
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'原生插屏广告(1对多)'展示失败");
            }
            return false;
        }
        if (mActivity.get() == null) {
            LogUtils.e(LOG_TAG, "activity对象为空，'原生插屏广告(1对多)'展示失败");
            if (mListener != null){
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'原生插屏广告(1对多)'展示失败");
            }
            return false;
        }
        if (adData == null){
            LogUtils.e(LOG_TAG, "INativeAdData 对象为空，'原生插屏广告(1对多)'展示失败");
            if (mListener != null){
                mListener.onAdFailed(mParam, "9999992,INativeAdData 对象为空，'原生插屏广告(1对多)'展示失败");
            }
            return false;
        }
        if (!canShow){
            LogUtils.e(LOG_TAG, "'openId'数据还未请求到，'原生插屏广告(1对多)'展示失败");
            if (mListener != null){
                mListener.onAdFailed(mParam, "9999992,'openId'数据还未请求到，'原生插屏广告(1对多)'展示失败");
            }
            return false;
        }
        if (isAdReady){
            float rate = mAdBean.getShowRate();
            if (WdUtils.rate(rate)){
                // The count is stored before the popup is built, so a show that showPopup later
                // drops still counts toward the daily limit.
                SharedPrefsUtils.put(mActivity.get(), "wd_share", key, currentTimes+1);
                LogUtils.e(LOG_TAG, "showAd方法调用成功");
                showPopup();
                return true;
            }else{
                // A negative roll counts nothing and leaves isAdReady set, so the same loaded ad
                // can pass on a later call.
                LogUtils.e(LOG_TAG, "本次不展示'原生插屏广告(1对多)'---展示概率:"+rate);
                if (mListener != null){
                    mListener.onAdFailed(mParam, "9999994,本次不展示'原生插屏广告(1对多)'");
                }
                return false;
            }
        }else{
            LogUtils.e(LOG_TAG, "广告未准备好，'原生插屏广告(1对多)'展示失败---已展示次数:"+currentTimes);
            if (mListener!=null){
                mListener.onAdFailed(mParam, "9999992,广告未准备好，'原生插屏广告(1对多)'展示失败");
            }

            // Requests a fresh ad, and the ad stays not ready until the listener reports success.
            loadAd();
            return false;
        }
    }

    private void showPopup(){
        LogUtils.e(LOG_TAG, "show---mINativeAdData："+adData+", isAdValid:"+adData.isAdValid());

        // Recomputes the same key only so the failure branch can log the current count.
        String key = WdUtils.getCurrentDay()+"_only_native_interstitial_"+mParam;
        final int currentTimes = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);

        if (mActivity.get() == null){
            LogUtils.e(LOG_TAG, "activity对象为空，'原生插屏广告(1对多)'无法展示");
            return;
        }

        // The ad may have become invalid since it loaded, so validity is checked again, and an
        // invalid ad is reported and reloaded.
        if (adData != null && adData.isAdValid()){
            LogUtils.e(LOG_TAG, "show---展示'原生插屏广告(1对多)'");

            Context context = mActivity.get().getApplicationContext();

            // The layout and every view id are resolved by name through ResourceUtils, so the
            // layout must contain rl_ad_container, iv_ad_img, iv_logo, tv_ad_title, tv_ad_desc,
            // iv_close and rl_ad_content.
            View rootView = LayoutInflater.from(mActivity.get()).inflate(ResourceUtils.getLayoutId(context, "pld_oppo_native_interstitial"), null, false);
            query = new AQuery(rootView);

            //创建popupWindow
            final PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            //关闭时回调
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // Every dismissal, whether from the close button or from the focusable window
                // being dismissed another way, goes through handleClose.
                @Override
                public void onDismiss() {
                    LogUtils.e(LOG_TAG, "popupWindow---onDismiss");
                    handleClose();
                }
            });

            //控制view的展示与隐藏
            query.id(ResourceUtils.getViewId(context, "rl_ad_container")).visibility(View.VISIBLE);

            //加载广告图片
            if (adData.getImgFiles() != null && adData.getImgFiles().size() > 0){
                // Only the first image file is shown, even when the ad carries several.
                INativeAdFile file = adData.getImgFiles().get(0);
                LogUtils.e(LOG_TAG, "show---url:"+file.getUrl());
                //不使用内存缓存，使用文件缓存
                query.id(ResourceUtils.getViewId(context, "iv_ad_img")).image(file.getUrl(), false, true);
            }
            if (adData.getLogoFile() != null){
                query.id(ResourceUtils.getViewId(context, "iv_logo")).image(adData.getLogoFile().getUrl(), false, true);
            }

            // A null title or description hides its view, while an empty string keeps it visible
            // with no text.
            String title = adData.getTitle();
            String desc = adData.getDesc();
            query.id(ResourceUtils.getViewId(context, "tv_ad_title")).text(title != null? title : "");
            query.id(ResourceUtils.getViewId(context, "tv_ad_title")).visibility(title != null? View.VISIBLE : View.GONE);
            query.id(ResourceUtils.getViewId(context, "tv_ad_desc")).text(desc != null? desc : "");
            query.id(ResourceUtils.getViewId(context, "tv_ad_desc")).visibility(desc != null? View.VISIBLE : View.GONE);

            // The close button only dismisses the popup; reporting the close and reloading happen
            // in onDismiss.
            query.id(ResourceUtils.getViewId(context, "iv_close")).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e(LOG_TAG, "dismiss");
                    popupWindow.dismiss();
                }
            });

            // rl_ad_content shows the click-button text, or nothing when that text is null, and it
            // is the only view that reports ad clicks.
            query.id(ResourceUtils.getViewId(context, "rl_ad_content")).text(adData.getClickBnText() != null? adData.getClickBnText() : "").clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e(LOG_TAG, "click---rl_ad_content");
                    handleClick(v);
                }
            });

            //展示popupWindow
            popupWindow.showAtLocation(mActivity.get().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            LogUtils.e(LOG_TAG, "show---popupWindow.showAtLocation()");
            // The SDK is told about the show with the container view only after the popup is on
            // screen; the listener is notified after that.
            adData.onAdShow(query.id(ResourceUtils.getViewId(context, "rl_ad_container")).getView());
            if (mListener != null){
                mListener.onAdShow(mParam);
            }
        }else{
            LogUtils.e(LOG_TAG, "广告未准备好，'原生插屏广告(1对多)'展示失败---已展示次数:"+currentTimes);
            if (mListener!=null){
                mListener.onAdFailed(mParam, "9999992,广告未准备好，'原生插屏广告(1对多)'展示失败");
            }
            loadAd();
        }
    }

    //点击广告
    private void handleClick(View v) {
        // Clicks are ignored when adData is null; otherwise the SDK receives the clicked view
        // before the listener is told.
        LogUtils.e(LOG_TAG, "click");
        if (adData != null) {
            adData.onAdClick(v);
            if (mListener != null){
                mListener.onAdClick(mParam);
            }
        }
    }

    //关闭广告
    private void handleClose() {
        // Reloading after each close prepares the next show; until the new ad arrives, showAd
        // takes the not-ready path.
        LogUtils.e(LOG_TAG, "close");
        if (mListener != null){
            mListener.onAdClose(mParam);
        }
        loadAd();
    }

    /**
     * Collects the construction values; each setter returns the same builder for chaining, and an
     * unset field stays null or 0.
     */
    public static class Builder{

        private Activity activity;
        private String openId;
        private String adId;
        private int param;
        private int limit;

        public Builder(){}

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

        /**
         * Each call creates a new manager from the values set so far.
         */
        public NativeInterstitialManager2 build(){
            return new NativeInterstitialManager2(this);
        }
    }
}
