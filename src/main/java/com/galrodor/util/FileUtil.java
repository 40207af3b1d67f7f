/*
 * Copies bundled assets into app storage and keeps a JSON list of plugin APKs in step with them.
 * Plugin APKs from the assets root are copied with doCopyFile(InputStream, File) into the
 * directory from getDownCacheDir, and each copied bean gets its pluginPath set to the new file.
 * The plugin methods read the asset file pluginList.txt and the string saved through SPUtil under
 * ad_jst_pluginList, parse both with fastjson into PluginBean lists, and write the reconciled list
 * back under that same key. The int keys VERSION_CODE and PROJECT_VERSION limit the copies to one
 * run per app version, and checkDataBase hands the database copy to a background task.
 */
package com.galrodor.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.galrodor.R;
import com.galrodor.bean.SystemVersionCheckEvent;

import core.bean.PluginBean;
import core.dl.utils.DL;
import core.util.DialogUtil;
import core.util.IOUtils;
import core.util.SPUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, and every caller uses the class without creating an instance.
 */
public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();
    /**
     * Used both as the name given to getDatabasePath and as the asset name the copy reads from, so
     * the database file and the bundled asset must share this name.
     */
    static String DATABASE_NAME = "address.db";
    public static final int ONE_KB = 1024;
    /**
     * 1024 * 1024 bytes; FILE_COPY_BUFFER_SIZE is defined as ten of these.
     */
    public static final long ONE_MB = 1048576;
    /**
     * Only a missing database file leads to path preparation and a copy; an existing file, even an
     * empty one, is only logged here.
     */
    public static void checkDataBase(Context context) {
        Log.w(TAG, "checkDataBase");
        File f = context.getDatabasePath(DATABASE_NAME);
        if (f.exists()==false) {
            try {
                // mkdirs creates the database path itself as a directory, which also creates its
                // parent folders; that directory is then deleted and replaced by an empty file,
                // leaving the parents in place.
                if (f.mkdirs()) {
                    if (f.isDirectory())
                        f.delete();
                    f.createNewFile();
                }
                // Runs even when mkdirs returned false. The empty file made above has length 0,
                // which copyDataBase treats as needing a copy. The call returns before the copy
                // has happened, because the work runs on an AsyncTask.
                copyDataBase(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
    		DL.e(TAG, "数据库文件存在："+f.length());

        }
    }

    /**
     * 复制数据库文件
     *
     * @param context
     */
    public static void copyDataBase(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                DL.e(TAG, "开始拷贝地址数据库");
                File f = context.getDatabasePath(DATABASE_NAME);
                // Re-checks on the worker thread: a missing file or a zero-length placeholder,
                // such as the one checkDataBase creates, triggers the copy; any non-empty file is
                // kept as is.
                if (f.exists() == false || f.length() == 0) {
                    AssetManager am = context.getAssets();
                    try {
                        // doCopyFile closes the asset stream. The completion log below runs
                        // whenever no exception is thrown, whatever the length comparison
                        // returned.
                        FileUtil.doCopyFile(am.open(DATABASE_NAME), f);
                        DL.e(TAG, "拷贝数据文件完成:"+f.length());

                    } catch (Exception e) {
                        DL.e(TAG, "拷贝数据文件失败:"+ f.isFile()+"  message="+e.getMessage());
                        e.printStackTrace();
                    }
                }else{
                	DL.e("数据库文件已存在："+f.isFile()+"  size="+f.length());
                }
                return null;
            }
        }.execute(null, null, null);

    }



    /**
     * 获取公有目录
     *
     * @param context
     * @return
     */
    public static File getPublicDir(Context context) {
        File dir;
        // When external storage is mounted, the folder apks under its root is used; otherwise the
        // system download cache directory is used. Either one is created if absent.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/apks/");
        } else {
            dir = Environment.getDownloadCacheDirectory();
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * 获取加载插件列表
     *
     * @param context
     * @return
     */
    public static File[] getInstallPluginFiles(Context context) {
        File installDir = getDownCacheDir(context);
        // Only direct children whose names end in .apk or .dex are returned; File.listFiles gives
        // null if the directory cannot be listed.
        return installDir.listFiles(new ApkAndDexFileFilter());
    }

    /**
     * 获取下载缓存目录
     *
     * @param context
     * @return
     */
    public static File getDownCacheDir(Context context) {
        // Context.getDir returns the private app directory for INSTALL_PATH, creating it when
        // needed; the exists check is a further guard. Every plugin copy in this class targets
        // this directory.
        File sibuHost = context.getDir(INSTALL_PATH, Context.MODE_PRIVATE);
        if (!sibuHost.exists()) {
            sibuHost.mkdirs();
        }
        return sibuHost;
    }

    public static void deleteCacheFile(Context context, String fileName) {
        // fileName is resolved inside the download cache directory; a missing file is left alone,
        // and the result of delete is ignored.
        File file = new File(getDownCacheDir(context), fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void firstCopyAssetsApk(final Context context, SystemVersionCheckEvent event) throws Exception {
        // The saved code defaults to -1, so when nothing has been saved yet it differs from any
        // non-negative installed version code and the copy runs.
        int versionCode = SPUtil.getInt(context, VERSION_CODE, -1);
        int currentVersionCode = SystemUtil.getVersionCode(context);//如果当前版本不等于上次保存的版本号，则需要重新拷贝本地插件
        if (versionCode != currentVersionCode) {
            List<PluginBean> localPluginList = null;
            // 1.查看本地是否存在存在插件列表
            InputStream pluginListIs = context.getAssets().open("pluginList.txt");
            // An IOException from opening or reading pluginList.txt propagates to the caller
            // before any version code is saved, so the next call tries again.
            String pluginListJson = getStrFromInputSteam(pluginListIs);
            DL.e("pluginListJson=" + pluginListJson);
            try {
                localPluginList = JSON.parseObject(pluginListJson, new TypeReference<List<PluginBean>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // On a parse failure nothing is saved, including the version code, so the copy is
            // attempted again next time.
            if (localPluginList == null) {
                LogUtils.getNewInstance("releasePluginList").eob("解析本地json文件出错");
                return;
            }

            //a.如果存在，则开始拷贝内置插件列表
            LogUtils.getNewInstance("releasePluginList").dob("弹出对话框，开始加载本地插件");
            //弹出进度对话框
            DialogUtil.showDialogForLoading(context, LayoutInflater.from(context).inflate(R.layout.dialog_load_transprent, null), false);
            // The loading dialog shown just above stays open when this method returns; nothing in
            // this method closes it.
            String[] files = null;
            try {
                // list("") names the entries at the assets root only; files in subfolders are not
                // considered.
                files = context.getAssets().list("");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (files != null) {
                LogUtils.getNewInstance("releasePluginList").dob("开始拷贝本地插件。。。。");
                for (String fileName : files) {
                    if (fileName.endsWith(".apk")) {
                        PluginBean localBean = LoadPluginUtil.getPluginBeanByApkName(localPluginList, fileName);
                        //比较内置插件与远程插件的版本大小
                        if (event.pluginList != null && event.pluginList.size() > 0) {
                            // With a non-empty remote list, an asset is copied only if both a
                            // bundled and a remote bean exist and versionCodeCompare(local,
                            // remote) is not negative; otherwise it is skipped and its bean is
                            // later dropped for lack of a pluginPath. With no remote list every
                            // APK asset is copied. event itself must not be null.
                            PluginBean netBean = LoadPluginUtil.getPluginBeanByApkName(event.pluginList, fileName);
                            //如果内置版本老，则不用拷贝本地，否则需要替换
                            if (netBean == null || localBean == null || LoadPluginUtil.versionCodeCompare(localBean.versionCode, netBean.versionCode) < 0) {
                                continue;
                            }
                        }

                        try {
                            InputStream is = context.getAssets().open(fileName);
                            // The copy keeps the asset's file name, so an existing file with that
                            // name in the directory is overwritten.
                            File destFile = new File(FileUtil.getDownCacheDir(context).getAbsolutePath(), fileName);
                            boolean isSuccess = doCopyFile(is, destFile);
                            if (isSuccess) {
                                // Every bean whose apkName equals the asset name gets the path, so
                                // duplicate entries all point at the same file.
                                for (PluginBean bean : localPluginList) {
                                    if (fileName.equals(bean.apkName)) {
                                        bean.pluginPath = destFile.getAbsolutePath();
                                    }
                                }
                                DL.e("拷贝成功：" + fileName);
                            } else {
                                DL.e("拷贝失败：" + fileName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DL.e("拷贝失败：" + fileName);
                        }
                    }
                }
            }

            LogUtils.getNewInstance("releasePluginList").dob("本地不存在插件。。。");
            //移除未成功拷贝的插件
            for (int i = localPluginList.size() - 1; i >= 0; i--) {
                // Walking backwards keeps the remaining indices valid while removing; beans with
                // no pluginPath (skipped, failed, or with no matching asset) are dropped.
                if (TextUtils.isEmpty(localPluginList.get(i).pluginPath)) {
                    localPluginList.remove(i);
                }
            }

            // The pruned list replaces whatever was saved under this key.
            SPUtil.saveString(context, "ad_jst_pluginList", JSON.toJSONString(localPluginList));
            // The version is recorded only after the list is saved and only on this path, so any
            // earlier return or exception makes the next call redo the work.
            SPUtil.saveInt(context, VERSION_CODE, currentVersionCode);//保存本次版本号
        }
    }


    /**
     * Rebuilds the saved plugin list from the bundled assets and the previously saved list,
     * copying asset APKs where needed, then writes the result under ad_jst_pluginList. When the
     * asset list or a non-empty saved list fails to parse, it returns null without saving.
     */
    public static List<PluginBean> updateLocalPlugin(final Context context) throws Exception {

        // 1.查看sdcard（shareprefrence保存的插件列表内容）
        // 查看本地是否存在存在插件列表
        String sdCardPluginListJson = SPUtil.getString(context, "ad_jst_pluginList", "");
        // The saved list defaults to the empty string, which selects the first-time branch below.
        InputStream pluginListIs = context.getAssets().open("pluginList.txt");
        String assetPluginListJson = getStrFromInputSteam(pluginListIs);
        DL.e("pluginListJson=" + assetPluginListJson);
        List<PluginBean> assetPluginList = null;
        try {
            assetPluginList = JSON.parseObject(assetPluginListJson, new TypeReference<List<PluginBean>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (assetPluginList == null) {
            LogUtils.getNewInstance("assertPluginEvent").eob("本地assertplugin解析出错" + assetPluginListJson);
            return null;
        }
        //本地可用的插件集合
        List<PluginBean> localPluginList = new ArrayList<PluginBean>();
        // First-time case: every APK asset that has an entry in the asset list is copied, and only
        // successfully copied beans enter the result.
        if (TextUtils.isEmpty(sdCardPluginListJson)) {
            //该sdcard列表为空，需要全部拷贝assert下的可用插件到sdcard，并加入到原始数组
            //检查本地可用的插件（遍历assert文件名，和json解析的插件文件名做比较）
            LogUtils.getNewInstance("assertPluginEvent").eob("开始拷贝本地assert目录下的apk到sdcard");
            String[] files = null;
            try {
                files = context.getAssets().list("");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (files != null) {
                LogUtils.getNewInstance("releasePluginList").dob("开始拷贝本地插件。。。。");
                for (String fileName : files) {
                    if (fileName.endsWith(".apk")) {
                        // Assets not named in pluginList.txt are ignored.
                        PluginBean localBean = LoadPluginUtil.getPluginBeanByApkName(assetPluginList, fileName);
                        //只有本地存在的插件，同时也是内置需要加载的插件才进行拷贝到sdcard
                        if (localBean != null) {
                            try {
                                InputStream is = context.getAssets().open(fileName);
                                File destFile = new File(FileUtil.getDownCacheDir(context).getAbsolutePath(), fileName);
                                boolean isSuccess = doCopyFile(is, destFile);
                                if (isSuccess) {
                                    for (PluginBean bean : assetPluginList) {
                                        if (fileName.equals(bean.apkName)) {
                                            bean.pluginPath = destFile.getAbsolutePath();
                                            // Matching is by apkName, so each asset entry with
                                            // that name is added once per match.
                                            localPluginList.add(bean);
                                        }
                                    }
                                    DL.e("拷贝成功：" + fileName);
                                } else {
                                    DL.e("拷贝失败：" + fileName);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                DL.e("拷贝失败：" + fileName);
                            }

                        }
                    }
                }
            }


        } else {
            //保存在sdcard的列表不为空的话，则需要对比sdcard和当前原始的数组。
            LogUtils.getNewInstance("assertPluginEvent").eob("开始对比assert目录和sdcard目录");
            //1.转换json内容为list
            List<PluginBean> sdCardPluginList = null;
            try {
                sdCardPluginList = JSON.parseObject(sdCardPluginListJson, new TypeReference<List<PluginBean>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An unparsable saved list aborts the whole method before anything is copied or saved.
            if (sdCardPluginList == null) {
                LogUtils.getNewInstance("assertPluginEvent").eob("转换本地列表失败" + sdCardPluginListJson);
                return null;
            }
            //检查本地可用的插件（遍历assert文件名，和json解析的插件文件名做比较）
            String[] files = null;
            try {
                files = context.getAssets().list("");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (files != null) {
                LogUtils.getNewInstance("releasePluginList").dob("开始比较并保存本地插件。。。。");
                for (String fileName : files) {
                    if (fileName.endsWith(".apk")) {
                        // Each asset APK is classified by whether it appears in the asset list,
                        // the saved list, both or neither; assets in neither list are skipped.
                        PluginBean assetPlugin = LoadPluginUtil.getPluginBeanByApkName(assetPluginList, fileName);
                        PluginBean localPlugin = LoadPluginUtil.getPluginBeanByApkName(sdCardPluginList, fileName);
                        if (assetPlugin != null && localPlugin != null) {
                            // The saved copy can be kept only if its projectVersion is non-empty
                            // and the asset's projectVersion does not compare higher. Within that,
                            // a lower asset versionCode keeps the saved bean; an equal one keeps
                            // it only when the MD5 of the asset matches that of the saved file;
                            // every other outcome falls through to recopying the asset.
                            if (LoadPluginUtil.versionCodeCompare(assetPlugin.projectVersion, localPlugin.projectVersion) <= 0
                                    && !"".equals(localPlugin.projectVersion) && localPlugin.projectVersion != null) {

                                if (LoadPluginUtil.versionCodeCompare(assetPlugin.versionCode, localPlugin.versionCode) < 0) {
                                    DL.e("assetPlugin.versionCode:" + assetPlugin.versionCode + "   localPlugin.versionCode:" + localPlugin.versionCode);
                                    localPluginList.add(localPlugin);
                                    continue;

                                } else {

                                    // Equal version codes are not enough alone: the file at the
                                    // saved pluginPath must hash the same as the bundled asset,
                                    // otherwise the asset is copied over it.
                                    if (LoadPluginUtil.versionCodeCompare(assetPlugin.versionCode, localPlugin.versionCode) == 0) {
                                        InputStream is = context.getAssets().open(fileName);
                                        String path = localPlugin.pluginPath;
                                        String md5Assert = Md5Utils.getMD5(is);
                                        String md5Local = Md5Utils.getMD5(path);
                                        DL.e("md5Assert:" + md5Assert + "   md5Local:" + md5Local);
                                        if (md5Assert.equals(md5Local)) {
                                            localPluginList.add(localPlugin);
                                            continue;
                                        }
                                    }
                                }
                            }
                            // Reached when the saved copy is not kept; the asset file overwrites
                            // the one in the download directory and the asset bean, not the saved
                            // one, enters the result.
                            try {
                                InputStream is = context.getAssets().open(fileName);
                                File destFile = new File(FileUtil.getDownCacheDir(context).getAbsolutePath(), fileName);
                                boolean isSuccess = doCopyFile(is, destFile);
                                if (isSuccess) {
                                    for (PluginBean bean : assetPluginList) {
                                        if (fileName.equals(bean.apkName)) {
                                            bean.pluginPath = destFile.getAbsolutePath();
                                            localPluginList.add(bean);
                                        }
                                    }
                                    DL.e("拷贝成功：" + fileName);
                                } else {
                                    DL.e("拷贝失败：" + fileName);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                DL.e("拷贝失败：" + fileName);
                            }
                        } else if (localPlugin == null && assetPlugin != null) {
                            // assert可用  sdcard不可用
                            try {
                                // The plugin is in the asset list but not the saved list, so it is
                                // copied as in the first-time branch.
                                InputStream is = context.getAssets().open(fileName);
                                File destFile = new File(FileUtil.getDownCacheDir(context).getAbsolutePath(), fileName);
                                boolean isSuccess = doCopyFile(is, destFile);
                                if (isSuccess) {
                                    for (PluginBean bean : assetPluginList) {
                                        if (fileName.equals(bean.apkName)) {
                                            bean.pluginPath = destFile.getAbsolutePath();
                                            localPluginList.add(bean);
                                        }
                                    }
                                    DL.e("拷贝成功：" + fileName);
                                } else {
                                    DL.e("拷贝失败：" + fileName);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                DL.e("拷贝失败：" + fileName);
                            }
                        } else if (localPlugin != null && assetPlugin == null) {
                            // assert不可用  sdcard可用
                            localPluginList.add(localPlugin);
                        }
                    }
                }
            }
        }
        // The saved JSON is parsed again into fresh beans so that saved plugins not added by the
        // loops above can be appended next.
        List<PluginBean> sdCardPluginList = null;
        try {
            sdCardPluginList = JSON.parseObject(sdCardPluginListJson, new TypeReference<List<PluginBean>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        //对比list中是否存在该应用
        if (sdCardPluginList != null) {
            for (int i = 0; i < sdCardPluginList.size(); i++) {
                PluginBean pluginBean = sdCardPluginList.get(i);
                // Presence is tested by packageName, whereas the loops above matched by apkName; a
                // saved bean is appended only if no result entry shares its packageName.
                if (!contains(localPluginList, pluginBean.packageName)) {
                    localPluginList.add(pluginBean);
                }
            }
        }

        //检查目录下所有文件的合法性
        for (int i = localPluginList.size() - 1; i >= 0; i--) {
            // Backward removal: entries with an empty pluginPath or whose file no longer exists
            // are dropped, so a saved bean whose file was deleted disappears here.
            if (TextUtils.isEmpty(localPluginList.get(i).pluginPath) || !new File(localPluginList.get(i).pluginPath).exists()) {
                localPluginList.remove(i);
            }
        }
        // The reconciled list replaces the saved one.
        SPUtil.saveString(context, "ad_jst_pluginList", JSON.toJSONString(localPluginList));
        return null;
    }

    /**
     * Linear scan by packageName; a null list gives false, and apkPackageName must be non-null
     * whenever the list has entries, since equals is called on it.
     */
    public static boolean contains(List<PluginBean> list, String apkPackageName) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (apkPackageName.equals(list.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts from the saved list and appends remote plugins whose apkName is not already present.
     * A remote plugin added this way has no pluginPath yet and is left out of the version check.
     */
    public static void firstCopyAssetsApkUpdate(final Context context, SystemVersionCheckEvent event) {
        // 1.查看本地是否存在存在插件列表
        String pluginListJson = SPUtil.getString(context, "ad_jst_pluginList", "");

        // The list comes from the saved string rather than pluginList.txt, and no version key is
        // checked, so the comparisons run on every call.
        List<PluginBean> localPluginList = null;
        DL.e("pluginListJson=" + pluginListJson);
        try {
            localPluginList = JSON.parseObject(pluginListJson, new TypeReference<List<PluginBean>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null parse result returns before the dialog is shown and before event is touched.
        if (localPluginList == null) {
            LogUtils.getNewInstance("releasePluginList").eob("解析本地json文件出错");
            return;
        }

        //a.如果存在，则开始拷贝内置插件列表
        LogUtils.getNewInstance("releasePluginList").dob("弹出对话框，开始加载本地插件");
        //弹出进度对话框
        DialogUtil.showDialogForLoading(context, LayoutInflater.from(context).inflate(R.layout.dialog_load_transprent, null), false);
        // Unlike firstCopyAssetsApk, a null event is accepted here and skips the comparison.
        if (event != null && event.pluginList != null) {
            //对远程和本地对比
            for (PluginBean pluginBean : event.pluginList) {
                String apkName = pluginBean.apkName;
                //如果远程有本地没有的插件，则加入到本地
                PluginBean localBean = LoadPluginUtil.getPluginBeanByApkName(localPluginList, apkName);
                if (localBean == null) {
                    localPluginList.add(pluginBean);
                }
            }
            //对已有的进行版本比较
            for (PluginBean bean : localPluginList) {
                if (TextUtils.isEmpty(bean.pluginPath)) {
                    continue;
                }
                // The lookup key is the file name of the stored path rather than the bean's
                // apkName field; for beans copied by the methods above, the two are equal.
                File file = new File(bean.pluginPath);
                String fileName = file.getName();
                //比较内置插件与远程插件的版本大小
                if (event.pluginList != null && event.pluginList.size() > 0) {
                    PluginBean netBean = LoadPluginUtil.getPluginBeanByApkName(event.pluginList, fileName);
                    if (netBean != null && LoadPluginUtil.versionCodeCompare(bean.versionCode, netBean.versionCode) < 0) {
                    }
                }
            }
        }
    }


    /**
     * Like firstCopyAssetsApk, but the decision to run reads PROJECT_VERSION from preferences, and
     * the version is saved there.
     */
    public static void firstCopyAssetsApkUpdate1(final Context context, SystemVersionCheckEvent event) throws Exception {
        // Uses its own preference key, so this method and firstCopyAssetsApk each run once per app
        // version, independently of each other.
        int projectVersion = SPUtil.getInt(context,PROJECT_VERSION, -1);
        int currentVersionCode = SystemUtil.getVersionCode(context);//如果当前版本不等于上次保存的版本号，则需要重新拷贝本地插件
        if (projectVersion != currentVersionCode) {
            List<PluginBean> localPluginList = null;
            // 1.查看本地是否存在存在插件列表
            InputStream pluginListIs = context.getAssets().open("pluginList.txt");
            String pluginListJson = getStrFromInputSteam(pluginListIs);
            DL.e("pluginListJson=" + pluginListJson);
            try {
                localPluginList = JSON.parseObject(pluginListJson, new TypeReference<List<PluginBean>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (localPluginList == null) {
                LogUtils.getNewInstance("releasePluginList").eob("解析本地json文件出错");
                return;
            }

            //a.如果存在，则开始拷贝内置插件列表
            LogUtils.getNewInstance("releasePluginList").dob("弹出对话框，开始加载本地插件");
            //弹出进度对话框
            DialogUtil.showDialogForLoading(context, LayoutInflater.from(context).inflate(R.layout.dialog_load_transprent, null), false);
            String[] files = null;
            try {
                files = context.getAssets().list("");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (files != null) {
                LogUtils.getNewInstance("releasePluginList").dob("开始拷贝本地插件。。。。");
                for (String fileName : files) {
                    if (fileName.endsWith(".apk")) {
                        PluginBean localBean = LoadPluginUtil.getPluginBeanByApkName(localPluginList, fileName);
                        //比较内置插件与远程插件的版本大小
                        if (event.pluginList != null && event.pluginList.size() > 0) {
                            // Same rule as in firstCopyAssetsApk: with a non-empty remote list,
                            // assets lacking a bundled or remote bean, or whose bundled version
                            // compares lower, are skipped; event must be non-null.
                            PluginBean netBean = LoadPluginUtil.getPluginBeanByApkName(event.pluginList, fileName);
                            //如果内置版本老，则不用拷贝本地，否则需要替换
                            if (netBean == null || localBean == null || LoadPluginUtil.versionCodeCompare(localBean.versionCode, netBean.versionCode) < 0) {
                                continue;
                            }
                        }

                        try {
                            InputStream is = context.getAssets().open(fileName);
                            File destFile = new File(FileUtil.getDownCacheDir(context).getAbsolutePath(), fileName);
                            boolean isSuccess = doCopyFile(is, destFile);
                            if (isSuccess) {
                                for (PluginBean bean : localPluginList) {
                                    if (fileName.equals(bean.apkName)) {
                                        bean.pluginPath = destFile.getAbsolutePath();
                                    }
                                }
                                DL.e("拷贝成功：" + fileName);
                            } else {
                                DL.e("拷贝失败：" + fileName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DL.e("拷贝失败：" + fileName);
                        }
                    }
                }
            }

            LogUtils.getNewInstance("releasePluginList").dob("本地不存在插件。。。");
            //移除未成功拷贝的插件
            for (int i = localPluginList.size() - 1; i >= 0; i--) {
                if (TextUtils.isEmpty(localPluginList.get(i).pluginPath)) {
                    localPluginList.remove(i);
                }
            }

            SPUtil.saveString(context, "ad_jst_pluginList", JSON.toJSONString(localPluginList));
            // Written last, so a parse failure or an exception earlier leaves the key unchanged
            // and the copy is retried.
            SPUtil.saveInt(context, PROJECT_VERSION, currentVersionCode);//保存本次版本号
        }
    }


    /**
     * Every line is trimmed and the lines are joined with no separator. For example, "[\n
     * {\"a\":1}\n]" becomes "[{\"a\":1}]". That keeps JSON valid, but it would merge words in
     * plain text split across lines. The stream is closed once it has been read.
     */
    public static String getStrFromInputSteam(InputStream in) throws Exception {
        // Bytes are decoded as UTF-8 regardless of the platform default charset.
        BufferedReader bf = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        StringBuffer buffer = new StringBuffer();
        while ((line = bf.readLine()) != null) {
            // readLine already drops the line terminator; trim also removes leading indentation
            // and trailing spaces.
            buffer.append(line.trim());
        }
        bf.close();
        return buffer.toString();
    }
    /**
     * The input stream is closed here, also when the copy fails, so callers must not reuse it. A
     * null stream returns false without touching destFile.
     */
    public static boolean doCopyFile(InputStream is, File destFile) throws IOException {
        // total counts the bytes actually written, for the completeness check at the end.
        if (is != null) {
            int total = 0;
            // The parent directory must already exist; createNewFile and the FileOutputStream
            // below both throw an IOException otherwise.
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            // Opening the stream truncates any existing file, so a longer older file leaves no
            // stale bytes.
            FileOutputStream fos = new FileOutputStream(destFile);
            // Copies in 2 KB chunks; read returns -1 only at end of stream, and each write uses
            // the count actually read.
            byte[] buffer = new byte[2048];
            int n = 0;
            try {
                while (-1 != (n = is.read(buffer))) {
                    fos.write(buffer, 0, n);
                    total = total + n;
                }
            } finally {
                // Both streams are closed even when a read or a write throws.
                is.close();
                fos.close();
            }
            DL.e("length=" + destFile.length());
            // Success means the count of bytes read matches the file length on disk; for example,
            // 5,000 bytes read gives true only when the file now holds 5,000 bytes.
            return total == destFile.length();
        } else {
            DL.e("is is null!");
            return false;
        }
    }

    /**
     * 复制文件
     *
     * @param srcFile
     * @param destFile  目标文件
     * @param preserveFileDate 是否保留修改时间
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static void doCopyFile(File srcFile, File destFile,
                                  boolean preserveFileDate) throws IOException {
        // A directory at the destination is rejected before any stream is opened; a missing
        // destination file is created by the FileOutputStream, which also truncates an existing
        // one.
        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile
                    + "' exists but is a directory");
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(destFile);
            input = fis.getChannel();
            output = fos.getChannel();
            // size is taken once at the start, so the copy covers the source length at that
            // moment.
            long size = input.size();
            long pos = 0;
            long count = 0;
            while (pos < size) {
                // Each transfer asks for at most FILE_COPY_BUFFER_SIZE bytes, so a 25 MB source
                // goes as 10, 10 and 5 MB requests. pos advances by the bytes actually
                // transferred, so a short transfer is continued on the next pass.
                count = size - pos > FILE_COPY_BUFFER_SIZE ? FILE_COPY_BUFFER_SIZE
                        : size - pos;
                pos += output.transferFrom(input, pos, count);
            }
        } finally {
            // Channels are closed before the streams they came from.
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(fis);
        }
        // Runs after everything is closed, so the lengths reflect the finished file; a mismatch is
        // reported as an IOException and the partial destination stays in place.
        if (srcFile.length() != destFile.length()) {
            throw new IOException("Failed to copy full contents from '"
                    + srcFile + "' to '" + destFile + "'");
        }
        // Only the modification time is copied, and the boolean result of setLastModified is
        // ignored.
        if (preserveFileDate) {
            destFile.setLastModified(srcFile.lastModified());
        }
    }
    /**
     * 10 * 1,048,576 = 10,485,760 bytes per transferFrom request.
     */
    private static final long FILE_COPY_BUFFER_SIZE = ONE_MB * 10;
    /**
     * Directory name passed to Context.getDir for the plugin download directory.
     */
    private static final String INSTALL_PATH = "sibuplugin";
    private static final String PUBLIC_PATH = "sibuPublicPath";
    /**
     * Preference key under which firstCopyAssetsApkUpdate1 records the last app version it
     * processed.
     */
    static final String PROJECT_VERSION = "projectVersion";
    /**
     * Preference key with the same role for firstCopyAssetsApk; the two keys are independent.
     */
    static final String VERSION_CODE = "versionCode";
    /**
     * Matches by name suffix only and case-sensitively, so a.APK is rejected and a directory named
     * x.dex is accepted.
     */
    static class ApkAndDexFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            return pathname.getName().endsWith(".apk") || pathname.getName().endsWith(".dex");
        }
    }
}
