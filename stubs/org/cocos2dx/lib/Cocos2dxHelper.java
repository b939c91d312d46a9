// Stand-in for Cocos2d-x's Cocos2dxHelper (engine not rebuilt): the engine hands in its activity with init(activity).
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity activity;

    public static void init(Activity activity) {
        // This stub only keeps the activity; Cocos2d-x's init also sets up engine assets.
        Cocos2dxHelper.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }
}
