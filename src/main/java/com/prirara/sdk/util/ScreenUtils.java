package com.prirara.sdk.util;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * One of the Configuration.ORIENTATION_* values.
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
