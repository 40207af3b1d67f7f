package core.dl.internal;

/**
 * A host activity that holds a plugin activity.
 */
public interface DLAttachable {
    /**
     * This is null when DLProxyActivity could not create the plugin class.
     */
    DLPlugin getPluginActivity();
}
