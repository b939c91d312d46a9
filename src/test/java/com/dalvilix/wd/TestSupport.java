package com.dalvilix.wd;

import android.os.Looper;

import com.dalvilix.wd.oppo.WdSDKWrapper;
import com.dalvilix.wd.platform.UWD;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import wdserver.WdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: Robolectric keeps statics across tests, so each test starts as a new game process would
 * (a fresh channel singleton, the WD server replacement on the manifest's wd_server_url port).
 */
public final class TestSupport {

    /**
     * Must match the port in the manifest's wd_server_url, or the app under test reaches no
     * server.
     */
    public static final int WD_PORT = 18463;

    private TestSupport() {
    }

    /** A new process: fresh channel state, WD server up, no old log lines. */
    public static void newProcess() throws Exception {
        WdSDKWrapper channel = WdSDKWrapper.getInstance();
        // The constructor is private and is reached by reflection only to get an instance in its
        // default state.
        java.lang.reflect.Constructor<WdSDKWrapper> c = WdSDKWrapper.class.getDeclaredConstructor();
        c.setAccessible(true);
        WdSDKWrapper fresh = c.newInstance();
        // Copies each instance field, up the class chain, from the fresh object into the existing
        // singleton. getInstance() keeps returning the same object, now with default state. Static
        // fields are skipped.
        for (Class<?> k = WdSDKWrapper.class; k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                f.set(channel, f.get(fresh));
            }
        }
        WdServer.start(WD_PORT, new File("stubs/wdserver/wd-server.json"));
        ShadowLog.clear();
    }

    /** Starts UWD as Unity does, the player granting every permission asked for. */
    public static ActivityController<UWD> startUwd() {
        // Permissions are granted before setup(), so the activity's permission request is answered
        // at once.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                WdSDKWrapper.getInstance().getPermissionsArrays());
        ActivityController<UWD> controller = Robolectric.buildActivity(UWD.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background strategy fetches), at most 5 s. */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // After 5000 ms the wait just ends without throwing. The caller's assertion then fails
        // instead.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle();
            // The sleep gives background threads time to progress between idles.
            Thread.sleep(20);
        }
        // A last idle delivers what the final background step posted to the main looper.
        idle();
    }

    /** What an engine stand-in received (tag "Unity", "Cocos" or "Egret"), in order. */
    public static List<String> received(String engineTag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(engineTag)) {
            out.add(item.msg);
        }
        return out;
    }
}
