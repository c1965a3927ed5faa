/*
 * Adds an icon and a poster bitmap to an ad, each stored by its setter and returned unchanged by
 * getIconBitmap or getPosterBitmap.
 */
package com.prirara.sdk.core.loader.data;

import android.graphics.Bitmap;

public class InterstitialAdData extends AdData {
    private Bitmap icon;
    private Bitmap image;

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public Bitmap getIconBitmap() {
        return icon;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getPosterBitmap() {
        return image;
    }
}
