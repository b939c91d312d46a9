/*
 * Runs EWD4Oppo as an activity and calls its external interfaces through the Egret runtime's
 * callFromScript, checking what is recorded for the Egret channel. start() takes the runtime from
 * the private mNativeAndroid field by reflection. script() idles after each call, so answers
 * posted to the main looper are recorded before the asserts. Arguments are dash-separated: ids,
 * open id and param, as in id1_id2-openid_normal-1. Answers are a method name, a space and a JSON
 * object, or hideMultipleNativeInterstitialAdBtn with true or false.
 */
package com.dalvilix.wd.oppo.platform;

import android.widget.PopupWindow;

import com.dalvilix.wd.oppo.WdSDKWrapper;
import com.dalvilix.wd.platform.EWD;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;

import static com.dalvilix.wd.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** EWD4Oppo's external interfaces as Egret scripts call them; answers reach the Egret stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EWD4OppoTest {
    private static final String READY = "onAdReady {\"type\":63,\"param\":1,\"msg\":\"\"}";
    private ActivityController<EWD4Oppo> controller;
    private EWD4Oppo activity;
    private EgretNativeAndroid runtime;

    @Before
    public void setUp() throws Exception {
        newProcess();
        // Grants every permission the wrapper lists, so the activity starts with them already
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WdSDKWrapper.getInstance().getPermissionsArrays());
        start();
        // Clears the start-up logs so that MobAd checks see only the test's own entries.
        ShadowLog.clear();
    }

    /** The host starts the game's activity; its Egret runtime is taken for the scripts. */
    private void start() throws Exception {
        controller = Robolectric.buildActivity(EWD4Oppo.class).setup();
        activity = controller.get();
        // mNativeAndroid is declared on EWD, not on EWD4Oppo, so it is looked up on EWD and made
        // accessible.
        Field f = EWD.class.getDeclaredField("mNativeAndroid");
        f.setAccessible(true);
        runtime = (EgretNativeAndroid) f.get(activity);
        idle();
    }

    private void script(String name, String arg) {
        runtime.callFromScript(name, arg);
        idle();
    }

    private void init(String arg) throws Exception {
        script("initMultipleNativeInterstitialAd", arg);
        // Waits on the wrapper's hide state for param 1, the param every init string here ends in.
        await(() -> !WdSDKWrapper.getInstance().isMultipleNativeInterstitialAdHide(1));
    }

    @Test
    public void initLoadsEachIdAndRefusesMalformedStrings() throws Exception {
        // Each of these is refused: three parts with no param, four parts, and ids without an
        // underscore. None sends anything.
        for (String bad : new String[]{"id1_id2-openid_normal", "id1_id2-openid_normal-1-2", "id1-openid_normal-1"}) {
            script("initMultipleNativeInterstitialAd", bad);
        }
        assertEquals(Collections.emptyList(), received("Egret"));
        init("id1_id2-openid_normal-1");
        assertEquals(Arrays.asList(READY, READY), received("Egret"));
    }

    @Test
    public void showShowsFirstReadyOnceWhileShowing() throws Exception {
        init("id1_id2-openid_normal-1");
        ShadowLog.clear();
        script("showMultipleNativeInterstitialAd", "1");
        script("showMultipleNativeInterstitialAd", "1");
        assertEquals(Collections.singletonList(READY.replace("Ready", "Show")), received("Egret"));
        assertEquals("native ad shown: id1", ShadowLog.getLogsForTag("MobAd").get(0).msg);
    }

    @Test
    public void hideAnswersHideMultipleNativeInterstitialAdBtn() throws Exception {
        init("id1_id2-openid_normal-1");
        script("initMultipleNativeInterstitialAd", "id3_id4-openid_free_v1-2");
        await(() -> WdSDKWrapper.getInstance().isMultipleNativeInterstitialAdHide(2));
        ShadowLog.clear();
        script("isMultipleNativeInterstitialAdHide", "1");
        script("isMultipleNativeInterstitialAdHide", "2");
        // The hide query answers with a hideMultipleNativeInterstitialAdBtn call rather than a
        // return value: false for param 1, and true for param 2 on openid_free_v1.
        assertEquals(Arrays.asList("hideMultipleNativeInterstitialAdBtn false",
                "hideMultipleNativeInterstitialAdBtn true"), received("Egret"));
    }

    @Test
    public void closeClosesTheNativeInterstitialOfThatParam() throws Exception {
        WdSDKWrapper.getInstance().initNativeInterstitialAd(activity, "NativeStyle1_id5", "openid_normal", 3, -1, null);
        await(() -> !WdSDKWrapper.getInstance().isNativeInterstitialAdHide(3));
        WdSDKWrapper.getInstance().showNativeInterstitialAd(3);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Closing through the activity method dismisses the popup of param 3.
        activity.closeNativeInterstitialAd(3);
        assertFalse(popup.isShowing());
    }

    @Test
    public void lifecycleReachesPushAndDestroyDestroysTheAds() throws Exception {
        WdSDKWrapper.getInstance().initNativeInterstitialAd(activity, "NativeStyle1_id5", "openid_normal", 3, -1, null);
        await(() -> !WdSDKWrapper.getInstance().isNativeInterstitialAdHide(3));
        // The five transitions are expected to leave exactly these four HeytapPush entries, and
        // destroy leaves param 3 hidden.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("pausePush", "resumePush", "pausePush", "unRegister"), received("HeytapPush"));
        assertTrue(WdSDKWrapper.getInstance().isNativeInterstitialAdHide(3));
        start(); // the game opens its activity again in the same process
        ShadowLog.clear();
        // After the first activity's destroy, a new one in the same process still loads: both ids
        // send READY again.
        init("id1_id2-openid_normal-1");
        assertEquals(Arrays.asList(READY, READY), received("Egret"));
    }

    @Test
    public void messagesStayValidJson() throws Exception {
        String msg = "no ad: \"slot 1\" \\ retry\nlater";
        // sendCallBack is private on EWD, so the test reaches it by reflection.
        Method send = EWD.class.getDeclaredMethod("sendCallBack", int.class, String.class, int.class, String.class);
        send.setAccessible(true);
        send.invoke(activity, 63, "onAdFailed", 1, msg);
        // 11 skips "onAdFailed " with its space, leaving the JSON object whose msg must read back
        // unchanged.
        assertEquals(msg, new JSONObject(received("Egret").get(0).substring(11)).getString("msg"));
    }
}
