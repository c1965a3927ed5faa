/*
 * Returns a bitmap for a URL by checking an in-memory LRU cache, then a file in the cache
 * directory, and only then downloading that file. Downloads land in a .part file and are renamed
 * into place, so a half-written download is never decoded. A cached file that fails to decode is
 * deleted, so the next call downloads it again. init must run before getBitmap, and release
 * empties only the memory cache.
 */
package com.prirara.sdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.prirara.sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking image loader: memory cache, then disk cache, then download.
 */
public final class ImageLoader {
    private static final String TAG = ImageLoader.class.getName();
    private static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * Sized in bytes at one eighth of the heap limit, with each entry costing its bitmap's byte
     * count; for example, a 256 MB limit gives a 32 MB cache.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private ImageLoaderOptions options;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoaderOptions options) {
        this.options = options;
        options.cacheDir.mkdirs();
    }

    /**
     * Null for an empty url or when the image can't be had. Not for the main thread.
     */
    public Bitmap getBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // The file name is the URL's hashCode in hex, so two URLs with the same hash share one
        // file.
        File file = new File(options.cacheDir, Integer.toHexString(url.hashCode()));
        if (!file.exists() && !download(url, file)) {
            return null;
        }
        bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            memoryCache.put(url, bitmap);
        } else {
            file.delete();
        }
        return bitmap;
    }

    private boolean download(String url, File file) {
        File part = new File(file.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any answer other than 200, including a redirect, counts as a failure and writes
            // nothing.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.warn(TAG, url + " answered " + conn.getResponseCode());
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return part.renameTo(file);
        } catch (IOException e) {
            Logger.error(TAG, "download " + url + " failed:" + e.getMessage());
            // The partial file is removed so that a later attempt starts from an empty file.
            part.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void release() {
        memoryCache.evictAll();
    }
}
