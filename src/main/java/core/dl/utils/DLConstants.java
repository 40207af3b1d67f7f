package core.dl.utils;

/**
 * Keys of the intent extras that DLPluginManager hands to DLProxyActivity.
 */
public class DLConstants {
    /**
     * DLPluginManager and DLProxyActivity must use the same keys, or the proxy finds no package or
     * class.
     */
    public static final String EXTRA_PACKAGE = "extra.package";
    public static final String EXTRA_CLASS = "extra.class";
}
