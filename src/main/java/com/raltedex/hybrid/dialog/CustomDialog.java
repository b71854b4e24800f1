/*
 * Builds and immediately shows a message dialog with confirm and cancel buttons. Confirm goes to a
 * no-argument callback and cancel goes to the caller's own DialogInterface listener.
 */
package com.raltedex.hybrid.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class CustomDialog {

    public interface OnConfirmListener {
        void onConfirmListener();
    }

    /**
     * A dialog with the message and two buttons; the listener runs on confirm only.
     */
    public static AlertDialog confirm(Activity activity, String message, String confirmText, String cancelText,
                                      final OnConfirmListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        // show() both creates and displays the dialog, so the caller gets one that is already on
        // screen.
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // confirmListener must be non-null, because it is called on every confirm
                        // tap.
                        confirmListener.onConfirmListener();
                    }
                })
                .setNegativeButton(cancelText, cancelListener)
                .show();
    }
}
