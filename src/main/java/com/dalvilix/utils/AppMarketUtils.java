/*
 * Opens the store details page for a package through the oppomarket URI scheme. When no installed
 * app handles that URI, the error is logged instead of being thrown.
 */
package com.dalvilix.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppMarketUtils {

    private static final String TAG = "AppMarketUtils";

    /**
     * 打开OPPO软件商店中该应用的详情页
     */
    public static void toOppoMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("oppomarket://details?packagename=" + packageName));
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "未找到OPPO软件商店，无法打开应用详情页", e);
        }
    }
}
