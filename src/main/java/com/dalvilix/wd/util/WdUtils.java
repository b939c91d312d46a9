/*
 * Shared helpers for the ad wrappers: a server address kept in a static field, a daily key prefix,
 * a probability check, the strategy request and the release of wrapper maps. init must run before
 * newAdBean. newAdBean builds the strategy URL from that address, calls the blocking get, and
 * copies showRate and isFree from the JSON answer into the given AdBean.
 */
package com.dalvilix.wd.util;

import android.content.Context;

import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.bean.AdBean;
import com.dalvilix.wd.wrapper.BaseAdWrapper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class WdUtils {

    private static final String TAG = "WdUtils";

    // WD服务端地址, 'AndroidManifest.xml'中的'wd_server_url'
    private static volatile String sServerUrl;

    /**
     * 读取WD服务端地址，广告初始化时调用
     */
    public static void init(Context context) {
        sServerUrl = AppUtils.getApplicationMetaData(context, "wd_server_url");
    }

    /**
     * 当天日期，用作每日展示次数的key前缀
     */
    public static String getCurrentDay() {
        // Uses the default time zone, so the prefix changes at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }

    /**
     * 按展示概率(0~1)决定本次是否展示
     */
    public static boolean rate(float showRate) {
        // nextFloat is uniform in [0, 1), so 0 never shows, 1 always shows and 0.3 shows on about
        // 30% of calls.
        return new Random().nextFloat() < showRate;
    }

    /**
     * 向WD服务端请求 openId 在当前版本的策略(阻塞，须在子线程调用)。
     * 请求失败或 openId 未知时 isFree 为 true
     */
    public static void newAdBean(AdBean adBean, String openId, int versionCode) {
        try {
            // showRate is read before isFree, so if the isFree key is missing, showRate is already
            // set when the exception jumps to the catch.
            JSONObject json = new JSONObject(get(sServerUrl + "/strategy?openId=" + URLEncoder.encode(openId, "UTF-8") + "&versionCode=" + versionCode));
            adBean.setShowRate((float) json.getDouble("showRate"));
            adBean.setFree(json.getBoolean("isFree"));
            LogUtils.e(TAG, "newAdBean---openId:" + openId + ", isFree:" + adBean.isFree() + ", showRate:" + adBean.getShowRate());
        } catch (Exception e) {
            LogUtils.e(TAG, "newAdBean---openId:" + openId + ", Exception:", e);
            // Any failure, including bad JSON or a missing key, leaves the scene ad-free, while
            // showRate keeps whatever it already held.
            adBean.setFree(true);
        }
    }

    /**
     * 向WD服务端发GET请求(阻塞，须在子线程调用)，返回应答内容；应答码不是200时抛出异常
     */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            // Any status other than 200, including other 2xx codes, becomes an IOException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("请求失败, code:" + connection.getResponseCode() + ", url:" + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Runs after a normal return and after every exception.
            connection.disconnect();
        }
    }

    /**
     * 销毁 map 中的每个广告并清空
     */
    public static void onClean(Map<String, ? extends BaseAdWrapper> map) {
        for (BaseAdWrapper wrapper : map.values()) {
            // Null values are skipped, but the map is still cleared.
            if (wrapper != null) {
                wrapper.destroyAd();
            }
        }
        map.clear();
    }
}
