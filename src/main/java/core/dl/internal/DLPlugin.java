package core.dl.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Implemented by a plugin activity so that DLProxyActivity can host it and drive its lifecycle.
 */
public interface DLPlugin {
    /**
     * attach is called before onCreate, so the plugin can use the proxy activity as its Context
     * from onCreate on.
     */
    void attach(Activity proxyActivity, DLPluginPackage pluginPackage);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
