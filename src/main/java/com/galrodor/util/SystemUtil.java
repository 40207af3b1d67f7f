package com.galrodor.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {
    /**
     * @return the app's versionCode, or 0 when the PackageManager does not know the app
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The caller gets 0 instead of the exception. The app's own package is normally always
            // found.
            return 0;
        }
    }
}
