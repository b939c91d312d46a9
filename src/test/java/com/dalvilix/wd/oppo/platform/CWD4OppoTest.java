/*
 * Calls CWD4Oppo's static multiple-native-interstitial methods directly and checks the scripts
 * recorded for the Cocos channel. setUp builds a plain activity and hands it to Cocos2dxHelper and
 * WdSDKProxy. init() waits until its param is not hidden before a test goes on. Answers are script
 * calls of the form SDKManager.method({...}) with type 63.
 */
package com.dalvilix.wd.oppo.platform;

import android.app.Activity;
import android.widget.PopupWindow;

import com.dalvilix.wd.WdSDKProxy;
import com.dalvilix.wd.oppo.WdSDKWrapper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import static com.dalvilix.wd.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** CWD4Oppo's static methods as Cocos scripts call them; answers reach the Cocos stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CWD4OppoTest {
    /**
     * Expected script for a ready ad on param 1; tests derive the show and close scripts from it
     * by replacing Ready.
     */
    private static final String READY = "SDKManager.onAdReady({\"type\":63,\"param\":1,\"msg\":\"\"})";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        newProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cocos2dxHelper.init(activity);
        // The init callback is empty because init results are not checked here.
        WdSDKProxy.$().initActivity(activity, false, (code, msg) -> { });
    }

    private void init(String ids, String openId, int param) throws Exception {
        CWD4Oppo.initMultipleNativeInterstitialAd(ids, openId, param, -1);
        await(() -> !CWD4Oppo.isMultipleNativeInterstitialAdHide(param));
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void initLoadsEachIdAndRefusesIdsWithoutUnderscore() throws Exception {
        // An id string without an underscore sends nothing, while id1_id2 sends one READY per id,
        // two in all.
        CWD4Oppo.initMultipleNativeInterstitialAd("id1", "openid_normal", 1, -1);
        idle();
        assertEquals(Collections.emptyList(), received("Cocos"));
        init("id1_id2", "openid_normal", 1);
        assertEquals(Arrays.asList(READY, READY), received("Cocos"));
    }

    @Test
    public void showShowsFirstReadyOnceUntilClosed() throws Exception {
        init("id1_id2", "openid_normal", 1);
        ShadowLog.clear();
        // Two shows in a row give only one onAdShow, and the first MobAd log names id1, the first
        // of the ids.
        CWD4Oppo.showMultipleNativeInterstitialAd(1);
        CWD4Oppo.showMultipleNativeInterstitialAd(1);
        idle();
        assertEquals(Collections.singletonList(READY.replace("Ready", "Show")), received("Cocos"));
        assertEquals("native ad shown: id1", ShadowLog.getLogsForTag("MobAd").get(0).msg);
        popup().dismiss();
        idle();
        // Dismissing the popup sends the close script for param 1.
        assertTrue(received("Cocos").contains(READY.replace("Ready", "Close")));
    }

    @Test
    public void hideFollowsTheOpenIdStrategy() throws Exception {
        // Before any init, a param is reported as not hidden.
        assertFalse(CWD4Oppo.isMultipleNativeInterstitialAdHide(1));
        init("id1_id2", "openid_normal", 1);
        CWD4Oppo.initMultipleNativeInterstitialAd("id3_id4", "openid_free_v1", 2, -1);
        // openid_free_v1 makes param 2 hidden, while param 1 on openid_normal stays visible.
        await(() -> CWD4Oppo.isMultipleNativeInterstitialAdHide(2));
        assertFalse(CWD4Oppo.isMultipleNativeInterstitialAdHide(1));
        assertTrue(CWD4Oppo.isMultipleNativeInterstitialAdHide(2));
    }

    @Test
    public void messagesStayOneScriptArgument() throws Exception {
        // Quotes, a backslash and a newline in msg check that the JSON argument stays one valid
        // object.
        String msg = "no ad: \"slot 1\" \\ retry\nlater";
        CWD4Oppo.sendCallBack(63, "onAdFailed", 1, msg);
        String script = received("Cocos").get(0);
        assertTrue(script.startsWith("SDKManager.onAdFailed(") && script.endsWith(")"));
        // 22 is the length of SDKManager.onAdFailed( (11 + 10 + 1), so the substring is the JSON
        // object between the parentheses.
        assertEquals(msg, new JSONObject(script.substring(22, script.length() - 1)).getString("msg"));
    }

    @Test
    public void closeClosesTheNativeInterstitialOfThatParam() throws Exception {
        WdSDKWrapper.getInstance().initNativeInterstitialAd(activity, "NativeStyle1_id5", "openid_normal", 3, -1, null);
        await(() -> !WdSDKWrapper.getInstance().isNativeInterstitialAdHide(3));
        WdSDKWrapper.getInstance().showNativeInterstitialAd(3);
        assertTrue(popup().isShowing());
        // Param 1 has no native interstitial, so closing it leaves the popup of param 3 showing.
        CWD4Oppo.closeNativeInterstitialAd(1);
        assertTrue(popup().isShowing());
        CWD4Oppo.closeNativeInterstitialAd(3);
        assertFalse(popup().isShowing());
    }
}
