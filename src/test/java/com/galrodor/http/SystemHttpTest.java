/*
 * Robolectric tests of SystemHttp against a MockWebServer. setUp points the static useUrl at the
 * server and registers the test on the default EventBus. Version checks are read back as a sticky
 * SystemVersionCheckEvent, and downloads arrive through onEvent in a blocking queue. The tests
 * cover a parsed plugin list, empty events for a non-JSON reply, a stopped server and no network,
 * an APK download with progress, failed downloads, and the device-identity and user-agent helpers.
 */
package com.galrodor.http;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.galrodor.bean.DownApkEvent;
import com.galrodor.bean.SystemVersionCheckEvent;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemHttpTest {
    /**
     * A server reply of the shape the version check is expected to parse: the host APK's url and
     * versions under data, and two plugins in pluginList.
     */
    private static final String PLUGIN_LIST = "{\"msg\": \"ok\", \"code\": \"200\","
            + " \"data\": {\"url\": \"http://localhost/host.apk\", \"versioncode\": \"5\", \"projectVersionCode\": \"3\"},"
            + " \"pluginList\": [{\"packageName\": \"cn.sibu.plugin.login\", \"apkName\": \"login.apk\", \"versionCode\": \"2\"},"
            + " {\"packageName\": \"cn.sibu.plugin.mall\", \"apkName\": \"mall.apk\", \"versionCode\": \"4\"}]}";

    /**
     * Filled by onEvent and drained with a timed poll, so tests can wait for an asynchronous
     * download without a sleep loop.
     */
    private final LinkedBlockingQueue<DownApkEvent> downloads = new LinkedBlockingQueue<DownApkEvent>();
    private Application app;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Bugly's handler would end the test JVM on an error in OkHttp's threads
        Thread.setDefaultUncaughtExceptionHandler(null);
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        // SystemHttp keeps its version-check URL in this static field. It is set by reflection so
        // that checks hit the mock server, and each setUp sets it again for that test's server.
        ReflectionHelpers.setStaticField(SystemHttp.class, "useUrl", server.url("/pluginList.php").toString());
        // Cleared before subscribing so that getStickyEvent cannot return an event left by an
        // earlier test.
        EventBus.getDefault().removeAllStickyEvents();
        // EventBus finds this test's subscriber method by its onEvent name.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // Unregistering keeps this instance from collecting downloads posted in later tests.
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    public void onEvent(DownApkEvent event) {
        downloads.add(event);
    }

    private SystemVersionCheckEvent versionCheck() throws InterruptedException {
        // Cleared again on every call so that a test checking several times sees only the event
        // from this call.
        EventBus.getDefault().removeAllStickyEvents();
        SystemHttp.systemVersionCheck(app);
        SystemVersionCheckEvent event = null;
        // Polls up to 200 times, 25 ms apart, about five seconds, since the check posts its event
        // asynchronously.
        for (int i = 0; i < 200 && event == null; i++) {
            event = EventBus.getDefault().getStickyEvent(SystemVersionCheckEvent.class);
            Thread.sleep(25);
        }
        assertNotNull(event);
        return event;
    }

    /**
     * A failed check is expected to post an event with all four fields null rather than post
     * nothing.
     */
    private static void assertEmpty(SystemVersionCheckEvent event) {
        assertNull(event.msg);
        assertNull(event.code);
        assertNull(event.data);
        assertNull(event.pluginList);
    }

    @Test
    public void versionCheckPostsThePluginList() throws Exception {
        server.enqueue(new MockResponse().setBody(PLUGIN_LIST));

        SystemVersionCheckEvent event = versionCheck();

        // takeRequest returns the request the server recorded, which shows the check went to
        // useUrl's path.
        assertEquals("/pluginList.php", server.takeRequest().getPath());
        assertEquals("ok", event.msg);
        assertEquals("200", event.code);
        assertEquals("5", event.data.versioncode);
        assertEquals("3", event.data.projectVersionCode);
        assertEquals("http://localhost/host.apk", event.data.url);
        assertEquals(2, event.pluginList.size());
        assertEquals("cn.sibu.plugin.mall", event.pluginList.get(1).packageName);
        assertEquals("4", event.pluginList.get(1).versionCode);
    }

    @Test
    public void versionCheckPostsAnEmptyEventOnAnyFailure() throws Exception {
        // A reply that arrives but is not JSON is still expected to give an empty event.
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        assertEmpty(versionCheck());

        // With the server stopped the connection fails, which again must give an empty event.
        server.shutdown();
        assertEmpty(versionCheck());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network. The count of 1 below is the HTML request alone, so neither later
        // check reached the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEmpty(versionCheck());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void downApkSavesTheApkAndReportsProgress() throws Exception {
        // 20000 bytes, more than one 8192-byte Okio segment, so progress is reported over several
        // reads. The last byte is set so that a short file would not match.
        byte[] apk = new byte[20000];
        apk[19999] = 7;
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(apk)));
        ProgressDialog dialog = new ProgressDialog(app);
        File dir = app.getCacheDir();

        // Returns before the download finishes; the outcome arrives as a DownApkEvent through
        // onEvent.
        SystemHttp.downApk(server.url("/host.apk").toString(), dir.getAbsolutePath(), dialog);

        DownApkEvent event = downloads.poll(10, TimeUnit.SECONDS);
        // The saved name is fixed and does not follow the URL's last segment, host.apk here.
        assertEquals(new File(dir, "SuperSibu.apk").getAbsolutePath(), event.localPath);
        assertArrayEquals(apk, Files.readAllBytes(new File(event.localPath).toPath()));
        // The dialog ends at 100, which shows downApk drove it through to the full length.
        assertEquals(100, dialog.getProgress());
    }

    @Test
    public void failedDownloadPostsNoPath() throws Exception {
        String url = server.url("/host.apk").toString();
        // A 404 still sends a body, and the test expects downApk to post a null path for it.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        // A null dialog is accepted.
        SystemHttp.downApk(url, app.getCacheDir().getAbsolutePath(), null);
        assertNull(downloads.poll(10, TimeUnit.SECONDS).localPath);

        // Second case: with the server stopped the connection itself fails, and an event with a
        // null path is still expected.
        server.shutdown();

        SystemHttp.downApk(url, app.getCacheDir().getAbsolutePath(), null);

        DownApkEvent event = downloads.poll(10, TimeUnit.SECONDS);
        assertNotNull(event);
        assertNull(event.localPath);
    }

    @Test
    public void deviceInfo() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Granted so that the device ID can be read under Robolectric's permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephony).setDeviceId("860000000000001");
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertTrue(SystemHttp.isPhone(app));
        assertEquals("860000000000001", SystemHttp.getDeviceIMEI(app));

        // With no phone type, isPhone is expected to turn false and getDeviceIMEI to fall back to
        // ANDROID_ID.
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertFalse(SystemHttp.isPhone(app));
        assertEquals("a1b2c3", SystemHttp.getDeviceIMEI(app));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Expected format: sibu/1.0/1.1.1(model;release;width*height). For example, model M1 on
        // release 10 with a 480 by 800 display gives sibu/1.0/1.1.1(M1;10;480*800).
        assertEquals("sibu/1.0/1.1.1(" + Build.MODEL + ";" + Build.VERSION.RELEASE + ";"
                + display.getWidth() + "*" + display.getHeight() + ")", SystemHttp.getUserAgentDate(activity));
    }
}
