// Stand-in for the OPPO ad SDK's MobAdManager (not rebuilt): init keeps the app id; the stand-in ads load only after it.
package com.heytap.msp.mobad.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MobAdManager {
    // failures the stand-in ads report
    public static final int CODE_NOT_INIT = -1;
    public static final String MSG_NOT_INIT = "MobAdManager.init was not called";
    public static final int CODE_NOT_READY = -2;
    public static final String MSG_NOT_READY = "ad not loaded";

    private static final MobAdManager INSTANCE = new MobAdManager();
    private String appId;

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams params) {
        this.appId = appId;
        Log.i("MobAd", "init appId=" + appId);
    }

    public void exit(Activity activity) {
        appId = null;
        Log.i("MobAd", "exit");
    }

    // used by the stand-in ads
    public boolean hasInit() {
        return appId != null;
    }
}
