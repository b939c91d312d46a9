/*
 * Robolectric tests of UWD's framework services: channel name, event logging, the customer-service
 * page, the update download and install, and the no-network toast. Results are read from shadow
 * logs, started intents, the shadow DownloadManager and toasts.
 */
package com.dalvilix.wd;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalvilix.wd.platform.UWD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import wdserver.WdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrameworkServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test needs the fresh channel state and server that newProcess sets up.
        TestSupport.newProcess();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void channelTdEventCustomerService() {
        UWD uwd = TestSupport.startUwd().get();
        assertEquals("oppo", uwd.getChannel());
        uwd.tdEvent("level_up", "3");
        // The event is checked by the first log line under its tag.
        assertEquals("onEvent level_up 3", ShadowLog.getLogsForTag("TalkingData").get(0).msg);
        uwd.showCustomerService();
        Intent i = shadowOf(uwd).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://example.com/customer-service", i.getDataString());
    }

    @Test
    public void newerVersionIsDownloadedThenInstalled() throws Exception {
        TestSupport.startUwd();
        // The update check runs in the background, so await idles the main looper for up to 5 s
        // until one download is queued.
        TestSupport.await(() -> downloads().getRequestCount() == 1);
        assertTrue(downloads().getRequest(0) != null);
        // Broadcasting completion for id 0 and then idling lets the completion handling run. The
        // Activity it starts should carry the APK MIME type.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        TestSupport.idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void equalVersionDownloadsNothing() throws Exception {
        File data = File.createTempFile("wd-server", ".json");
        // Serves versionCode 1 for this package instead of the default data, with the server
        // restarted before UWD starts.
        Files.write(data.toPath(), "{\"apps\":{\"com.dalvilix.wd\":{\"versionCode\":1,\"apk\":\"wd-1.apk\"}}}".getBytes());
        WdServer.start(TestSupport.WD_PORT, data);
        TestSupport.startUwd();
        // Waits for the server-version log line, so the download count is read only after the
        // version has been handled.
        TestSupport.await(() -> ShadowLog.getLogsForTag("BaseWdSDKWrapper").toString().contains("服务器版本号"));
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void checkNetworkToastsOnlyWithoutNetwork() {
        UWD uwd = TestSupport.startUwd().get();
        uwd.onWindowFocusChanged(true);
        assertNull(ShadowToast.getLatestToast());
        // With no active network, the next focus gain should show the toast. The first call, made
        // with a network, shows none.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        uwd.onWindowFocusChanged(true);
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
