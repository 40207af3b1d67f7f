/*
 * A test plugin activity. It keeps what the proxy passes to attach and appends the name of each
 * lifecycle callback to calls, so tests can check the order in which DLProxyActivity forwards
 * them.
 */
package cn.sibu.plugin.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import core.dl.internal.DLPlugin;
import core.dl.internal.DLPluginPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The test plugin's first activity, as src/test/plugin/AndroidManifest.xml declares it: records
 * what the proxy hands it.
 */
public class LoginActivity implements DLPlugin {
    public Activity proxy;
    public DLPluginPackage pluginPackage;
    /**
     * Entries appear in call order; the list itself is never replaced, so a test can keep a
     * reference to it.
     */
    public final List<String> calls = new ArrayList<String>();

    @Override
    public void attach(Activity proxyActivity, DLPluginPackage pluginPackage) {
        this.proxy = proxyActivity;
        this.pluginPackage = pluginPackage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        calls.add("onCreate");
    }

    @Override
    public void onStart() {
        calls.add("onStart");
    }

    @Override
    public void onRestart() {
        calls.add("onRestart");
    }

    @Override
    public void onResume() {
        calls.add("onResume");
    }

    @Override
    public void onPause() {
        calls.add("onPause");
    }

    @Override
    public void onStop() {
        calls.add("onStop");
    }

    @Override
    public void onDestroy() {
        calls.add("onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the token extra from data, so a forwarded result must carry non-null data. A
        // request code of 1, result -1 and token abc give the entry "onActivityResult 1 -1 abc".
        calls.add("onActivityResult " + requestCode + " " + resultCode + " " + data.getStringExtra("token"));
    }
}
