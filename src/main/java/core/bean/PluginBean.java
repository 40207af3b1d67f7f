package core.bean;

/**
 * One entry of the plugin list, filled by fastjson from the list's JSON.
 */
public class PluginBean {
    /**
     * Field names must match the JSON keys that fastjson maps, such as "apkName". Renaming a field
     * breaks both parsing and reading lists saved earlier.
     */
    public String packageName;
    public String apkName;
    public String pluginPath;
    /**
     * Kept as text, as in the JSON, for example "2". LoadPluginUtil.versionCodeCompare compares
     * these values.
     */
    public String versionCode;
    public String projectVersion;

    @Override
    public String toString() {
        return "PluginBean{" +
                "packageName='" + packageName + '\'' +
                ", apkName='" + apkName + '\'' +
                ", pluginPath='" + pluginPath + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", projectVersion='" + projectVersion + '\'' +
                '}';
    }
}
