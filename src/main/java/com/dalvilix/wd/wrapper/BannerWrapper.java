/*
 * Base for banner wrappers. It adds closing the banner and a parser that turns a manifest
 * meta-data string into a PositionBean for the subclass to keep in mPositionBean. initPosition
 * maps the first comma-separated word to a gravity and converts up to four following numbers from
 * dp to pixels.
 */
package com.dalvilix.wd.wrapper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.DensityUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.bean.PositionBean;
import com.dalvilix.wd.listener.WBannerListener;

public abstract class BannerWrapper extends BaseAdWrapper<WBannerListener> {

    private static final String TAG = "BannerWrapper";

    protected PositionBean mPositionBean;

    public abstract void closeBanner();

    /**
     * 读取位置配置: "top" / "bottom" / "center"，可跟四个外边距(dp, 左,上,右,下)，
     * 例如 "bottom" 或 "top,0,20,0,0"。未配置时为底部居中
     */
    protected PositionBean initPosition(Activity activity, String metaName) {
        Context context = activity.getApplicationContext();
        String value = AppUtils.getApplicationMetaData(context, metaName);
        if (TextUtils.isEmpty(value)) {
            LogUtils.e(TAG, "'AndroidManifest.xml'中没有'" + metaName + "'属性，使用默认位置: 底部居中");
            return new PositionBean(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
        }
        String[] parts = value.split(",");
        int gravity;
        switch (parts[0].trim()) {
            case "top":
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case "center":
                gravity = Gravity.CENTER;
                break;
            // Any other word, a typo included, falls back to bottom centre.
            default:
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }
        int[] margins = new int[4];
        // Missing margins stay 0 and values past the fourth are ignored; e.g. "top,0,20" gives
        // left 0, top 20 dp, right 0 and bottom 0. A margin that is not an integer throws
        // NumberFormatException.
        for (int i = 0; i < 4 && i + 1 < parts.length; i++) {
            margins[i] = DensityUtils.dp2px(context, Integer.parseInt(parts[i + 1].trim()));
        }
        return new PositionBean(gravity, margins[0], margins[1], margins[2], margins[3]);
    }
}
