// Stand-in for Egret's EgretNativeAndroid runtime (not rebuilt): keeps the named external interfaces, which
// callFromScript(name, arg) calls as a game script would; what the runtime receives through callExternalInterface
// is printed and logged under the tag "Egret" as "<name> <value>".
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();

    public EgretNativeAndroid(Context context) {
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String value) {
        // Egret hands this to the game script; this stub only prints and logs it.
        String line = name + " " + value;
        System.out.println("Egret <- " + line);
        Log.i("Egret", line);
    }

    // a game script calls a registered interface
    public void callFromScript(String name, String arg) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback != null) callback.callback(arg);
        else Log.i("Egret", "no external interface " + name);
    }
}
