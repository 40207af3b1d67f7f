/*
 * Defines a plugin's init entry point, which takes a Context and a listener for reporting the
 * outcome.
 */
package core.listener;

import android.content.Context;

/**
 * 插件初始化接口
 */

public interface Initable {
    void init(Context context, PluginInitOkListener listener);
}
