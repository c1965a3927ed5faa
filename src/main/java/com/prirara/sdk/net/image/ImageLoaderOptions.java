/*
 * Sets the disk cache directory to magic_images inside the app's cache directory; the private
 * constructor leaves create as the only way to build one.
 */
package com.prirara.sdk.net.image;

import android.content.Context;

import java.io.File;

/**
 * Where the image loader keeps downloaded images.
 */
public class ImageLoaderOptions {
    public final File cacheDir;

    private ImageLoaderOptions(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ImageLoaderOptions create(Context context) {
        return new ImageLoaderOptions(new File(context.getCacheDir(), "magic_images"));
    }
}
