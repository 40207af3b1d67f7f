/*
 * Robolectric tests of the host application's start-up and of the image picker it configures. The
 * first test checks what start-up leaves behind: the application singleton, a stored loadChat
 * value, an initialised image loader, output under the initjpush log tag and the crash reporter's
 * app ID. The second writes a small PNG to the cache dir and shows it through the picker's
 * GridImageLoader. It pumps the main looper until the asynchronous load has set a drawable.
 */
package com.galrodor;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galrodor.util.GridImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.crashreport.CrashReport;

import core.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SibuHostApplicationTest {

    @Test
    public void appStartSetsUpPushImageLoaderAndCrashReport() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SibuHostApplication);
        assertSame(app, SibuHostApplication.getInstance());
        // The default of -1 tells an absent key apart from the stored 0 that start-up is expected
        // to write.
        assertEquals(0, SPUtil.getInt(app, "loadChat", -1));
        assertTrue(ImageLoader.getInstance().isInited());
        assertFalse(ShadowLog.getLogsForTag("initjpush").isEmpty());
        assertEquals("BUGLY_APP_ID", CrashReport.getAppID());
    }

    @Test
    public void imagePickerShowsALocalImageThroughGridImageLoader() throws Exception {
        // initImagePicker is expected to return the picker singleton with GridImageLoader
        // installed.
        ImagePicker picker = SibuHostApplication.initImagePicker();
        assertSame(ImagePicker.getInstance(), picker);
        assertTrue(picker.getImageLoader() instanceof GridImageLoader);

        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(image);
        // An 8 by 6 PNG, matching the size requested below, so the shown bitmap's width can be
        // checked against 8.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView imageView = new ImageView(activity);

        picker.getImageLoader().displayImage(activity, image.getAbsolutePath(), imageView, 8, 6);
        // Up to 100 rounds of 50 ms, about five seconds. The loader works off the main thread, and
        // its result is only applied when the paused main looper is idled.
        for (int i = 0; i < 100 && imageView.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(activity.getMainLooper()).idle();
        }
        assertTrue(imageView.getDrawable() instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());
    }
}
