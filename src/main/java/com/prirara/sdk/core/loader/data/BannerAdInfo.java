/*
 * Adds the one icon bitmap a banner shows; it is stored and returned unchanged.
 */
package com.prirara.sdk.core.loader.data;

import android.graphics.Bitmap;

public class BannerAdInfo extends AdData {
    private Bitmap icon;

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
