/*
 * Tests StartKnownPlugin, which starts activities of a plugin APK listed in shared preferences by
 * running them inside DLProxyActivity. setUp resets the DLPluginManager singleton and saves a
 * one-entry plugin list pointing at the built login APK. Each test calls startPlugin or
 * startPluginForResult and checks the status code it returns. Successful starts build the proxy
 * from the recorded intent to inspect the loaded plugin activity. Failure cases change the saved
 * list or the class name and expect no activity to be started.
 */
package core.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.sibu.plugin.login.LoginActivity;
import cn.sibu.plugin.login.RegisterActivity;

import core.dl.internal.DLPluginManager;
import core.dl.internal.DLProxyActivity;
import core.dl.utils.DLConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartKnownPluginTest {
    private static final String LOGIN = StartKnownPlugin.LOGIN_PACKAGENAME;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the cached manager makes each test load the plugin afresh instead of reusing a
        // package loaded by an earlier test.
        ReflectionHelpers.setStaticField(DLPluginManager.class, "sInstance", null);
        savePluginPath(new File("target/login-plugin.apk").getAbsolutePath());
    }

    private void savePluginPath(String path) {
        // A null path leaves out the pluginPath key entirely; a path such as /x/a.apk adds ,
        // "pluginPath": "/x/a.apk" to the entry.
        String pluginPath = path == null ? "" : ", \"pluginPath\": \"" + path + "\"";
        SPUtil.saveString(app, SibuConstant.SIBU_PLUGIN_LIST,
                "[{\"packageName\": \"" + LOGIN + "\", \"apkName\": \"login.apk\"" + pluginPath + "}]");
    }

    private DLProxyActivity startedProxy(Intent intent) {
        // Every start targets the proxy class; the plugin's own class travels only in the
        // EXTRA_CLASS extra.
        assertEquals(DLProxyActivity.class.getName(), intent.getComponent().getClassName());
        // setup() drives create, start and resume on the proxy, which forwards each to the plugin
        // activity.
        return Robolectric.buildActivity(DLProxyActivity.class, intent).setup().get();
    }

    @Test
    public void firstActivityRunsInsideTheProxy() {
        // With no class name given, the plugin's first activity starts, which the extras below
        // expect to be LoginActivity.
        assertEquals(StartKnownPlugin.START_SUCCESS, StartKnownPlugin.startPlugin(app, LOGIN, null));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LOGIN, started.getStringExtra(DLConstants.EXTRA_PACKAGE));
        assertEquals(LoginActivity.class.getName(), started.getStringExtra(DLConstants.EXTRA_CLASS));
        // The start comes from an Application context, which has no task of its own, so NEW_TASK
        // must be set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        DLProxyActivity proxy = startedProxy(started);
        LoginActivity plugin = (LoginActivity) proxy.getPluginActivity();
        assertEquals(LoginActivity.class, plugin.getClass());
        assertSame(proxy, plugin.proxy);
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume"), plugin.calls);
        // The proxy hands out the plugin's resources and class loader, so plugin code resolves its
        // own resources and classes.
        assertSame(DLPluginManager.getInstance(app).getPackage(LOGIN).resources, proxy.getResources());
        assertSame(plugin.pluginPackage.classLoader, proxy.getClassLoader());
    }

    @Test
    public void namedActivityStarts() {
        assertEquals(StartKnownPlugin.START_SUCCESS,
                StartKnownPlugin.startPlugin(app, LOGIN, RegisterActivity.class.getName(), null));

        DLProxyActivity proxy = startedProxy(shadowOf(app).getNextStartedActivity());
        assertEquals(RegisterActivity.class, proxy.getPluginActivity().getClass());
    }

    @Test
    public void forResultStartsPassTheRequestCodeAndTheResultReachesThePlugin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host's request code 7 must reach startActivityForResult unchanged.
        assertEquals(StartKnownPlugin.START_SUCCESS, StartKnownPlugin.startPluginForResult(host, 7, LOGIN, null));
        ShadowActivity.IntentForResult forResult = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, forResult.requestCode);
        DLProxyActivity proxy = startedProxy(forResult.intent);

        // Started from inside the proxy, so the result comes back to the proxy, which must pass it
        // on to the plugin activity.
        assertEquals(StartKnownPlugin.START_SUCCESS, StartKnownPlugin.startPluginForResult(proxy, 9, LOGIN,
                RegisterActivity.class.getName(), null));
        ShadowActivity.IntentForResult register = shadowOf(proxy).getNextStartedActivityForResult();
        assertEquals(9, register.requestCode);
        assertEquals(RegisterActivity.class.getName(), register.intent.getStringExtra(DLConstants.EXTRA_CLASS));
        shadowOf(proxy).receiveResult(register.intent, Activity.RESULT_OK, new Intent().putExtra("token", "t1"));
        // The plugin records request code 9, RESULT_OK (which is -1) and the token extra.
        assertTrue(((LoginActivity) proxy.getPluginActivity()).calls.contains("onActivityResult 9 -1 t1"));
    }

    @Test
    public void pluginNotReadyAsksToTryLater() {
        // An entry with no path and then no list at all both count as not installed, and both show
        // the try-later toast.
        savePluginPath(null);
        assertEquals(StartKnownPlugin.NO_INSTALL, StartKnownPlugin.startPlugin(app, LOGIN, null));
        SPUtil.saveString(app, SibuConstant.SIBU_PLUGIN_LIST, null);
        assertEquals(StartKnownPlugin.NO_INSTALL, StartKnownPlugin.startPluginForResult(app, 1, LOGIN, null));
        assertEquals("数据加载中，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void fileThatIsNotAnApkFailsToStart() {
        // A file that is present but is not a valid APK gives START_FAIL rather than NO_INSTALL.
        savePluginPath(new File("src/test/assets/mall.apk").getAbsolutePath());
        assertEquals(StartKnownPlugin.START_FAIL, StartKnownPlugin.startPlugin(app, LOGIN, null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void undeclaredActivityIsRefused() {
        // A class the plugin does not declare is refused with NO_CLASSNAME before any activity is
        // started.
        assertEquals(StartKnownPlugin.NO_CLASSNAME,
                StartKnownPlugin.startPlugin(app, LOGIN, "cn.sibu.plugin.login.PayActivity", null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
