/*
 * Loads one OPPO native ad through the heytap NativeAd SDK and shows it as a popup interstitial
 * whose layout is picked from the ad id. initAd splits the id and creates the NativeAd. Its
 * listener keeps the first returned ad data, sets isAdReady and reports ready or failed, and
 * initAd then starts the first load. showAd checks the free flag, a per-day show count in shared
 * preferences, the activity, the loaded data, canShow, readiness and a random rate, then stores
 * the raised count and calls showNativeAd. showNativeAd inflates the layout, fills it through
 * AQuery, shows the PopupWindow and reports the exposure; any dismissal reports close and starts
 * the next load.
 */
package com.dalvilix.wd.oppo;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.androidquery.AQuery;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.dalvilix.utils.DensityUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.InterstitialWrapper;

import java.util.List;

/**
 * 描述：原生插屏广告封装
 * <p>
 * 使用前提：必须集成androidQuery
 */

public class NativeInterstitialManager extends InterstitialWrapper {

    private static final String TAG = "NativeInterstitialManager";

    /*
     * OPPO 信息流广告对象
     */
    private NativeAd nativeAd;
    /**
     * Set on every onAdSuccess with a non-empty list, even when that first item is invalid; read
     * by showAd, showNativeAd and onAdClicked.
     */
    private INativeAdData nativeAdData;

    /**
     * Rebuilt around each newly inflated popup view in showNativeAd.
     */
    private AQuery query;

    @Override
    public void initAd() {

        // Returning here leaves nativeAd null, so later loadAd calls only log and the ad never
        // becomes ready.
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'原生插屏广告'初始化失败");
            return;
        }

        // The id may carry a style prefix and a size suffix: "NativeStyle2_12345_300*200" splits
        // into three parts and adId becomes "12345", while an id with no underscore is passed to
        // the SDK whole.
        String[] ids = mAdId.split("_");
        String adId = "";
        if (ids.length >= 2) {
            adId = ids[1];
        } else {
            adId = mAdId;
        }
        LogUtils.e(TAG, "oppoAdId:" + adId);
        //创建广告对象
        nativeAd = new NativeAd(mActivity.get(), adId, new INativeAdListener() {

            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                if (list != null && list.size() > 0) {

                    // Only the first ad of the list is used; an invalid one is reported with code
                    // 9999992 and isAdReady stays false.
                    nativeAdData = list.get(0);

                    if (nativeAdData == null || !nativeAdData.isAdValid()) {
                        LogUtils.e(TAG, "onAdSuccess---onAdFailed");
                        isAdReady = false;
                        if (mListener != null) {
                            mListener.onAdFailed(mParam, "9999992,INativeAdData为空 或 广告无效");
                        }
                        return;
                    }

                    LogUtils.e(TAG, "onAdSuccess---onAdReady");
                    //广告准备完毕
                    isAdReady = true;
                    if (mListener != null) {
                        mListener.onAdReady(mParam);
                    }
                    return;
                }

                LogUtils.e(TAG, "onAdSuccess---'原生插屏广告'广告列表为空");
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "9999992,'原生插屏广告'广告列表为空");
                }
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                // onAdFailed and onAdError both clear readiness and pass the SDK error to the
                // listener as "code,msg".
                int code = nativeAdError.getCode();
                String msg = nativeAdError.getMsg();
                LogUtils.e(TAG, "onAdFailed, code:" + code + ", msg:" + msg);
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdFailed(mParam, code + "," + msg);
                }
            }

            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
                int code = nativeAdError.getCode();
                String msg = nativeAdError.getMsg();
                LogUtils.e(TAG, "onAdError, code:" + code + ", msg:" + msg);
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdFailed(mParam, code + "," + msg);
                }
            }
        });

        // Loading starts right away, so creating the ad also requests the first one.
        loadAd();
    }

    @Override
    public void destroyAd() {
        // Only the SDK object is released; popupWindow and nativeAdData keep their values, and
        // later loadAd calls just log because nativeAd is null.
        isAdReady = false;
        if (nativeAd != null) {
            nativeAd.destroyAd();
            nativeAd = null;
        }
    }

    @Override
    public void loadAd() {
        // Readiness is cleared before each request, so showAd refuses until onAdSuccess accepts a
        // valid ad.
        isAdReady = false;
        if (nativeAd != null) {
            LogUtils.e(TAG, "'原生插屏广告'开始加载");
            //广告加载
            nativeAd.loadAd();
        } else {
            LogUtils.e(TAG, "'原生插屏广告'加载失败，NativeAd 为空");
        }
    }

    @Override
    public boolean showAd() {
        // The key joins the current day from WdUtils with mParam, so each placement param has its
        // own counter and a new day string starts again from the default 0.
        String showCountKey = WdUtils.getCurrentDay() + "_native_interstitial_" + mParam;
        int showCount = (int)SharedPrefsUtils.get(mActivity.get(), "wd_share", showCountKey, 0);
        int limit = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + limit);
        // Checks run in this order, and each one that fails reports onAdFailed and returns false:
        // 9999993 for the limit, 9999994 for the rate skip and 9999992 for all other cases.
        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "请检查'openId'是否正确配置");
            if (mListener != null)
                mListener.onAdFailed(mParam, "9999992,请检查'openId'是否正确配置");
            return false;
        }
        // A limit of -1 means no cap; with limit 3 and showCount 3 the show is refused.
        if ((showCount >= limit && limit != -1)) {
            LogUtils.e(TAG, "展示次数已达上限，'原生插屏广告'展示失败---已展示次数:" + showCount);
            if (mListener != null)
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'原生插屏广告'展示失败");
            return false;
        }
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'原生插屏广告'展示失败");
            if (mListener != null)
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'原生插屏广告'展示失败");
            return false;
        }
        if (nativeAdData == null) {
            LogUtils.e(TAG, "INativeAdData 对象为空，'原生插屏广告'展示失败");
            if (mListener != null)
                mListener.onAdFailed(mParam, "9999992,INativeAdData 对象为空，'原生插屏广告'展示失败");
            return false;
        }
        if (!canShow) {
            LogUtils.e(TAG, "'openId'数据还未请求到，'原生插屏广告'展示失败");
            if (mListener != null)
                mListener.onAdFailed(mParam, "9999992,'openId'数据还未请求到，'原生插屏广告'展示失败");
            return false;
        }
        if (!isAdReady) {
            LogUtils.e(TAG, "广告未准备好，'原生插屏广告'展示失败---已展示次数:" + showCount);
            if (mListener != null)
                mListener.onAdFailed(mParam, "9999992,广告未准备好，'原生插屏广告'展示失败");
            // A not-ready ad starts a new load here, so a later showAd call can succeed.
            loadAd();
            return false;
        }

        float showRate = mAdBean.getShowRate();
        // When WdUtils.rate rejects showRate, the show is skipped and the count is not raised.
        if (!WdUtils.rate(showRate)) {
            LogUtils.e(TAG, "本次不展示'原生插屏广告'---展示概率:" + showRate);
            if (mListener != null)
                mListener.onAdFailed(mParam, "9999994,本次不展示'原生插屏广告'");
            return false;
        }

        // The count is saved before showNativeAd runs, so it records this call whatever
        // showNativeAd then does.
        showCount++;
        SharedPrefsUtils.put(mActivity.get(), "wd_share", showCountKey, showCount);

        LogUtils.e(TAG, "showAd方法调用成功");

        showNativeAd();
        return true;
    }

    private PopupWindow popupWindow;

    /**
     * The builder hands its fields to the protected constructor, which passes them to the
     * inherited init.
     */
    private NativeInterstitialManager(NativeInterstitialBuilder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);
    }

    protected NativeInterstitialManager(Activity activity, @NonNull String adId, String openId, int limit, int param) {
        init(activity, adId, openId, limit, param);
    }

    /**
     * Runs from the popup's dismiss listener. That covers the close button, dismissPopup and a new
     * show replacing a popup that is still showing. Each of these reports onAdClose and reloads,
     * which clears isAdReady.
     */
    private void onPopupClosed() {
        LogUtils.e(TAG, "close");
        if (mListener != null) {
            mListener.onAdClose(mParam);
        }
        loadAd();
    }

    private void showNativeAd() {
        LogUtils.e(TAG, "show---mINativeAdData：" + nativeAdData + ", isAdValid:" + nativeAdData.isAdValid());

        String showCountKey = WdUtils.getCurrentDay() + "_native_interstitial_" + mParam;
        int showCount = (int)SharedPrefsUtils.get(mActivity.get(), "wd_share", showCountKey, 0);

        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'原生插屏广告'无法展示");
            return;
        }

        if (nativeAdData != null && nativeAdData.isAdValid()) {
            LogUtils.e(TAG, "show---展示'原生插屏广告'");

            Context context = mActivity.get().getApplicationContext();

            String[] ids = mAdId.split("_");
            // Without a prefix, the first style layout is used.
            String nativeStyle = "NativeStyle1";
            //广告id格式：样式_广告位id[_x*y]
            if (ids.length >= 2) {
                nativeStyle = ids[0];
            }
            LogUtils.e(TAG, "当前原生插屏id：" + mAdId + ",当前原生插屏使用的样式：" + nativeStyle);
            // Any prefix that is not style 2, 3 or 4 also falls back to the first layout, and the
            // later branches compare against the same names.
            String layoutName = "pld_oppo_native_interstitial_new1";
            if (nativeStyle.equals("NativeStyle2")) {
                layoutName = "pld_oppo_native_interstitial_new2";
            } else if (nativeStyle.equals("NativeStyle3")) {
                layoutName = "pld_oppo_native_interstitial_new3";
            } else if (nativeStyle.equals("NativeStyle4")) {
                layoutName = "pld_oppo_native_interstitial_new4";
            }
            LogUtils.e(TAG, "nativeStyle" + layoutName);
            // Layout and view ids are looked up by resource name at runtime, so the named
            // resources must exist in the host app.
            int layoutId = ResourceUtils.getLayoutId(context, layoutName);
            View view = LayoutInflater.from(mActivity.get()).inflate(layoutId, null, false);
            query = new AQuery(view);

            if (popupWindow != null) {
                // Dismissing a popup that is still showing fires its listener, so the previous ad
                // reports close and a reload starts before the new popup is built.
                popupWindow.dismiss();
            }

            if (nativeStyle.equals("NativeStyle2")) {
                // Style 2 wraps its content and takes neither focus nor outside touches; every
                // other style fills the screen and is focusable through the fourth constructor
                // argument.
                popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(false);
                popupWindow.setFocusable(false);
            } else {
                popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            }

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    LogUtils.e(TAG, "popupWindow---onDismiss");
                    onPopupClosed();
                }
            });

            // The close listener captures this copy, so it dismisses the popup it was built for
            // even after the field is replaced.
            PopupWindow finalPopupWindow = popupWindow;
            int rlContainerViewId = ResourceUtils.getViewId(context, "rl_ad_container");
            query.id(rlContainerViewId).visibility(View.VISIBLE);

            if (nativeAdData.getImgFiles() != null && nativeAdData.getImgFiles().size() > 0) {
                INativeAdFile inativeAdFile = nativeAdData.getImgFiles().get(0);
                LogUtils.e(TAG, "show---url:" + inativeAdFile.getUrl());
                int ivAdImgViewId = ResourceUtils.getViewId(context, "iv_ad_img");
                // Only the first image file of the ad is shown.
                query.id(ivAdImgViewId).image(inativeAdFile.getUrl(), false, true);
            }

            if (nativeAdData.getLogoFile() != null) {
                //广告标识
                int logoViewId = ResourceUtils.getViewId(context, "iv_logo");
                query.id(logoViewId).image(nativeAdData.getLogoFile().getUrl(), false, true);
            }

            String title = nativeAdData.getTitle();
            String desc = nativeAdData.getDesc();
            int interactionType = nativeAdData.getInteractionType();
            LogUtils.e(TAG, "interactionType:" + interactionType);
            // Interaction type 2 sets the button to "点击安装", type 1 to "打开", and any other type to
            // "点击查看".
            if (interactionType == 2) {
                int tvAdButtonViewId = ResourceUtils.getViewId(context, "tv_ad_button");
                query.id(tvAdButtonViewId).text("点击安装");
            } else if (interactionType == 1) {
                int tvAdButtonViewId = ResourceUtils.getViewId(context, "tv_ad_button");
                query.id(tvAdButtonViewId).text("打开");
            } else {
                int tvAdButtonViewId = ResourceUtils.getViewId(context, "tv_ad_button");
                query.id(tvAdButtonViewId).text("点击查看");
            }

            LogUtils.e(TAG, "getClickBnText:" + nativeAdData.getClickBnText());
            String buttonText = nativeAdData.getClickBnText();
            // A non-blank button text from the SDK overrides the default chosen above.
            if(buttonText != null && buttonText.trim().length() > 0){
                int tvAdButtonViewId = ResourceUtils.getViewId(context, "tv_ad_button");
                query.id(tvAdButtonViewId).text(buttonText);
            }

            int tvAdTitleViewId = ResourceUtils.getViewId(context, "tv_ad_title");
            query.id(tvAdTitleViewId).text(title != null ? title : "");
            query.id(tvAdTitleViewId).visibility(title != null ? View.VISIBLE : View.GONE);

            int tvAdDescViewId = ResourceUtils.getViewId(context, "tv_ad_desc");
            query.id(tvAdDescViewId).text(desc != null ? desc : "");
            query.id(tvAdDescViewId).visibility(desc != null ? View.VISIBLE : View.GONE);

            // This step sets the final visibility: style 4 hides both the button and the title.
            // Other styles show both, so a null title still ends up visible with empty text.
            if (nativeStyle.equals("NativeStyle4")) {
                int tvAdButtonViewId = ResourceUtils.getViewId(context, "tv_ad_button");
                query.id(tvAdButtonViewId).visibility(View.GONE);
                tvAdTitleViewId = ResourceUtils.getViewId(context, "tv_ad_title");
                query.id(tvAdTitleViewId).visibility(View.GONE);
            } else {
                int tvAdButtonViewId = ResourceUtils.getViewId(context, "tv_ad_button");
                query.id(tvAdButtonViewId).visibility(View.VISIBLE);
                tvAdTitleViewId = ResourceUtils.getViewId(context, "tv_ad_title");
                query.id(tvAdTitleViewId).visibility(View.VISIBLE);
            }

            //关闭
            int ivCloseViewId = ResourceUtils.getViewId(context, "iv_close");
            query.id(ivCloseViewId).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.e(TAG, "dismiss");
                    finalPopupWindow.dismiss();
                }
            });

            String clickBnText = nativeAdData.getClickBnText();
            if(clickBnText == null){
                clickBnText = "";
            }
            // 广告点击事件
            query.id(rlContainerViewId).text(clickBnText).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.e(TAG, "click---rl_ad_container");
                    onAdClicked(view);
                }
            });

            LogUtils.e(TAG, "show---popupWindow.showAtLocation()");
            if (nativeStyle.equals("NativeStyle2")) {
                // For style 2, a third id part "x*y" gives a dp offset from the centre: "0*100"
                // shifts the popup 100 dp down. Any other form shows it centred.
                if (ids.length == 3) {
                    String sizeStr = ids[2];
                    String[] size = sizeStr.split("\\*");
                    if (size.length == 2) {
                        int x = Integer.parseInt(size[0]);
                        int y = Integer.parseInt(size[1]);
                        x = DensityUtils.dp2px(mActivity.get().getApplicationContext(), x);
                        y = DensityUtils.dp2px(mActivity.get().getApplicationContext(), y);
                        popupWindow.showAtLocation(mActivity.get().getWindow().getDecorView(), Gravity.CENTER, x, y);
                        LogUtils.e(TAG, "showAtLocation" + x + "y" + y);
                    }else{
                        popupWindow.showAtLocation(mActivity.get().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                }else{
                    popupWindow.showAtLocation(mActivity.get().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
            } else {
                popupWindow.showAtLocation(mActivity.get().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
            // Exposure is reported to the SDK with the container view only after showAtLocation
            // has run.
            nativeAdData.onAdShow(query.id(rlContainerViewId).getView());

            //广告展示事件回调，广告曝光成功
            if(mListener != null){
                mListener.onAdShow(mParam);
            }
        } else {
            // This path reports failure and reloads after showAd has already raised the day's
            // count.
            LogUtils.e(TAG, "广告未准备好，'原生插屏广告'展示失败---已展示次数:" + showCount);
            if (mListener != null)
                mListener.onAdFailed(mParam, "9999992,广告未准备好，'原生插屏广告'展示失败");
            loadAd();
        }
    }

    /**
     * Clicks are forwarded to the SDK and the listener only while ad data is present.
     */
    private void onAdClicked(View view) {
        LogUtils.e(TAG, "click");
        if (nativeAdData != null) {
            // 广告点击事件上传
            nativeAdData.onAdClick(view);

            if (mListener != null) {
                mListener.onAdClick(mParam);
            }
        }
    }

    /**
     * Dismissing a showing popup fires its listener, so this also reports close and starts a
     * reload.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Each setter returns the builder for chaining, and any field left unset keeps its Java
     * default of null or 0.
     */
    public static class NativeInterstitialBuilder {
        private Activity activity;
        private String adId;
        private int limit;
        private int param;

        private String openId;

        //获取Activity对象
        public NativeInterstitialBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public NativeInterstitialBuilder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        //获取广告id
        public NativeInterstitialBuilder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public NativeInterstitialBuilder setParam(int param) {
            this.param = param;
            return this;
        }

        public NativeInterstitialBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public NativeInterstitialManager build() {
            return new NativeInterstitialManager(this);
        }
    }

}
