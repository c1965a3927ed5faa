/*
 * Adds one image bitmap to an ad; getPoster returns it exactly as it was set.
 */
package com.prirara.sdk.core.loader.data;

import android.graphics.Bitmap;

public class ExitAdInfo extends AdData {
    private Bitmap image;

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getPoster() {
        return image;
    }
}
