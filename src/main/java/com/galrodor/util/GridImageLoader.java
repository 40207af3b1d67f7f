/*
 * Lets the image picker show local files. The picker's plain path is wrapped as a file-scheme URI
 * so that universal-image-loader's singleton can load it at the requested width and height.
 */
package com.galrodor.util;

import android.app.Activity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Shows the picker's local images through universal-image-loader, as SibuHostApplication sets it up.
 */
public class GridImageLoader implements com.lzy.imagepicker.loader.ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView,
                new ImageSize(width, height));
    }
}
