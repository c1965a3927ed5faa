/*
 * Exit prompt ad: the inflated layout holds a poster and yes/no buttons, and is placed full size
 * inside an AdDialog. When data arrives the poster is scaled and the dialog shown, which attaches
 * the view; the base class then makes it visible and reports the show. Yes and no both close the
 * dialog and report a close, and yes also calls onExit. Tapping the poster counts as a click, and
 * cancelling the dialog closes it just as no does.
 */
package com.prirara.sdk.core.ad.exit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirara.sdk.core.ad.AdStateListener;
import com.prirara.sdk.core.ad.BaseAd;
import com.prirara.sdk.core.report.AdSlot;
import com.prirara.sdk.core.loader.data.AdData;
import com.prirara.sdk.core.loader.data.ExitAdInfo;
import com.prirara.sdk.core.dialog.AdDialog;
import com.prirara.sdk.core.util.ViewUtils;
import com.prirara.sdk.util.Logger;
import com.prirara.sdk.util.ScreenUtils;

public class ExitView extends BaseAd {

    private static final String TAG = ExitView.class.getName();

    private ImageView posterView;
    private Button yesButton;
    private Button noButton;
    private AdDialog dialog;
    private ExitCallbacks exitCallbacks;

    /**
     * Poster edge in pixels, five ninths of the screen width. Example: width 1080 gives 5400 / 9 =
     * 600; multiplying first keeps 5 / 9 from truncating to 0.
     */
    private final int posterSize;

    public ExitView(Activity activity, AdSlot adSlot, AdStateListener callbacks) {
        super(activity, adSlot, callbacks);
        // adView already exists here, because the base constructor ran createView; exitCallbacks
        // is assigned only after this call.
        setupDialog(activity);
        this.exitCallbacks = (ExitCallbacks) callbacks;
        posterSize = ScreenUtils.getScreenWidth(activity) * 5 / 9;
    }

    private void setupDialog(Activity activity) {
        if (adView != null) {
            dialog = new AdDialog(activity, true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            dialog.addContentView(adView, params);

            // Cancelling the dialog counts as a close and runs the same steps as the no button.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    closeDialog();
                }
            });
        }
    }

    /**
     * Order: hide the view, tell the controller it closed, then dismiss. Dismissal detaches the
     * view, which clears viewAttached in the base.
     */
    private void closeDialog() {
        if (adView != null)
            adView.setVisibility(View.GONE);
        if (callbacks != null)
            callbacks.onAdClose();
        if (dialog != null)
            dialog.dismiss();
    }

    private boolean isActivityAlive() {
        // Shows are skipped once the activity is collected or finishing.
        return activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing();
    }

    @Override
    protected View createView(Context context) {
        int layoutId = context.getResources().getIdentifier("magic_exit_portrait", "layout", context.getPackageName());
        View view = LayoutInflater.from(context).inflate(layoutId, null, false);

        // Set during the base constructor. These fields have no initialisers, so their values
        // survive after super returns.
        posterView = view.findViewById(context.getResources().getIdentifier("magic_iv_exit_poster", "id", context.getPackageName()));
        yesButton = view.findViewById(context.getResources().getIdentifier("magic_btn_exit_yes", "id", context.getPackageName()));
        noButton = view.findViewById(context.getResources().getIdentifier("magic_btn_exit_no", "id", context.getPackageName()));

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info(TAG, "on click yes.");
                // The close is reported before onExit, so the host hears onAdClose first, then
                // onExit.
                closeDialog();
                if (exitCallbacks != null)
                    exitCallbacks.onExit();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info(TAG, "on click no.");
                closeDialog();
            }
        });

        posterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClick();
            }
        });

        return view;
    }

    @Override
    public void onAdData(AdData adData, boolean show) {
        // Null data is ignored entirely: no poster, no dialog and no ready state.
        if (adData != null) {
            ExitAdInfo adInfo = (ExitAdInfo) adData;

            // The poster is scaled to posterSize before the dialog opens.
            posterView.setImageBitmap(ViewUtils.scaleBitmap(adInfo.getPoster(), posterSize));

            // Showing the dialog first attaches adView while dataReady may still be false, so the
            // base call below triggers the show. With later data the dialog may already be up, and
            // only the base call matters.
            if (dialog != null && !dialog.isShowing() && isActivityAlive()) {
                dialog.show();
            }

            // show is forced to true, whatever the argument.
            super.onAdData(adData, true);
        }
    }

    @Override
    public void destroy() {
        // The dialog is closed before the base destroy clears the view and handler; exitCallbacks
        // is dropped last.
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }

        super.destroy();

        exitCallbacks = null;
    }
}
