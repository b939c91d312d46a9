/*
 * Builds a JSON object of type, param and msg, then runs SDKManager.<method>(json) as JavaScript
 * through the Cocos2d-x bridge. A failure is logged, not thrown.
 */
package com.dalvilix.wd.platform;

import com.dalvilix.utils.LogUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class CWD {

    private static final String TAG = "CWD";

    public static void sendCallBack(int type, String method, int param, String msg) {
        // Only msg goes through JSONObject.quote, because type and param are ints.
        String jsonStr = "{\"type\":" + type + ",\"param\":" + param + ",\"msg\":" + JSONObject.quote(msg) + "}";
        try {
            LogUtils.e(TAG, "methodName:" + method + ", jsonStr:" + jsonStr);
            Cocos2dxJavascriptJavaBridge.evalString("SDKManager." + method + "(" + jsonStr + ")");
        } catch (Exception e) {
            LogUtils.e(TAG, "methodName:" + method, e);
        }
    }
}
