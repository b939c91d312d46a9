// Stand-in for the OPPO push SDK's HeytapPushManager (not rebuilt): register answers onRegister(0, registerId),
// unRegister answers onUnRegister(0), on the main looper; every call is logged under the tag "HeytapPush".
package com.heytap.msp.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static final String TAG = "HeytapPush";
    private static ICallBackResultService callback;

    public static void init(Context context, boolean debug) {
        Log.i(TAG, "init debug=" + debug);
    }

    public static void register(Context context, String appKey, String appSecret, final ICallBackResultService resultService) {
        callback = resultService;
        // Name-based UUID of package name and app key, same on each run, appSecret ignored; the
        // real SDK gets its id from the push service.
        final String registerId = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + appKey).getBytes()).toString();
        Log.i(TAG, "register appKey=" + appKey + " registerId=" + registerId);
        new Handler(Looper.getMainLooper()).post(() -> resultService.onRegister(0, registerId));
    }

    public static void unRegister() {
        final ICallBackResultService resultService = callback;
        callback = null;
        Log.i(TAG, "unRegister");
        if (resultService != null)
            new Handler(Looper.getMainLooper()).post(() -> resultService.onUnRegister(0));
    }

    public static void resumePush() {
        Log.i(TAG, "resumePush");
    }

    public static void pausePush() {
        Log.i(TAG, "pausePush");
    }

    public static void requestNotificationPermission() {
        Log.i(TAG, "requestNotificationPermission");
    }
}
