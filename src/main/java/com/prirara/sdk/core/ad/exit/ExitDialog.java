package com.prirara.sdk.core.ad.exit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The plain exit question, shown when no exit ad could be had. Yes reports onExit.
 */
public class ExitDialog extends AlertDialog {

    public ExitDialog(Activity activity, final ExitCallbacks listener) {
        super(activity);
        setMessage("确定要退出吗？");
        setButton(BUTTON_POSITIVE, "退出", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }
}
