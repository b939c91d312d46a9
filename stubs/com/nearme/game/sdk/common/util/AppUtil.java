// Stand-in for the OPPO game centre SDK's AppUtil (not rebuilt): ends the game by finishing its activity
// (the test JVM keeps running).
package com.nearme.game.sdk.common.util;

import android.app.Activity;
import android.util.Log;

public class AppUtil {
    public static void exitGameProcess(Activity activity) {
        Log.i("GameCenter", "exitGameProcess");
        activity.finish();
    }
}
