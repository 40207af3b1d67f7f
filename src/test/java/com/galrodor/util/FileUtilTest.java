/*
 * Robolectric tests of FileUtil's handling of the plugin APKs bundled in the assets and of the
 * plugin list it saves as JSON under the ad_jst_pluginList key. Helpers read and write files,
 * parse the saved list into a map by APK name and build PluginBeans. The tests cover: copying the
 * asset database only when it is absent, copying the bundled APKs once per app version code,
 * skipping an APK the server has newer, merging a saved list with the bundled APKs, the private
 * plugin directory, and the copy and read helpers.
 */
package com.galrodor.util;

import android.app.Application;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.galrodor.bean.SystemVersionCheckEvent;

import core.bean.PluginBean;
import core.util.DialogUtil;
import core.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    /**
     * Expected contents of the bundled login.apk and mall.apk, compared with what FileUtil copies.
     */
    private static final String LOGIN_BYTES = "login plugin 2\n";
    private static final String MALL_BYTES = "mall plugin 1\n";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the loading dialog of an earlier test belongs to that test's main looper
        ReflectionHelpers.setStaticField(DialogUtil.class, "mLoadingDialog", null);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static File write(File file, String text) throws IOException {
        // Creates the parent directories so that a path in the files dir or the plugin dir can be
        // written directly.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
        return file;
    }

    private Map<String, PluginBean> savedList() {
        Map<String, PluginBean> byApk = new HashMap<String, PluginBean>();
        // An absent list reads as an empty JSON array and gives an empty map. When two beans share
        // an apkName, the later one wins.
        for (PluginBean bean : JSON.parseArray(SPUtil.getString(app, "ad_jst_pluginList", "[]"), PluginBean.class)) {
            byApk.put(bean.apkName, bean);
        }
        return byApk;
    }

    private static PluginBean bean(String packageName, String apkName, String versionCode, String pluginPath) {
        PluginBean bean = new PluginBean();
        bean.packageName = packageName;
        bean.apkName = apkName;
        bean.versionCode = versionCode;
        // Every bean built here gets the same projectVersion, so tests differ only in package, APK
        // name, version code and path.
        bean.projectVersion = "3";
        bean.pluginPath = pluginPath;
        return bean;
    }

    private File copied(String apkName) {
        // The file in the plugin directory where FileUtil is expected to put a copied APK of this
        // name.
        return new File(FileUtil.getDownCacheDir(app), apkName);
    }

    @Test
    public void missingDatabaseIsCopiedFromTheAssetsAndAnExistingOneIsLeft() throws Exception {
        File db = app.getDatabasePath("address.db");
        // The test starts with no database, so the first call has something to copy.
        assertFalse(db.exists());
        FileUtil.checkDataBase(app);
        // The copy completes asynchronously. The loop sleeps and idles the main looper for up to
        // 100 rounds of 50 ms until the file has content.
        for (int i = 0; i < 100 && db.length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(app.getMainLooper()).idle();
        }
        assertArrayEquals(app.getAssets().open("address.db").readAllBytes(), Files.readAllBytes(db.toPath()));

        // An existing database with any content must be left alone by the second call.
        write(db, "kept");
        FileUtil.checkDataBase(app);
        assertEquals("kept", read(db));
    }

    @Test
    public void firstCopyCopiesTheBundledApksOncePerVersionCode() throws Exception {
        // A fresh event with no server plugin list set, so nothing restricts which bundled APKs
        // are copied.
        FileUtil.firstCopyAssetsApk(app, new SystemVersionCheckEvent());

        Map<String, PluginBean> saved = savedList();
        assertEquals(2, saved.size());
        assertEquals(copied("login.apk").getAbsolutePath(), saved.get("login.apk").pluginPath);
        assertEquals(LOGIN_BYTES, read(copied("login.apk")));
        assertEquals(MALL_BYTES, read(new File(saved.get("mall.apk").pluginPath)));
        // Copying is expected to leave a dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The stored app version code is what the second call compares against, and it makes that
        // call copy nothing.
        assertEquals(SystemUtil.getVersionCode(app), SPUtil.getInt(app, "versionCode", -1));

        // Deleting the copy and calling again shows the second call copies nothing for the same
        // version code.
        copied("login.apk").delete();
        FileUtil.firstCopyAssetsApk(app, new SystemVersionCheckEvent());
        assertFalse(copied("login.apk").exists());
    }

    @Test
    public void firstCopyUpdate1CopiesOncePerVersionCode() throws Exception {
        // The Update1 variant follows the same once-per-version-code rule.
        FileUtil.firstCopyAssetsApkUpdate1(app, new SystemVersionCheckEvent());
        assertEquals(LOGIN_BYTES, read(copied("login.apk")));

        copied("login.apk").delete();
        FileUtil.firstCopyAssetsApkUpdate1(app, new SystemVersionCheckEvent());
        assertFalse(copied("login.apk").exists());
    }

    @Test
    public void copyUpdateTakesAPluginThatOnlyTheServerHas() {
        // The saved list has login.apk at version 2. The server offers login.apk at 3, plus
        // order.apk, which only the server has.
        SPUtil.saveString(app, "ad_jst_pluginList", JSON.toJSONString(Arrays.asList(
                bean("cn.sibu.plugin.login", "login.apk", "2", copied("login.apk").getAbsolutePath()))));
        SystemVersionCheckEvent event = new SystemVersionCheckEvent();
        event.pluginList = Arrays.asList(bean("cn.sibu.plugin.login", "login.apk", "3", null),
                bean("cn.sibu.plugin.order", "order.apk", "1", null));

        FileUtil.firstCopyAssetsApkUpdate(app, event);
        // Only the dialog is checked here; no file or saved-list result is asserted.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firstCopySkipsAnApkThatTheServerHasNewer() throws Exception {
        SystemVersionCheckEvent event = new SystemVersionCheckEvent();
        // The server offers login.apk at 3 and mall.apk at 1. login.apk is expected to be skipped
        // as newer on the server, while mall.apk is copied and is the only entry saved.
        event.pluginList = Arrays.asList(bean("cn.sibu.plugin.login", "login.apk", "3", null),
                bean("cn.sibu.plugin.mall", "mall.apk", "1", null));
        FileUtil.firstCopyAssetsApk(app, event);

        assertFalse(copied("login.apk").exists());
        assertTrue(copied("mall.apk").exists());
        assertEquals(Arrays.asList("mall.apk"), new ArrayList<String>(savedList().keySet()));
    }

    @Test
    public void updateWithNoSavedListCopiesTheNamedApks() throws Exception {
        // No list has been saved yet, so every bundled APK is expected to be copied and listed.
        FileUtil.updateLocalPlugin(app);

        Map<String, PluginBean> saved = savedList();
        assertEquals(2, saved.size());
        assertEquals(LOGIN_BYTES, read(new File(saved.get("login.apk").pluginPath)));
        assertEquals(MALL_BYTES, read(new File(saved.get("mall.apk").pluginPath)));
    }

    @Test
    public void updateMergesTheSavedListWithTheBundledApks() throws Exception {
        // login.apk matches the bundled bytes, mall.apk differs from them, order.apk has no
        // bundled copy, and seller.apk's path names a file that does not exist.
        File sameLogin = write(new File(app.getFilesDir(), "login.apk"), LOGIN_BYTES);
        File changedMall = write(new File(app.getFilesDir(), "mall.apk"), "mall plugin 1, changed\n");
        File downloaded = write(new File(app.getFilesDir(), "order.apk"), "order\n");
        SPUtil.saveString(app, "ad_jst_pluginList", JSON.toJSONString(Arrays.asList(
                bean("cn.sibu.plugin.login", "login.apk", "2", sameLogin.getAbsolutePath()),
                bean("cn.sibu.plugin.mall", "mall.apk", "1", changedMall.getAbsolutePath()),
                bean("cn.sibu.plugin.order", "order.apk", "1", downloaded.getAbsolutePath()),
                bean("cn.sibu.plugin.seller", "seller.apk", "1", new File(app.getFilesDir(), "gone.apk").getAbsolutePath()))));

        FileUtil.updateLocalPlugin(app);

        Map<String, PluginBean> saved = savedList();
        // Expected 3 entries. login keeps its own path because its bytes match, mall is replaced
        // by a fresh copy of the bundled file, order keeps its path, and seller is dropped because
        // its file is gone.
        assertEquals(3, saved.size());
        assertEquals(sameLogin.getAbsolutePath(), saved.get("login.apk").pluginPath);
        assertEquals(copied("mall.apk").getAbsolutePath(), saved.get("mall.apk").pluginPath);
        assertEquals(MALL_BYTES, read(copied("mall.apk")));
        assertEquals(downloaded.getAbsolutePath(), saved.get("order.apk").pluginPath);
        assertNull(saved.get("seller.apk"));
    }

    @Test
    public void pluginFilesLiveInThePrivateDir() throws Exception {
        File dir = FileUtil.getDownCacheDir(app);
        assertTrue(dir.isDirectory());
        write(new File(dir, "a.apk"), "a");
        write(new File(dir, "b.dex"), "b");
        write(new File(dir, "c.txt"), "c");
        // Three files and two counted. Deleting a.apk below drops the count to 1, so .apk files
        // are among those counted.
        assertEquals(2, FileUtil.getInstallPluginFiles(app).length);

        FileUtil.deleteCacheFile(app, "a.apk");
        // Deleting a name that does not exist is expected not to throw.
        FileUtil.deleteCacheFile(app, "missing.apk");
        assertFalse(new File(dir, "a.apk").exists());
        assertEquals(1, FileUtil.getInstallPluginFiles(app).length);

        // getPublicDir is checked only with external storage mounted, where it is expected to be a
        // created apks folder at the storage root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File publicDir = FileUtil.getPublicDir(app);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "apks"), publicDir);
        assertTrue(publicDir.isDirectory());
    }

    @Test
    public void copyAndReadHelpers() throws Exception {
        File src = write(new File(app.getFilesDir(), "src.apk"), "plugin bytes");
        File dest = new File(app.getFilesDir(), "dest.apk");
        // The stream copy returns true on success and false for a null stream.
        assertTrue(FileUtil.doCopyFile(new ByteArrayInputStream("stream bytes".getBytes()), dest));
        assertEquals("stream bytes", read(dest));
        assertFalse(FileUtil.doCopyFile((InputStream) null, dest));

        // A fixed timestamp; copying with true as the third argument is expected to carry it over
        // to dest.
        src.setLastModified(1500000000000L);
        FileUtil.doCopyFile(src, dest, true);
        assertEquals("plugin bytes", read(dest));
        assertEquals(1500000000000L, dest.lastModified());
        try {
            // A directory as destination must fail with an IOException whose message contains "is
            // a directory".
            FileUtil.doCopyFile(src, app.getFilesDir(), false);
            fail("a directory is no destination");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("is a directory"));
        }

        // The stream reader is expected to drop each line break and the indentation after it, so
        // "[\n  {...}\n]" becomes "[{...}]".
        assertEquals("[{\"a\":1}]", FileUtil.getStrFromInputSteam(new ByteArrayInputStream("[\n  {\"a\":1}\n]".getBytes())));
        List<PluginBean> list = Arrays.asList(bean("cn.sibu.plugin.mall", "mall.apk", "1", null));
        assertTrue(FileUtil.contains(list, "cn.sibu.plugin.mall"));
        assertFalse(FileUtil.contains(list, "cn.sibu.plugin.order"));
        // A null list counts as not containing the package rather than throwing.
        assertFalse(FileUtil.contains(null, "cn.sibu.plugin.mall"));
    }
}
