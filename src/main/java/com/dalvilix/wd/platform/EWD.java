/*
 * Base Activity for an Egret native game. onCreate creates EgretNativeAndroid, initialises the SDK
 * behind WdSDKProxy.$() unless an earlier Activity already has, and forwards each lifecycle,
 * intent, activity-result and permission callback it overrides to that SDK. Subclasses register
 * their game-facing functions in setChannelExternalInterfaces and answer the game through
 * sendCallBack.
 */
package com.dalvilix.wd.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.WdSDKProxy;
import com.dalvilix.wd.listener.WInitListener;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

public abstract class EWD extends Activity {

    private static final String TAG = "EWD";

    protected EgretNativeAndroid mNativeAndroid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initActivity, so an onInit reply can use sendCallBack even if it arrives
        // during that call.
        mNativeAndroid = new EgretNativeAndroid(this);
        // Skipped when hasInitActivity is already true, so initialisation runs once. Its result
        // reaches the game as type 100 on interface onInit, carrying the SDK's code and message.
        if (!WdSDKProxy.$().hasInitActivity()) {
            LogUtils.e(TAG, "未在前面的Activity中初始化过，进行广告SDK初始化");
            WdSDKProxy.$().initActivity(this, true, new WInitListener() {
                @Override
                public void onInit(int code, String msg) {
                    LogUtils.e(TAG, "initActivity---onInit");
                    sendCallBack(100, "onInit", code, msg);
                }
            });
        }
        WdSDKProxy.$().onCreate(this);
        // Called last in onCreate, after the SDK has been given this Activity.
        setChannelExternalInterfaces();
    }

    @Override
    protected void onStart() {
        super.onStart();
        WdSDKProxy.$().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WdSDKProxy.$().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WdSDKProxy.$().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WdSDKProxy.$().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WdSDKProxy.$().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Forwarded before super.onDestroy, the reverse of the other callbacks, so the SDK sees
        // the Activity before it is torn down.
        WdSDKProxy.$().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WdSDKProxy.$().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WdSDKProxy.$().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WdSDKProxy.$().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected abstract void setChannelExternalInterfaces();

    /**
     * Uses the same JSON shape as CWD.sendCallBack, but hands it to the named Egret external
     * interface instead of evaluating script. Exceptions are logged and swallowed.
     */
    protected void sendCallBack(int type, String method, int param, String msg) {
        String jsonStr = "{\"type\":" + type + ",\"param\":" + param + ",\"msg\":" + JSONObject.quote(msg) + "}";
        try {
            LogUtils.e(TAG, "methodName:" + method + ", jsonStr:" + jsonStr);
            mNativeAndroid.callExternalInterface(method, jsonStr);
        } catch (Exception e) {
            LogUtils.e(TAG, "methodName:" + method, e);
        }
    }
}
