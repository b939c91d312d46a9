/*
 * Checks that UWD.showSplashAd starts SplashAdActivity, and that the activity shows the splash and
 * finishes when the ad closes. It also checks that the activity finishes without showing when the
 * oppo_splash_adId meta-data is removed. Results are read from exact messages under the
 * SplashAdActivity log tag.
 */
package com.dalvilix.wd.oppo;

import android.content.Intent;

import com.dalvilix.wd.platform.UWD;
import com.heytap.msp.mobad.api.ad.SplashAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.dalvilix.wd.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The splash ad, as Unity calls UWD.showSplashAd. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {
    private UWD uwd;

    @Before
    public void setUp() throws Exception {
        newProcess();
        uwd = startUwd().get();
    }

    private SplashAdActivity started() {
        uwd.showSplashAd();
        idle();
        // Under Robolectric, the start only records an intent, so the test builds and sets up the
        // activity from that intent itself.
        Intent intent = shadowOf(uwd).getNextStartedActivity();
        assertEquals(SplashAdActivity.class.getName(), intent.getComponent().getClassName());
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();
        idle();
        return splash;
    }

    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SplashAdActivity")) if (item.msg.equals(msg)) return true;
        return false;
    }

    @Test
    public void showSplashAd() {
        SplashAdActivity splash = started();
        assertTrue(logged("onAdShow"));
        assertFalse(splash.isFinishing());
        SplashAd.closeShown();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAdIdMissing() {
        // Removes the key from the package's application meta-data before the start, so the
        // activity finds no splash id.
        shadowOf(uwd.getPackageManager()).getInternalMutablePackageInfo(uwd.getPackageName())
                .applicationInfo.metaData.remove("oppo_splash_adId");
        SplashAdActivity splash = started();
        // The activity finishes at once and logs a message naming the oppo_splash_adId element.
        assertTrue(splash.isFinishing());
        assertFalse(logged("onAdShow"));
        assertTrue(logged("请检查'AndroidManifest.xml'文件中的'oppo_splash_adId'标签元素"));
    }
}
