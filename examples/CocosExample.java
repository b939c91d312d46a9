/*
 * Plays a Cocos game's startup and script calls against the WD server, started on port 18463 from
 * a JSON file. The activity goes to Cocos2dxHelper first and then to WdSDKProxy's initActivity;
 * after that the static CWD4Oppo methods play the part of the game scripts. Between steps
 * runLooper pumps the main looper for a set real time, so work finished on other threads reaches
 * the main thread. The run ends by tapping the popup's close view and stopping the server.
 */
package examples;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupWindow;

import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.wd.WdSDKProxy;
import com.dalvilix.wd.listener.WInitListener;
import com.dalvilix.wd.oppo.platform.CWD4Oppo;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import wdserver.WdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A Cocos game's part: its activity, handed to the engine (Cocos2dxHelper), sets up the SDK; then the game's scripts
 * call CWD4Oppo's static methods. Each message the engine receives is printed by the stand-in ("Cocos <- ...").
 * Run: mvn -Pexamples test -Dtest=CocosExample
 */
@RunWith(RobolectricTestRunner.class)
public class CocosExample {

    @Test
    public void run() throws Exception {
        WdServer.start(18463, new File("stubs/wdserver/wd-server.json"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cocos2dxHelper.init(activity);
        // needPermission is false; the listener only prints the result code and message.
        WdSDKProxy.$().initActivity(activity, false, new WInitListener() {
            @Override
            public void onInit(int code, String msg) {
                System.out.println("game activity <- onInit " + code + " " + msg);
            }
        });

        System.out.println("script: initMultipleNativeInterstitialAd(\"id1\", ...) -> refused, no answer");
        // A single id with no '_' separator, unlike the next call's "id1_id2"; the printed line
        // expects no answer.
        CWD4Oppo.initMultipleNativeInterstitialAd("id1", "openid_normal", 1, -1);
        System.out.println("script: initMultipleNativeInterstitialAd(\"id1_id2\", \"openid_normal\", 1, -1)");
        CWD4Oppo.initMultipleNativeInterstitialAd("id1_id2", "openid_normal", 1, -1);
        runLooper(1000); // the ads load, the openId strategy comes from the WD server
        System.out.println("script: isMultipleNativeInterstitialAdHide(1) = " + CWD4Oppo.isMultipleNativeInterstitialAdHide(1));
        System.out.println("script: showMultipleNativeInterstitialAd(1), twice");
        // Called twice with no idling between, so the second request comes while the first may
        // still be showing.
        CWD4Oppo.showMultipleNativeInterstitialAd(1);
        CWD4Oppo.showMultipleNativeInterstitialAd(1);
        runLooper(100);
        System.out.println("script: closeNativeInterstitialAd(1) (closes only a native interstitial made by initNativeInterstitialAd for scene 1: none here)");
        CWD4Oppo.closeNativeInterstitialAd(1);
        System.out.println("player: taps the ad's close button");
        // The ad's view is taken from the application's latest PopupWindow; if none was shown this
        // is null and the next line throws.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // iv_close is resolved by resource name at run time through ResourceUtils.
        popup.getContentView().findViewById(ResourceUtils.getViewId(activity, "iv_close")).performClick();
        runLooper(100);
        WdServer.stop();
    }

    private static void runLooper(long millis) throws InterruptedException {
        // Idles the main looper every 20 ms of wall-clock time until millis pass (1000 gives about
        // 50 idles). Real time is used, not Robolectric's scheduler clock, so threads off the main
        // looper get time to finish.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
