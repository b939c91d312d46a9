// Stand-in for Unity's UnityPlayer (engine not rebuilt): a message to a game object's script is printed and
// logged under the tag "Unity" as "<object>.<method> <message>".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = obj + "." + method + " " + msg;
        System.out.println("Unity <- " + line);
        Log.i("Unity", line);
    }
}
