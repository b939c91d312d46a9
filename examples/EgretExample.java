package examples;

import android.os.Looper;

import com.dalvilix.wd.oppo.WdSDKWrapper;
import com.dalvilix.wd.oppo.platform.EWD4Oppo;
import com.dalvilix.wd.platform.EWD;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;

import wdserver.WdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * An Egret game's part: the game starts EWD4Oppo (the player grants the permissions asked for), then its scripts call
 * the external interfaces with one string each. What the runtime receives is printed by the stand-in ("Egret <- ...").
 * Run: mvn -Pexamples test -Dtest=EgretExample
 */
@RunWith(RobolectricTestRunner.class)
public class EgretExample {

    @Test
    public void run() throws Exception {
        WdServer.start(18463, new File("stubs/wdserver/wd-server.json"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WdSDKWrapper.getInstance().getPermissionsArrays());
        ActivityController<EWD4Oppo> controller = Robolectric.buildActivity(EWD4Oppo.class).setup();
        EWD4Oppo activity = controller.get();
        Field field = EWD.class.getDeclaredField("mNativeAndroid");
        field.setAccessible(true);
        EgretNativeAndroid runtime = (EgretNativeAndroid) field.get(activity);
        runLooper(100);

        String[][] calls = {
                {"initMultipleNativeInterstitialAd", "id1_id2-openid_normal"},      // not three parts: refused
                {"initMultipleNativeInterstitialAd", "id1-openid_normal-1"},        // ids without '_': refused
                {"initMultipleNativeInterstitialAd", "id1_id2-openid_normal-1"},
                {"isMultipleNativeInterstitialAdHide", "1"},
                {"showMultipleNativeInterstitialAd", "1"},
                {"showMultipleNativeInterstitialAd", "1"},                          // one is showing: not again
        };
        for (String[] call : calls) {
            System.out.println("script: " + call[0] + "(\"" + call[1] + "\")");
            runtime.callFromScript(call[0], call[1]);
            runLooper(call[0].startsWith("init") ? 1000 : 100); // ads load, the openId strategy comes from the WD server
        }
        System.out.println("game: closeNativeInterstitialAd(1) (closes only a native interstitial made by initNativeInterstitialAd for scene 1: none here)");
        activity.closeNativeInterstitialAd(1);
        System.out.println("game: pauses, resumes, pauses and is destroyed");
        controller.pause().resume().pause().stop().destroy();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HeytapPush")) {
            System.out.println("push: " + item.msg);
        }
        WdServer.stop();
    }

    private static void runLooper(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
