// Stand-in for Cocos2d-x's Cocos2dxJavascriptJavaBridge (engine not rebuilt): script code sent to the engine is
// printed and logged under the tag "Cocos".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String js) {
        // This stub only prints and logs the script; Cocos2d-x runs it in its engine.
        System.out.println("Cocos <- " + js);
        Log.i("Cocos", js);
    }
}
