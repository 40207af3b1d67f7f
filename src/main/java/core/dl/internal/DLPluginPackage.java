/*
 * Bundles the class loader, resources and package info built for one plugin APK. The asset manager
 * is taken from the given resources, so at construction both describe the same assets.
 */
package core.dl.internal;

import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import dalvik.system.DexClassLoader;

/**
 * What DLPluginManager.loadApk made for one plugin APK.
 */
public class DLPluginPackage {
    public DexClassLoader classLoader;
    public AssetManager assetManager;
    public Resources resources;
    public PackageInfo packageInfo;

    public DLPluginPackage(DexClassLoader loader, Resources resources, PackageInfo packageInfo) {
        this.classLoader = loader;
        this.assetManager = resources.getAssets();
        this.resources = resources;
        this.packageInfo = packageInfo;
    }
}
