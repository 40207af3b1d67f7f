/*
 * Wraps an exception raised while loading a plugin so it can be passed to the host app.
 */
package core.pluginevent;

/**
 * 插件加载过程中遇到异常将异常传递给主程序
 */

public class PluginExceptionEvent {


    public Exception exception;

    public PluginExceptionEvent(Exception e){
        exception = e;
    }


}
