/*
 * Tests interstitial, video interstitial, reward video, native interstitial and the scene-keyed
 * "2" variants through UWD. Each test asserts the exact sequence of SDKManager messages sent to
 * the Unity channel. setUp records how many messages already exist. expect() asserts only the
 * messages that arrived since its previous call and then moves that mark forward, so each call
 * checks one step. Tests wait on the isXxxHide methods before showing, and close ads through the
 * ad classes' closeShown or watchShown, a popup's dismiss, or a close button click.
 */
package com.dalvilix.wd.oppo;

import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.androidquery.util.Constants;
import com.dalvilix.wd.R;
import com.dalvilix.wd.TestSupport;
import com.dalvilix.wd.platform.UWD;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

import wdserver.WdServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Interstitials, reward video, native interstitials (one and many scenes) through UWD. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {

    private UWD uwd;
    /**
     * Size of the Unity message list at the last expect() call. setUp sets it so that start-up
     * messages are skipped.
     */
    private int seen;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        uwd = TestSupport.startUwd().get();
        seen = TestSupport.received("Unity").size();
    }

    /** Asserts what SDKManager got since the last check: each message starts with the given text. */
    private void expect(String... starts) {
        TestSupport.idle();
        List<String> all = TestSupport.received("Unity");
        List<String> got = all.subList(seen, all.size());
        seen = all.size();
        // Checks the count first, with the whole slice as the failure message, so an extra or
        // missing message fails with the actual list shown. expect() with no arguments asserts
        // that nothing arrived.
        assertEquals(got.toString(), starts.length, got.size());
        // Compares prefixes only, which lets fail() leave the end of msg open.
        for (int i = 0; i < starts.length; i++) assertTrue(got.get(i), got.get(i).startsWith(starts[i]));
    }

    /**
     * Builds the full message for an event with an empty msg; ev("onAdShow", 30, 2) gives
     * SDKManager.onAdShow {"type":30,"param":2,"msg":""}.
     */
    private static String ev(String method, int type, int param) {
        return "SDKManager." + method + " {\"type\":" + type + ",\"param\":" + param + ",\"msg\":\"\"}";
    }

    private static String fail(int type, int param, String msg) {
        // Stops right after the opening quote of msg and the given text. Used as a prefix,
        // fail(30, 2, "9999993") therefore matches any failure message for that type and param
        // whose msg starts with 9999993.
        return "SDKManager.onAdFailed {\"type\":" + type + ",\"param\":" + param + ",\"msg\":\"" + msg;
    }

    private static PopupWindow popup() {
        // Native interstitials in these tests are drawn in a popup, read here as the latest popup
        // window of the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The picture link the popup's image view was given. */
    private static Object link(int viewId) {
        // Reads the TAG_URL tag of a view inside the latest popup.
        return popup().getContentView().findViewById(viewId).getTag(Constants.TAG_URL);
    }

    @Test
    public void interstitialAndVideoInterstitial() throws Exception {
        uwd.initInterstitialAd("ad1", "openid_normal", 1, -1);
        uwd.initInterstitialAd("video_123", "openid_normal", 2, -1);
        // Waits until both params are no longer hidden before the two onAdReady messages are
        // expected, in init order.
        TestSupport.await(() -> !uwd.isInterstitialAdHide(1) && !uwd.isInterstitialAdHide(2));
        expect(ev("onAdReady", 30, 1), ev("onAdReady", 30, 2));
        uwd.showInterstitialAd(1);
        expect(ev("onAdShow", 30, 1));
        InterstitialAd.closeShown();
        // Closing a shown interstitial sends onAdClose and then onAdReady for the same param.
        expect(ev("onAdClose", 30, 1), ev("onAdReady", 30, 1));
        uwd.showInterstitialAd(2);
        expect(ev("onAdShow", 30, 2));
        InterstitialVideoAd.closeShown();
        expect(ev("onAdClose", 30, 2), ev("onAdReady", 30, 2));
    }

    @Test
    public void rewardVideo() throws Exception {
        uwd.initRewardVideo("rv1", "openid_normal", 1, -1);
        TestSupport.await(() -> !uwd.isRewardVideoHide(1));
        uwd.showRewardVideo(1);
        expect(ev("onAdReady", 40, 1), ev("onAdShow", 40, 1));
        // Watching the shown video gives onAdComplete, and no onAdClose is expected.
        RewardVideoAd.watchShown();
        expect(ev("onAdComplete", 40, 1));
    }

    @Test
    public void nativeInterstitialClosedByTheChannel() throws Exception {
        // Queues one picture link for the next native ad, so the image view is expected to get
        // exactly this link rather than one under NativeAd.pictures().
        NativeAd.nextImgFiles(Collections.singletonList(() -> "https://localhost/mobad/777/img.png"));
        uwd.initNativeInterstitialAd("NativeStyle2_777_10*20", "openid_normal", 1, -1);
        TestSupport.await(() -> !uwd.isNativeInterstitialAdHide(1));
        expect(ev("onAdReady", 61, 1));
        uwd.showNativeInterstitialAd(1);
        expect(ev("onAdShow", 61, 1));
        PopupWindow shown = popup();
        assertTrue(shown.isShowing());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, shown.getWidth()); // NativeStyle2: a small window
        assertEquals("https://localhost/mobad/777/img.png", link(R.id.iv_ad_img));
        assertEquals(NativeAd.pictures() + "777/logo.png", link(R.id.iv_logo));
        // Closing through the wrapper rather than the popup still dismisses the popup and sends
        // close, then ready.
        WdSDKWrapper.getInstance().closeNativeInterstitialAd(1);
        expect(ev("onAdClose", 61, 1), ev("onAdReady", 61, 1));
        assertFalse(shown.isShowing());
    }

    @Test
    public void interstitialShowRules() throws Exception {
        // Four params with different rules: 1 uses openid_free_v1, 2 has a limit of 1, 3 has no
        // limit (-1), and 4 uses openid_rate0. Each show below checks one of them.
        uwd.initInterstitialAd("ad1", "openid_free_v1", 1, -1);
        uwd.initInterstitialAd("ad1", "openid_normal", 2, 1);
        uwd.initInterstitialAd("ad1", "openid_normal", 3, -1);
        uwd.initInterstitialAd("ad1", "openid_rate0", 4, -1);
        // Waits for four WdUtils logs, one per init, and for params 2 to 4 to become visible;
        // param 1 stays hidden even after its fetch.
        TestSupport.await(() -> ShadowLog.getLogsForTag("WdUtils").size() == 4 && !uwd.isInterstitialAdHide(2)
                && !uwd.isInterstitialAdHide(3) && !uwd.isInterstitialAdHide(4));
        expect(ev("onAdReady", 30, 1), ev("onAdReady", 30, 2), ev("onAdReady", 30, 3), ev("onAdReady", 30, 4));
        assertTrue(uwd.isInterstitialAdHide(1));
        uwd.showInterstitialAd(1);
        // Param 1 still sent onAdReady, but its show fails with 9999992 and the openId message.
        expect(fail(30, 1, "9999992,请检查'openId'"));
        uwd.showInterstitialAd(2);
        expect(ev("onAdShow", 30, 2));
        InterstitialAd.closeShown();
        expect(ev("onAdClose", 30, 2), ev("onAdReady", 30, 2));
        uwd.showInterstitialAd(2);
        // With a limit of 1, the second show of param 2 fails with 9999993.
        expect(fail(30, 2, "9999993"));
        uwd.showInterstitialAd(3);
        expect(ev("onAdShow", 30, 3));
        uwd.showInterstitialAd(3); // not ready (showing): fails and reloads
        expect(fail(30, 3, "9999992,广告未准备好"), ev("onAdReady", 30, 3));
        uwd.showInterstitialAd(3); // limit -1: no limit
        expect(ev("onAdShow", 30, 3));
        uwd.showInterstitialAd(4);
        // Param 4 on openid_rate0 is expected to fail with 9999994.
        expect(fail(30, 4, "9999994"));
        uwd.showInterstitialAd(9); // unknown param
        // A param that was never initialised sends nothing and reports hidden.
        expect();
        assertTrue(uwd.isInterstitialAdHide(9));
    }

    @Test
    public void showBeforeTheStrategyIsFetchedFails() throws Exception {
        WdServer.stop();
        // With WdServer stopped, a socket bound on its port that never answers keeps the strategy
        // request pending. Init still sends onAdReady, but the param stays hidden and the show
        // fails with the not-yet-fetched message.
        try (ServerSocket silent = new ServerSocket(TestSupport.WD_PORT, 5, InetAddress.getLoopbackAddress())) {
            uwd.initInterstitialAd("ad1", "openid_normal", 1, -1);
            expect(ev("onAdReady", 30, 1));
            assertTrue(uwd.isInterstitialAdHide(1));
            uwd.showInterstitialAd(1);
            expect(fail(30, 1, "9999992,'openId'数据还未请求到"));
        }
        // After the socket is closed, waits until the fetch logs under WdUtils before the test
        // ends.
        TestSupport.await(() -> !ShadowLog.getLogsForTag("WdUtils").isEmpty());
    }

    @Test
    public void nativeInterstitialShowsUpToItsDayLimit() throws Exception {
        uwd.initNativeInterstitialAd("NativeStyle1_555", "openid_normal", 1, 2);
        TestSupport.await(() -> !uwd.isNativeInterstitialAdHide(1));
        expect(ev("onAdReady", 61, 1));
        // Limit 2: each of the two rounds goes show, dismiss, close, ready, and the third show
        // then fails with 9999993.
        for (int show = 0; show < 2; show++) {
            uwd.showNativeInterstitialAd(1);
            popup().dismiss();
            expect(ev("onAdShow", 61, 1), ev("onAdClose", 61, 1), ev("onAdReady", 61, 1));
        }
        uwd.showNativeInterstitialAd(1);
        expect(fail(61, 1, "9999993"));
    }

    /** An ad served with an empty picture list still shows, in both native interstitials. */
    @Test
    public void nativeInterstitialsShowAnAdWithoutPictures() throws Exception {
        // An empty list gives the next native ad no pictures. It is queued again below for the
        // second kind of native interstitial.
        NativeAd.nextImgFiles(Collections.emptyList());
        uwd.initNativeInterstitialAd("NativeStyle1_555", "openid_normal", 1, -1);
        TestSupport.await(() -> !uwd.isNativeInterstitialAdHide(1));
        uwd.showNativeInterstitialAd(1);
        expect(ev("onAdReady", 61, 1), ev("onAdShow", 61, 1));
        NativeAd.nextImgFiles(Collections.emptyList());
        uwd.initNativeInterstitialAd2("888", "openid_normal", 1, -1);
        // The scene is only loaded after the _Over call for the same id, as
        // interstitial2ScenesAndLimits shows.
        uwd.initNativeInterstitialAd2_Over("888");
        TestSupport.await(() -> !uwd.isNativeInterstitialAdHide2("888", 1));
        uwd.showNativeInterstitialAd2("888", 1);
        expect(ev("onAdReady", 62, 1), ev("onAdShow", 62, 1));
    }

    @Test
    public void interstitial2ScenesAndLimits() throws Exception {
        uwd.initInterstitialAd2("oi", "openid_normal", 1, 1);
        uwd.initInterstitialAd2("oi", "openid_normal", 2, -1);
        uwd.showInterstitialAd2("oi", 1); // before _Over: no ad object, no listener yet
        expect();
        // Still hidden before _Over, even though both scenes are registered.
        assertTrue(uwd.isInterstitialAdHide2("oi", 1));
        uwd.initInterstitialAd2_Over("oi");
        TestSupport.await(() -> !uwd.isInterstitialAdHide2("oi", 1) && !uwd.isInterstitialAdHide2("oi", 2));
        // Both scenes become visible, but only one onAdReady arrives, for scene 1.
        expect(ev("onAdReady", 31, 1));
        uwd.showInterstitialAd2("oi", 1);
        expect(ev("onAdShow", 31, 1));
        InterstitialAd.closeShown();
        expect(ev("onAdClose", 31, 1), ev("onAdReady", 31, 1));
        uwd.showInterstitialAd2("oi", 1);
        // Scene 1's limit of 1 is reached, while scene 2 (limit -1) still shows next.
        expect(fail(31, 1, "9999993"));
        uwd.showInterstitialAd2("oi", 2);
        expect(ev("onAdShow", 31, 2));
        InterstitialAd.closeShown();
        expect(ev("onAdClose", 31, 2), ev("onAdReady", 31, 2));
    }

    @Test
    public void nativeInterstitial2ScenesAndLimits() throws Exception {
        uwd.initNativeInterstitialAd2("888", "openid_normal", 1, 2);
        uwd.initNativeInterstitialAd2("888", "openid_normal", 2, -1);
        uwd.initNativeInterstitialAd2_Over("888");
        TestSupport.await(() -> !uwd.isNativeInterstitialAdHide2("888", 1) && !uwd.isNativeInterstitialAdHide2("888", 2));
        // As with interstitial2, only scene 1 sends onAdReady although both scenes become visible.
        expect(ev("onAdReady", 62, 1));
        uwd.showNativeInterstitialAd2("888", 2);
        expect(ev("onAdShow", 62, 2));
        assertEquals(NativeAd.pictures() + "888/img.png", link(R.id.iv_ad_img));
        // A click on iv_close inside the popup closes like a dismiss: close, then ready.
        popup().getContentView().findViewById(R.id.iv_close).performClick();
        expect(ev("onAdClose", 62, 2), ev("onAdReady", 62, 2));
        uwd.showNativeInterstitialAd2("888", 1);
        popup().dismiss();
        expect(ev("onAdShow", 62, 1), ev("onAdClose", 62, 1), ev("onAdReady", 62, 1));
        uwd.showNativeInterstitialAd2("888", 1);
        popup().dismiss();
        expect(ev("onAdShow", 62, 1), ev("onAdClose", 62, 1), ev("onAdReady", 62, 1));
        // Scene 1 has a limit of 2, so its third show fails with 9999993. Scene 2 still shows
        // afterwards, so limits are counted per scene.
        uwd.showNativeInterstitialAd2("888", 1);
        expect(fail(62, 1, "9999993"));
        uwd.showNativeInterstitialAd2("888", 2);
        expect(ev("onAdShow", 62, 2));
    }
}
