/*
 * Callback through which an initializing plugin reads its SDKConfig and reports success or
 * failure.
 */
package core.listener;

import core.bean.SDKConfig;

public interface PluginInitOkListener {
    SDKConfig getConfig();
    void initOk();
    void initError();
}
