/*
 * Reads the app's own package data through PackageManager: one manifest meta-data value as a
 * string, and the version code. Both methods catch NameNotFoundException, log it through LogUtils
 * and return null or 0.
 */
package com.dalvilix.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * 读取'AndroidManifest.xml'中 application 下的 meta-data，没有时返回 null
     * (aapt 把数字值存成 int，所以用 get 再转成字符串)
     */
    public static String getApplicationMetaData(Context context, String name) {
        try {
            // GET_META_DATA is what makes metaData filled in; without it metaData stays null and
            // null is returned.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(name) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getApplicationMetaData---Exception:", e);
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getVersionCode---Exception:", e);
            return 0;
        }
    }
}
