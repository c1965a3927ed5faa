/*
 * Dialog shell for ad views: it has no title and a transparent window that fills the screen. It is
 * not cancelable unless the caller asks for that.
 */
package com.prirara.sdk.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Full-screen, transparent dialog without a title, holding an ad view.
 */
public class AdDialog extends Dialog {

    public AdDialog(Activity activity) {
        this(activity, false);
    }

    public AdDialog(Activity activity, boolean cancelable) {
        super(activity);
        // Must be called before any content is set on the dialog, since Android rejects window
        // feature requests after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        Window window = getWindow();
        if (window != null) {
            // The transparent background lets the ad view show without the default dialog frame
            // behind it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
