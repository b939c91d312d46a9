/*
 * Checks what starting UWD does: the first Unity message is onInit with code 101. Across start,
 * pause and destroy, the HeytapPush record runs init, register, resumePush, pausePush and
 * unRegister. A second test checks that full video and special ads answer calls with failures and
 * report hidden.
 */
package com.dalvilix.wd.platform;

import com.dalvilix.wd.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.dalvilix.wd.TestSupport.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UwdStartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    @Test
    public void startInitsAndRegistersPush_lifecycleReachesPush() {
        ActivityController<UWD> c = TestSupport.startUwd();
        assertTrue(received("Unity").get(0).startsWith("SDKManager.onInit {\"code\":101,"));
        c.pause();
        c.destroy();
        String push = String.join("|", received("HeytapPush"));
        // The pattern allows any text after init and after register, but fixes the order and the
        // last three entries.
        assertTrue(push, push.matches("init.*\\|register .*\\|resumePush\\|pausePush\\|unRegister"));
    }

    @Test
    public void fullVideoAndSpecAdAnswerNotOffered() {
        UWD uwd = TestSupport.startUwd().get();
        uwd.initFullVideo("fv", "openid_normal", 1, -1);
        uwd.showFullVideo(1);
        uwd.initSpecAd("sp", "openid_normal", 2, -1);
        uwd.showSpecAd(2);
        uwd.closeSpecAd(2);
        TestSupport.idle();
        String fv = "SDKManager.onAdFailed {\"type\":50,\"param\":1,\"msg\":\"9999992,当前渠道不提供'全屏视频广告'\"}";
        String sp = "SDKManager.onAdFailed {\"type\":70,\"param\":2,\"msg\":\"9999992,当前渠道不提供'特殊广告'\"}";
        // Index 0 is onInit, so messages 1 to 4 come from the five calls: two full video failures
        // (type 50) and two special ad failures (type 70).
        assertEquals(java.util.Arrays.asList(fv, fv, sp, sp), received("Unity").subList(1, 5));
        assertTrue(uwd.isFullVideoHide(1) && uwd.isSpecAdHide(2));
    }
}
