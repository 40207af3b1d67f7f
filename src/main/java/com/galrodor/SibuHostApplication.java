/*
 * Sets up the whole process once at app start. A static field keeps the instance for global
 * access. Multidex is enabled before onCreate runs. onCreate then starts crash reporting, push
 * messaging and the shared image loader, in that order. Push setup depends on a JPUSH_APPKEY value
 * in the manifest meta-data. The image picker is configured only when its static method is called.
 */
package com.galrodor;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.galrodor.http.SystemHttp;
import com.galrodor.util.GridImageLoader;
import com.galrodor.util.LogUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;

import core.util.SPUtil;

public class SibuHostApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the framework has called it.
     */
    private static SibuHostApplication sibu = null;

    public static Application getInstance() {
        return sibu;
    }

    public SibuHostApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Resets the stored loadChat value to 0 at every process start, so a value from an earlier
        // run does not carry over.
        SPUtil.saveInt(this, "loadChat", 0);
        LogUtils.showLog = false;
        sibu = this;
        // Crash reporting starts before push and image setup, so a crash in those later steps is
        // already reported.
        initLogger();
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // A key missing from the meta-data gives null here.
            String appkey = appInfo.metaData.getString("JPUSH_APPKEY");
            // Push is started only for a key that is neither null nor empty; otherwise the app
            // runs without it.
            if (!"".equals(appkey) && appkey != null) {
                Log.d("initjpush", "OK");
                JPushInterface.setDebugMode(true);
                JPushInterface.init(this);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initImageLoader(this);

    }

    /**
     * Configures the shared ImagePicker singleton and returns it. Every setting is applied again
     * on each call, so calling it right before opening the picker restores these values even if
     * other code changed them.
     */
    public static ImagePicker initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GridImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(9);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
        return imagePicker;
    }


    public void initImageLoader(Context context) {

        // Decoding as RGB_565 takes two bytes per pixel, so a 480x800 bitmap uses 480*800*2 =
        // 768,000 bytes. Each builder setter keeps one value, so only the last displayer
        // (SimpleBitmapDisplayer) and the last scale type (IN_SAMPLE_INT) take effect.
        DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(100))
                .displayer(new SimpleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build(); // 构建完成
        // Three threads run at NORM_PRIORITY - 2 = 3, and LIFO loads the newest request first. The
        // disk cache holds at most 50*1024*1024 = 52,428,800 bytes and 500 files, named by the Md5
        // generator set last. Downloads wait 5,000 ms to connect and 30,000 ms to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO).memoryCache(new WeakMemoryCache())
                .memoryCacheExtraOptions(480, 800).memoryCacheSizePercentage(60).diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
                .diskCacheFileCount(500) // 可以缓存的文件数量
                .denyCacheImageMultipleSizesInMemory()
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                .memoryCacheExtraOptions(480, 800)
                .defaultDisplayImageOptions(options)
                .writeDebugLogs()
                .build(); // 开始构建
        // Must run before any image is displayed through ImageLoader.
        ImageLoader.getInstance().init(config); // 全局初始化此配置

    }

    /**
     * Gathers the device id, a MODEL#DEVICE string and the version code as text. Any exception is
     * caught and printed, such as a failed package lookup or a refused device-id read.
     */
    private void sendSystemInstallerInfo() {
        try {
            String IMEI = SystemHttp.getDeviceIMEI(this);
            String phoneModel = Build.MODEL + "#" + Build.DEVICE;
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
            String appVersion = info.versionCode + "";

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super has attached the base context and before onCreate, so classes in
        // secondary dex files can be loaded once onCreate starts.
        MultiDex.install(this);
    }

    /**
     * Starts Bugly crash reporting with debug output on; it is protected so a subclass can replace
     * it.
     */
    protected void initLogger() {
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", true);

    }
}
