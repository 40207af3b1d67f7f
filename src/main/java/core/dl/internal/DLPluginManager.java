/*
 * Keeps the plugin APKs loaded in this process and starts their activities. loadApk reads an APK's
 * package info and builds a DexClassLoader and a Resources over the APK's assets. It records the
 * result under the package name, and DLProxyActivity later looks that up with getPackage. Starting
 * a plugin activity packs the plugin package and class into intent extras and launches
 * DLProxyActivity in its place. loadApk must therefore have run for that package first, or the
 * proxy finds nothing.
 */
package core.dl.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import core.dl.utils.DL;
import core.dl.utils.DLConfigs;
import core.dl.utils.DLConstants;

import dalvik.system.DexClassLoader;

import java.util.HashMap;

/**
 * Loads plugin APKs and starts their activities inside DLProxyActivity. One per process.
 */
public class DLPluginManager {
    /**
     * Created by the first getInstance call and kept for the life of the process; the context
     * passed to later calls is ignored.
     */
    private static DLPluginManager sInstance;

    private final Context mContext;
    /**
     * Keyed by the package name read from the APK, not by file path. Loading a second APK with the
     * same package replaces the earlier entry.
     */
    private final HashMap<String, DLPluginPackage> mPackagesHolder = new HashMap<String, DLPluginPackage>();

    private DLPluginManager(Context context) {
        // Holding the application context keeps the singleton from referencing whichever activity
        // asked for it first.
        mContext = context.getApplicationContext();
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager(context);
        }
        return sInstance;
    }

    public boolean isLoaded(String packageName) {
        return mPackagesHolder.containsKey(packageName);
    }

    public DLPluginPackage getPackage(String packageName) {
        return mPackagesHolder.get(packageName);
    }

    /**
     * Returns null when the file is not an APK that the PackageManager can read.
     */
    public DLPluginPackage loadApk(String dexPath) {
        PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(dexPath,
                PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) {
            DL.e("not a plugin apk: " + dexPath);
            return null;
        }
        // Optimised dex output for every plugin goes into the app's private dex directory.
        String dexOutputPath = mContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
        // The native library path is null, and DLConfigs.sPluginClassloader is the parent, so
        // plugin classes also resolve through that loader.
        DexClassLoader loader = new DexClassLoader(dexPath, dexOutputPath, null, DLConfigs.sPluginClassloader);
        Resources superRes = mContext.getResources();
        // The plugin's resources use its own assets with the host's display metrics and
        // configuration.
        Resources resources = new Resources(createAssetManager(dexPath), superRes.getDisplayMetrics(),
                superRes.getConfiguration());
        DLPluginPackage pluginPackage = new DLPluginPackage(loader, resources, packageInfo);
        mPackagesHolder.put(packageInfo.packageName, pluginPackage);
        return pluginPackage;
    }

    private AssetManager createAssetManager(String dexPath) {
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            // addAssetPath is hidden framework API, so it is reached by reflection. Any failure
            // becomes an IllegalStateException that names the path.
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetManager, dexPath);
            return assetManager;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the assets of " + dexPath, e);
        }
    }

    public void startPluginActivity(Context context, DLIntent dlIntent) {
        // A request code of -1 makes startActivityForResult deliver no result.
        startPluginActivityForResult(context, dlIntent, -1);
    }

    public void startPluginActivityForResult(Context context, DLIntent dlIntent, int requestCode) {
        // The plugin package and class live only in DLIntent fields, which the system does not
        // carry with the intent. They are copied into extras so that DLProxyActivity can read them
        // back.
        dlIntent.putExtra(DLConstants.EXTRA_PACKAGE, dlIntent.getPluginPackage());
        dlIntent.putExtra(DLConstants.EXTRA_CLASS, dlIntent.getPluginClass());
        // The intent is retargeted at the proxy; the system never starts the plugin class itself.
        dlIntent.setClass(context, DLProxyActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(dlIntent, requestCode);
        } else {
            // Starting from a context that is not an activity needs the new-task flag. The request
            // code is dropped on this path, so no result comes back.
            dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dlIntent);
        }
    }
}
