/*
 * Drives banner and native banner ads through UWD's Unity-facing methods under Robolectric. Each
 * test checks the SDKManager messages in received("Unity") and the views added to the window's
 * decor view. setUp starts a fresh process and UWD. Each test then calls an init method, waits in
 * fetched() for a WdUtils log, and shows and closes the ad. count() idles the main looper before
 * it scans, so messages posted by show or close calls are counted. placed() reads the decor view's
 * last child, so it relies on the ad view being the most recently added child.
 */
package com.dalvilix.wd.oppo;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.androidquery.util.Constants;
import com.dalvilix.utils.DensityUtils;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.wd.platform.UWD;
import com.heytap.msp.mobad.api.ad.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static com.dalvilix.wd.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Banner and native banner (plain, templet_), as Unity calls UWD. */
@RunWith(RobolectricTestRunner.class)
public class BannersTest {
    /**
     * Top-centre gravity that the native banner tests expect; banner() instead expects
     * bottom-centre.
     */
    private static final int TOP = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    private UWD uwd;

    @Before
    public void setUp() throws Exception {
        newProcess();
        uwd = startUwd().get();
    }

    /**
     * Counts exact matches only, with param fixed at 1, so any other param or msg text adds
     * nothing. For example, count(20, "onAdShow", "") matches SDKManager.onAdShow
     * {"type":20,"param":1,"msg":""}. It scans every message since the process started, so counts
     * are cumulative.
     */
    private static int count(int type, String method, String msg) {
        idle();
        int n = 0;
        for (String s : received("Unity"))
            if (s.equals("SDKManager." + method + " {\"type\":" + type + ",\"param\":1,\"msg\":\"" + msg + "\"}")) n++;
        return n;
    }

    private static void fetched() throws Exception {
        // Returns once any WdUtils log exists, then sleeps a further 200 ms before the test goes
        // on to show its ad.
        await(() -> ShadowLog.getLogsForTag("WdUtils").size() > 0);
        Thread.sleep(200);
    }

    /** The view the banner placed last on the decor view, checked at the expected gravity. */
    private View placed(int gravity) {
        ViewGroup decor = (ViewGroup) uwd.getWindow().getDecorView();
        // Index childCount - 1 assumes the ad view was added after every other child of the decor
        // view.
        View v = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(gravity, ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity);
        return v;
    }

    @Test
    public void banner() throws Exception {
        uwd.initBanner("b1", "openid_normal", 1, 1);
        fetched();
        uwd.showBanner(1);
        // Plain banner callbacks carry type 20. Close sets the same view to GONE rather than
        // removing it, so v can still be checked afterwards.
        assertEquals(1, count(20, "onAdShow", ""));
        View v = placed(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        assertEquals(View.VISIBLE, v.getVisibility());
        assertEquals(1, ((ViewGroup) v).getChildCount());
        uwd.closeBanner(1);
        assertEquals(1, count(20, "onAdClose", ""));
        assertEquals(View.GONE, v.getVisibility());
        // The last init argument was 1, so after one show and one close, a second show is expected
        // to fail with this message.
        uwd.showBanner(1);
        assertEquals(1, count(20, "onAdFailed", "9999993,展示次数已达上限，'Banner广告'展示失败"));
    }

    @Test
    public void nativeBanner() throws Exception {
        uwd.initNativeBanner("nb1", "openid_normal", 1, -1);
        fetched();
        uwd.showNativeBanner(1);
        // Native banner callbacks carry type 60. By the time of the show, onAdReady has been sent
        // once as well as onAdShow.
        assertEquals(1, count(60, "onAdReady", ""));
        assertEquals(1, count(60, "onAdShow", ""));
        View v = placed(TOP);
        assertEquals(ResourceUtils.getViewId(uwd, "rl_native_ad_container"), v.getId());
        assertEquals(View.VISIBLE, v.getVisibility());
        // The 300x60 dp size and the 20 dp top margin go through dp2px, so the checks hold at
        // whatever screen density the test runs with.
        assertEquals(DensityUtils.dp2px(uwd, 300), v.getLayoutParams().width);
        assertEquals(DensityUtils.dp2px(uwd, 60), v.getLayoutParams().height);
        assertEquals(DensityUtils.dp2px(uwd, 20), ((FrameLayout.LayoutParams) v.getLayoutParams()).topMargin);
        // The icon view's TAG_URL tag holds its picture link: the path under NativeAd.pictures()
        // named after the ad id nb1.
        assertEquals(NativeAd.pictures() + "nb1/icon.png",
                v.findViewById(ResourceUtils.getViewId(uwd, "iv_icon")).getTag(Constants.TAG_URL));
        uwd.closeNativeBanner(1);
        assertEquals(1, count(60, "onAdClose", ""));
        // Native banner close leaves the view INVISIBLE, where the plain banner used GONE.
        assertEquals(View.INVISIBLE, v.getVisibility());
    }

    /** A native banner given no listener still shows its ad. */
    @Test
    public void nativeBannerWithoutListener() throws Exception {
        // Goes to the wrapper directly with a null listener, so the test checks the view and the
        // MobAd log instead of Unity messages.
        WdSDKWrapper.getInstance().initNativeBanner(uwd, "nb1", "openid_normal", 1, -1, null);
        fetched();
        WdSDKWrapper.getInstance().showNativeBanner(1);
        idle();
        assertEquals(View.VISIBLE, placed(TOP).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("MobAd").toString().contains("native ad shown: nb1"));
    }

    @Test
    public void templetNativeBanner() throws Exception {
        uwd.initNativeBanner("templet_200", "openid_normal", 1, -1);
        fetched();
        uwd.showNativeBanner(1);
        assertEquals(1, count(60, "onAdShow", ""));
        ViewGroup v = (ViewGroup) placed(TOP);
        assertEquals(DensityUtils.dp2px(uwd, 300), v.getChildAt(0).getLayoutParams().width);
        uwd.closeNativeBanner(1);
        // For a templet_ id, the ad view sits inside the container as child 0. Close removes it,
        // leaving zero children instead of changing visibility.
        assertEquals(0, v.getChildCount());
    }

    /** Refresh each 10 s; a player's close (iv_close) keeps it, the game's close stops it. */
    @Test
    public void nativeBannerRefreshAndCloses() throws Exception {
        uwd.initNativeBanner("nb1", "openid_normal", 1, -1);
        fetched();
        uwd.showNativeBanner(1);
        View v = placed(TOP);
        // Advancing the main looper's clock by 10 s runs one refresh, giving a second onAdShow.
        // Counts are totals since process start, hence 2 here and 3 later.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, count(60, "onAdShow", ""));
        // A click on iv_close sends onAdClose and hides the view but leaves the refresh scheduled,
        // so the next 10 s shows the view again.
        v.findViewById(ResourceUtils.getViewId(uwd, "iv_close")).performClick();
        assertEquals(1, count(60, "onAdClose", ""));
        assertEquals(View.INVISIBLE, v.getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, count(60, "onAdShow", ""));
        assertEquals(View.VISIBLE, v.getVisibility());
        // closeNativeBanner stops the refresh: after another 10 s the count stays at 3 and the
        // view stays INVISIBLE.
        uwd.closeNativeBanner(1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, count(60, "onAdShow", ""));
        assertEquals(View.INVISIBLE, v.getVisibility());
    }
}
