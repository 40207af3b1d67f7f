/*
 * Runs a plugin activity inside a real activity. onCreate reads the package and class extras,
 * looks the package up in DLPluginManager and instantiates the class through its no-argument
 * constructor. It then attaches itself to the plugin and forwards onCreate. Later callbacks go to
 * the plugin after the framework's own call on the way up and before it on the way down. Once a
 * plugin package is set, resources, assets and class loader come from it, so the plugin's own
 * layouts and classes resolve.
 */
package core.dl.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import core.dl.utils.DL;
import core.dl.utils.DLConstants;

/**
 * The host activity that a plugin activity runs in: it creates the plugin's class, attaches itself
 * and forwards the lifecycle callbacks.
 */
public class DLProxyActivity extends Activity implements DLAttachable {
    private DLPlugin mPluginActivity;
    private DLPluginPackage mPluginPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra(DLConstants.EXTRA_PACKAGE);
        String className = getIntent().getStringExtra(DLConstants.EXTRA_CLASS);
        // getPackage returns null if loadApk never ran for this package. The NullPointerException
        // that follows is caught below, and the activity finishes.
        DLPluginPackage pluginPackage = DLPluginManager.getInstance(this).getPackage(packageName);
        try {
            Class<?> pluginClass = pluginPackage.classLoader.loadClass(className);
            // The class needs a public no-argument constructor and must implement DLPlugin;
            // otherwise the lookup or the cast throws into the same catch.
            DLPlugin plugin = (DLPlugin) pluginClass.getConstructor().newInstance();
            // Both fields are set only after creation succeeds, so a failed start leaves the
            // activity on its own resources.
            mPluginPackage = pluginPackage;
            mPluginActivity = plugin;
        } catch (Exception e) {
            DL.e("cannot start plugin activity " + className + ": " + e);
            finish();
            // Returning here leaves mPluginActivity null, which is why each forwarded callback
            // checks it.
            return;
        }
        // attach must run before onCreate so that the plugin already has its proxy and package
        // when it starts.
        mPluginActivity.attach(this, mPluginPackage);
        mPluginActivity.onCreate(savedInstanceState);
    }

    @Override
    public DLPlugin getPluginActivity() {
        return mPluginActivity;
    }

    @Override
    public Resources getResources() {
        // This is null until onCreate has picked a package, including during super.onCreate, so
        // the framework's early calls get the host's resources.
        return mPluginPackage == null ? super.getResources() : mPluginPackage.resources;
    }

    @Override
    public AssetManager getAssets() {
        return mPluginPackage == null ? super.getAssets() : mPluginPackage.assetManager;
    }

    @Override
    public ClassLoader getClassLoader() {
        return mPluginPackage == null ? super.getClassLoader() : mPluginPackage.classLoader;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPluginActivity != null) {
            mPluginActivity.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mPluginActivity != null) {
            mPluginActivity.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPluginActivity != null) {
            mPluginActivity.onResume();
        }
    }

    @Override
    protected void onPause() {
        // On the way down the plugin is told first, while the activity is still in its earlier
        // state.
        if (mPluginActivity != null) {
            mPluginActivity.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mPluginActivity != null) {
            mPluginActivity.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mPluginActivity != null) {
            mPluginActivity.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the plugin only if one was created, since a failed start finished the
        // activity.
        super.onActivityResult(requestCode, resultCode, data);
        if (mPluginActivity != null) {
            mPluginActivity.onActivityResult(requestCode, resultCode, data);
        }
    }
}
