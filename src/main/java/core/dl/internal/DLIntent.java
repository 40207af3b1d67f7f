package core.dl.internal;

import android.content.Intent;

/**
 * An intent that names the plugin package and the plugin activity class to start.
 */
public class DLIntent extends Intent {
    /**
     * These are plain fields, and they are lost when the intent is delivered. DLPluginManager
     * copies them into extras before starting the activity.
     */
    private String mPluginPackage;
    private String mPluginClass;

    public DLIntent() {
        super();
    }

    public String getPluginPackage() {
        return mPluginPackage;
    }

    public void setPluginPackage(String pluginPackage) {
        mPluginPackage = pluginPackage;
    }

    public String getPluginClass() {
        return mPluginClass;
    }

    public void setPluginClass(String pluginClass) {
        mPluginClass = pluginClass;
    }
}
