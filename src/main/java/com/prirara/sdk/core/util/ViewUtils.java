package com.prirara.sdk.core.util;

import android.graphics.Bitmap;
import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Whether the view and all its parents are visible and attached to a window.
     */
    public static boolean isVisible(View view) {
        return view != null && view.isShown();
    }

    /**
     * Scales the bitmap to the given width, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        if (bitmap == null || bitmap.getWidth() <= 0 || size <= 0) {
            return bitmap;
        }
        int height = Math.max(1, bitmap.getHeight() * size / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, size, height, true);
    }
}
