/*
 * Drives the UWD game activity through seven sections, a to g, calling its public methods in the
 * order a game's scripts would, and prints results, toasts, started intents and logged lines.
 * Player and system actions come from Robolectric shadows (granted permissions, a download
 * broadcast, a lost network, clicks in popups) and from static closeShown and watchShown calls on
 * the ad classes. The WD server must be up before the activity is built and is stopped last. Every
 * section reuses the same activity, so scenes set up earlier stay in place for later calls.
 */
package examples;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.wd.oppo.SplashAdActivity;
import com.dalvilix.wd.oppo.WdSDKWrapper;
import com.dalvilix.wd.platform.UWD;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.ad.SplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import wdserver.WdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Unity's part: starts UWD (the game's main activity) and calls its public methods as Unity's C# scripts do.
 * Every SDKManager message is printed by the UnityPlayer stand-in ("Unity <- SDKManager.method json");
 * "player:" / "system:" lines are what a player or Android does; "log:" lines show a mistake the code only logs.
 * Run: mvn -Pexamples test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set once in section a; every later section and the waitFor lambdas use this same activity.
     */
    private UWD uwd;

    @Test
    public void run() throws Exception {
        WdServer.start(18463, new File("stubs/wdserver/wd-server.json"));

        section("a. start and framework services");
        System.out.println("player: grants the permissions the game asks for");
        // Granted before the activity is built, so the permissions are already held when its
        // lifecycle starts.
        shadowOf(app).grantPermissions(WdSDKWrapper.getInstance().getPermissionsArrays());
        ActivityController<UWD> controller = Robolectric.buildActivity(UWD.class).setup();
        uwd = controller.get();
        // Runs what setup posted to the main looper before the first calls.
        idle();
        System.out.println("getChannel() = " + uwd.getChannel());
        uwd.showToast("hello");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        uwd.tdEvent("level_up", "3");
        // An empty part matches every message, so this prints the last line logged under that tag,
        // whatever it says.
        log("TalkingData", "");
        uwd.showCustomerService();
        // Prints the intent showCustomerService started; getNextStartedActivity is null if nothing
        // was started, and started would then throw.
        started(shadowOf(uwd).getNextStartedActivity());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The update check runs on start and its request can arrive later, so this polls up to 5 s
        // for exactly one queued download.
        waitFor(() -> shadowOf(dm).getRequestCount() == 1);
        System.out.println("checkAppUpdate (on start): download " + shadowOf(shadowOf(dm).getRequest(0)).getUri());
        System.out.println("system: the download completes");
        // Sends the system's completion broadcast for download id 0; the next started intent is
        // what the game starts in reply.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle();
        started(shadowOf(app).getNextStartedActivity());
        System.out.println("system: network off, the game window gets focus");
        // A null active network is how ConnectivityManager reports no connection; the focus change
        // then lets UWD react, and the latest toast is printed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller.windowFocusChanged(true);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        section("b. interstitial (scene 1: limit 1; scene 2: openId with ads off), video_, reward video, native interstitial");
        // Arguments are ad id, openId strategy, scene and limit; scene 1 gets limit 1, so its
        // second show below goes past the limit.
        uwd.initInterstitialAd("1001", "openid_normal", 1, 1);
        uwd.initInterstitialAd("1002", "openid_free_v1", 2, -1);
        // The video_ prefix makes this the video interstitial of section b's title, which is later
        // closed through InterstitialVideoAd.
        uwd.initInterstitialAd("video_1003", "openid_normal", 3, -1);
        uwd.initRewardVideo("1004", "openid_normal", 4, -1);
        uwd.initNativeInterstitialAd("NativeStyle2_1005_10*20", "openid_normal", 5, -1);
        uwd.initNativeInterstitialAd("1006", "openid_normal", 6, -1);
        // Waits only for scenes 1, 4 and 6; scene 2 is left out because its strategy has ads off.
        waitFor(() -> !uwd.isInterstitialAdHide(1) && !uwd.isRewardVideoHide(4) && !uwd.isNativeInterstitialAdHide(6));
        System.out.println("isInterstitialAdHide(1) = " + uwd.isInterstitialAdHide(1) + ", (2) = " + uwd.isInterstitialAdHide(2));
        uwd.showInterstitialAd(1);
        idle();
        System.out.println("player: closes the interstitial");
        InterstitialAd.closeShown();
        idle();
        // Scene 1 again after one show against limit 1, then scene 2 and scene 3's video
        // interstitial, all before idling.
        uwd.showInterstitialAd(1);
        uwd.showInterstitialAd(2);
        uwd.showInterstitialAd(3);
        idle();
        System.out.println("player: closes the video interstitial");
        InterstitialVideoAd.closeShown();
        uwd.showRewardVideo(4);
        idle();
        System.out.println("player: watches the video to the end, then closes it");
        // Watch, then close, in that order, as a player who finishes the video would.
        RewardVideoAd.watchShown();
        RewardVideoAd.closeShown();
        idle();
        for (int scene : new int[]{5, 6}) {
            uwd.showNativeInterstitialAd(scene);
            idle();
            System.out.println("player: taps the native interstitial's close button (iv_close)");
            // The native interstitial's view sits in a PopupWindow, so its close button is found
            // from the latest popup's content view.
            click(shadowOf(app).getLatestPopupWindow().getContentView(), "iv_close");
        }
        System.out.println("mistake: showInterstitialAd(9), a scene never initialised");
        uwd.showInterstitialAd(9);
        // Scene 9 was never initialised and the wrapper only logs it, so the logged line
        // containing key:9 is printed.
        log("BaseWdSDKWrapper", "key:9");

        section("c. banners");
        uwd.initBanner("2001", "openid_normal", 1, -1);
        uwd.initNativeBanner("2002", "openid_normal", 1, -1);
        uwd.initNativeBanner("templet_2003", "openid_normal", 3, -1);
        // The condition is never true, so this idles for the whole 500 ms and once more.
        waitFor(() -> false, 500); // banners have no isHide: give the strategy fetch half a second
        uwd.showBanner(1);
        idle();
        uwd.closeBanner(1);
        System.out.println("native banner scene 1 (300*60, refresh 10 s) and templet_ native banner scene 3:");
        uwd.showNativeBanner(1);
        uwd.showNativeBanner(3);
        idle();
        System.out.println("system: 10 s pass");
        // Moves the main looper's clock 10 s ahead at once, so the refresh for scene 1's 10 s
        // interval runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        System.out.println("player: taps the native banner's close button (iv_close); the game closes the templet banner"
                + " (no message: its closeBanner destroys the ad, as written)");
        // Unlike the interstitials, the native banner is inside the activity's window, so its
        // close button is searched from the decor view.
        click(uwd.getWindow().getDecorView(), "iv_close");
        uwd.closeNativeBanner(3);
        System.out.println("mistake: scene 2's native_banner_size_2 is \"300x60\" (no '*')");
        uwd.initNativeBanner("2004", "openid_normal", 2, -1);
        // NativeBannerManager only logs the size without '*'; the matching line is printed.
        log("NativeBannerManager", "'*'");

        section("d. one ad for many scenes (scene 1: limit 1; scene 2: limit 2)");
        uwd.initInterstitialAd2("3001", "openid_normal", 1, 1);
        // Same ad id for scenes 1 and 2 with limits 1 and 2; the _Over call below ends the set-up
        // for id 3001.
        uwd.initInterstitialAd2("3001", "openid_normal", 2, 2);
        System.out.println("showInterstitialAd2 before _Over:");
        // Called before initInterstitialAd2_Over; the failure is only logged, so the logged line
        // is printed.
        uwd.showInterstitialAd2("3001", 1);
        log("OnlyInterstitialManager", "展示失败");
        uwd.initInterstitialAd2_Over("3001");
        waitFor(() -> !uwd.isInterstitialAdHide2("3001", 2));
        // Scenes 1, 1, 2: the second scene-1 show goes past its limit of 1 while scene 2 stays
        // within 2; each show is closed so the next can start.
        for (int scene : new int[]{1, 1, 2}) {
            uwd.showInterstitialAd2("3001", scene);
            idle();
            InterstitialAd.closeShown();
            idle();
        }
        System.out.println("native: scene 1 limit -1, scene 2 limit 2");
        // Scene 2 is shown three times in all (twice in the loop, once after it) against a limit
        // of 2; the last show is not closed.
        uwd.initNativeInterstitialAd2("4001", "openid_normal", 1, -1);
        uwd.initNativeInterstitialAd2("4001", "openid_normal", 2, 2);
        uwd.initNativeInterstitialAd2_Over("4001");
        waitFor(() -> !uwd.isNativeInterstitialAdHide2("4001", 2));
        for (int scene : new int[]{1, 2, 2}) {
            uwd.showNativeInterstitialAd2("4001", scene);
            idle();
            click(shadowOf(app).getLatestPopupWindow().getContentView(), "iv_close");
        }
        uwd.showNativeInterstitialAd2("4001", 2);
        idle();

        section("e. splash ad");
        uwd.showSplashAd();
        Intent splash = shadowOf(uwd).getNextStartedActivity();
        // Robolectric records started intents without launching them, so the splash activity is
        // built here from the intent UWD produced.
        SplashAdActivity splashActivity = Robolectric.buildActivity(SplashAdActivity.class, splash).setup().get();
        idle();
        System.out.println("player: skips the splash ad");
        SplashAd.closeShown();
        // true means skipping the splash ad made its activity finish.
        System.out.println("splash activity finishing = " + splashActivity.isFinishing());

        section("f. account, pay, jump, quit");
        uwd.login();
        idle();
        System.out.println("isLogin() = " + uwd.isLogin());
        uwd.verified();
        // Left without its closing brace so both sendInfo calls reuse it, one adding pointValue -1
        // and one closing it as is.
        String role = "{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":3,\"realmId\":\"s1\",\"realmName\":\"S1\","
                + "\"chapter\":\"c2\",\"combatValue\":100";
        uwd.sendInfo(role + ",\"pointValue\":-1}");
        idle();
        System.out.println("sendInfo without pointValue:");
        uwd.sendInfo(role + "}");
        // Without pointValue the wrapper only logs, so its last sendInfo line is printed.
        log("WdSDKWrapper", "sendInfo");
        uwd.initPay();
        uwd.pay("gold", "100 gold", 600, 7);
        idle();
        // Types 1 and 3 only log and type 2 starts an activity, as the output after each call
        // shows.
        uwd.jump(1);
        log("WdSDKWrapper", "jump");
        uwd.jump(2);
        started(shadowOf(uwd).getNextStartedActivity());
        uwd.jump(3);
        log("WdSDKWrapper", "jump");
        uwd.jump2Market();
        started(shadowOf(app).getNextStartedActivity());
        uwd.logout();
        uwd.onQuitGame();
        // Lets any finish posted to the looper run before isFinishing is read.
        idle();
        System.out.println("game activity finishing = " + uwd.isFinishing());

        section("g. full video and spec ad (not offered by the OPPO channel)");
        // Full video and spec ads go through the same init, show and isHide calls as the others,
        // on a channel the section title says does not offer them.
        uwd.initFullVideo("5001", "openid_normal", 1, -1);
        uwd.showFullVideo(1);
        System.out.println("isFullVideoHide(1) = " + uwd.isFullVideoHide(1));
        uwd.initSpecAd("6001", "openid_normal", 1, -1);
        uwd.showSpecAd(1);
        uwd.closeSpecAd(1);
        System.out.println("isSpecAdHide(1) = " + uwd.isSpecAdHide(1));
        // Tears the activity down through pause, stop and destroy before the server stops.
        controller.pause().stop().destroy();
        WdServer.stop();
    }

    private static void section(String title) {
        System.out.println("\n== " + title);
    }

    /**
     * Runs only tasks already due on the main looper; the scheduler clock does not advance.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // runs the main looper until cond holds (the openId strategies come from the WD server on a background thread)
    private static void waitFor(Callable<Boolean> cond) throws Exception {
        waitFor(cond, 5000);
    }

    private static void waitFor(Callable<Boolean> cond, long millis) throws Exception {
        // Stops polling once cond holds or millis of real time pass, sleeping 20 ms between idles;
        // a timeout does not fail, the run just goes on. Example: millis 5000 with cond true after
        // 300 ms ends after about 15 rounds.
        for (long end = System.currentTimeMillis() + millis; !cond.call() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
        }
        // Runs work posted during the final poll.
        idle();
    }

    // prints the last line logged under tag that contains part (a mistake the code only logs)
    private static void log(String tag, String part) {
        // Stays null, printed as "null", when no line under tag contains part.
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(part)) last = item.msg;
        System.out.println("log: " + tag + ": " + last);
    }

    private static void started(Intent i) {
        // The type is appended only when the intent has one; a null intent throws.
        System.out.println("started: " + i.getAction() + " " + i.getDataString() + (i.getType() == null ? "" : " " + i.getType()));
    }

    private void click(View root, String id) {
        // The id is resolved by name at run time, and the click's posted work is then run by idle.
        root.findViewById(ResourceUtils.getViewId(app, id)).performClick();
        idle();
    }
}
