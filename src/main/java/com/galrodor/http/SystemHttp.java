/*
 * Static HTTP helpers that share one OkHttpClient with 5-second connect, read and write timeouts,
 * plus queries that identify the device. The plugin-list check and the APK download both run
 * asynchronously on OkHttp threads and report only through EventBus. The check posts a sticky
 * SystemVersionCheckEvent. The download posts a plain DownApkEvent, whose localPath is set only
 * after a successful copy. The plugin-list address is fixed once, when the class loads, from
 * SibuConstant's current server type.
 */
package com.galrodor.http;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.galrodor.bean.DownApkEvent;
import com.galrodor.bean.SystemVersionCheckEvent;
import com.galrodor.callinterface.ProgressResponseListener;
import com.galrodor.okhttp.ProgressHelper;
import com.galrodor.util.FileUtil;
import com.galrodor.util.NetWorkUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import core.dl.utils.DL;
import core.util.SibuConstant;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class SystemHttp {
    private static final long DEFAULT_CONNECT_TIMEOUT_MILLIS = 5000;
    private static final long DEFAULT_READ_TIMEOUT_MILLIS = 5000;
    private static final long DEFAULT_WRITE_TIMEOUT_MILLIS = 5000;
    private static String test_url = "http://203.0.113.10:8082/";
    private static String online_url = "http://api.host-service.example/";
    /**
     * Format pattern whose %s takes a path; the static block replaces this starting value with
     * SibuConstant's PHP API base.
     */
    private    static String httpUrl = online_url + "%s";

    static SystemHttp systemHttp = null;

    private static String GET_PLUGIN_LIST_URL = "https://updates.plugin-host.example/pluginList.php";
    private static String prepareGetPluginListUrl = "https://staging.plugin-host.example/chajian/pluginList_android.php";
    /**
     * Stays the bare production address unless the static block appends the zver query for the
     * online or prepare-online server type.
     */
    private static String useUrl = GET_PLUGIN_LIST_URL;

    private static OkHttpClient okHttpClient = new OkHttpClient();

    static {
        okHttpClient.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        okHttpClient.setReadTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        okHttpClient.setWriteTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        httpUrl = SibuConstant.getPhpAPI() + "%s";

        // Read only once, when the class loads, so a later change of server type does not change
        // useUrl.
        if (SibuConstant.currentServer_type == SibuConstant.SERVER_TYPE_ONLINE) {
            useUrl =GET_PLUGIN_LIST_URL + "?zver=3.22";
        } else if (SibuConstant.currentServer_type == SibuConstant.SERVER_TYPE_PREPARE_ONLINE) {
            useUrl =prepareGetPluginListUrl + "?zver=3.22";
        }
    }


    /**
     * Fetches the plugin list and posts the outcome sticky, so a subscriber that registers after
     * the answer arrives still gets the latest result. With no network, a failed call or a parse
     * error, an empty event is posted instead, so callers wait on one event type.
     */
    public static void systemVersionCheck(Context context) {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            Log.e("TAG", "检查更新服务器数据1111：");
            Request request = new Request.Builder().url(
                    useUrl).build();
            // Callbacks run on an OkHttp worker thread. EventBus delivers on the posting thread
            // unless the subscriber asks for another thread mode.
            okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    e.printStackTrace();
                    DL.e("网络连接失败=" + e.getMessage());
                    EventBus.getDefault().postSticky(new SystemVersionCheckEvent());
                }

                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    // string() reads the whole body into memory and can be called only once per
                    // response.
                    String jsonData = response.body().string();
                    DL.e("检查更新服务器数据：" + jsonData);

                    try {
                        SystemVersionCheckEvent systemVersionCheckEvent = JSON.parseObject(
                                jsonData,
                                SystemVersionCheckEvent.class);

                        EventBus.getDefault().postSticky(systemVersionCheckEvent);
                        DL.e("版本检测=" + systemVersionCheckEvent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        EventBus.getDefault().postSticky(new SystemVersionCheckEvent());
                    }
                }
            });
        } else {
            EventBus.getDefault().postSticky(new SystemVersionCheckEvent());
        }

    }

    /**
     *下载最新apk
     * @param url 下载路径
     * @param fileDir 文件保存文件夹
     */
    public static void downApk(String url, final String fileDir, final ProgressDialog progressBar) {
        File file = new File(fileDir, "SuperSibu.apk.cache");
        DL.e("downloader", "即将下载的File2=" + file.getAbsolutePath());
        // The result arrives only as a DownApkEvent sent with plain post. A subscriber must be
        // registered before the download ends, or it misses the event.
        Request request = new Request.Builder().url(url).build();
        // The listener goes to ProgressHelper together with the shared client, and the returned
        // client runs the call.
        ProgressHelper.addProgressResponseListener(okHttpClient, new ProgressResponseListener() {
            @Override
            public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
                //文件总大小contentLength，不会变的
                if (contentLength <= 0) {
                    // A non-positive length, such as an unknown size, is skipped; this also keeps
                    // the division below from dividing by zero.
                    return;
                }
                // Multiplying before dividing keeps integer precision: 512 of 2,048 bytes gives
                // 100*512/2048 = 25. With no dialog, progress is simply not shown.
                if (progressBar != null) {
                    // 已读字节量
                    progressBar.setProgress((int) (100 * bytesRead / contentLength));
                }
            }
        }).newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure posts an event with localPath null, the same as a failed copy.
                EventBus.getDefault().post(new DownApkEvent());
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                // Deletes an APK from an earlier download first, so the exists check below can
                // pass only for a file written by this response.
                File realFile = new File(fileDir, "SuperSibu.apk");
                if (realFile.exists() && realFile.isFile()) {
                    realFile.delete();
                }
                boolean copied = false;
                try {
                    // A non-2xx response skips the copy. An IOException during the copy is printed
                    // and leaves copied false.
                    copied = response.isSuccessful() && FileUtil.doCopyFile(response.body().byteStream(), realFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                DownApkEvent downApkEvent = new DownApkEvent();
                // localPath is set only when the copy succeeded and the file is on disk; otherwise
                // it stays null, as in onFailure.
                if (copied && realFile.exists()) {
                    downApkEvent.localPath = realFile.getAbsolutePath();
                    DL.e("downApk-onSuccess=" + copied + "   " + downApkEvent.localPath);
                }
                EventBus.getDefault().post(downApkEvent);
            }
        });
    }


    /**
     * @return 获取当前设备IMEI
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static String getDeviceIMEI(Context context) {

        String deviceId;

        // Devices with a phone radio report the TelephonyManager device id, which needs the
        // READ_PHONE_STATE permission. Other devices fall back to Settings.Secure.ANDROID_ID. The
        // value is returned without a null check.
        if (isPhone(context)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } else {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        DL.d("当前设备IMEI码: " + deviceId);
        return deviceId;
    }

    /**
     * @param context
     * @return 返回值true，表示是手机；返回值false，表示是平板
     */
    public static boolean isPhone(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); // 获取设备的状态管理服务
        //判断是否是通话设备，如果是平板电脑，那么getPhoneType()的值将为PHONE_TYPE_NONE
        boolean isPhone;
        // PHONE_TYPE_NONE means no telephony radio and is treated as a tablet; any other phone
        // type counts as a phone.
        if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            DL.d("Current device is Tablet!");
            isPhone = false;
        } else {
            DL.d("Current device is phone!");
            isPhone = true;
        }
        return isPhone;
    }


    public static String getUserAgentDate(Context context) {
        // Returns sibu/<versionName>/1.1.1(<model>;<release>;<width>*<height>). A 1080 by 1920
        // display ends in 1080*1920, and 1.1.1 is fixed text.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;

        String versionName = null;
        String versionCode = "1.1.1";
        try {
            // If this lookup fails, versionName stays null and the text null appears in its place.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String model = Build.MODEL;
        String version = Build.VERSION.RELEASE;
        // Precondition: context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        return "sibu/" + versionName + "/" + versionCode + "(" + model + ";" + version + ";" + screenWidth + "*" + screenHeight + ")";
    }

    SystemHttp() {
    }

    /**
     * Creates the single instance lazily under the class lock, so concurrent first calls all get
     * the same object.
     */
    public static SystemHttp getInstance() {
        synchronized (SystemHttp.class) {
            return systemHttp = systemHttp == null ? new SystemHttp() : systemHttp;
        }
    }

    public void checkClient(OkHttpClient okHttpClient, Context context) {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
    }

}
