/*
 * Wraps an AlertDialog whose button clicks call two overridable methods; callers subclass it
 * anonymously and override the hooks they need. Every constructor leads to the five-argument one.
 */
package com.zenbetix.homesmartscale.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A message box that shows itself as soon as it is constructed. It cannot be cancelled with
 * Back or an outside tap: the caller's hooks decide where the user goes next.
 * onPositiveClick runs for the OK / positive / Continue button, onCancelClicked for the Cancel
 * button. The context must have an AppCompat theme.
 */
public class MessageDialog {

    // One OK button.
    public MessageDialog(Context context, String title, String message) {
        this(context, title, message, null, "OK");
    }

    // One button with the given text.
    public MessageDialog(Context context, String title, String message, String positiveText) {
        this(context, title, message, null, positiveText);
    }

    // confirm adds a Cancel button that only closes the dialog.
    public MessageDialog(Context context, String title, String message, boolean confirm) {
        // With confirm false this is the same dialog the three-argument constructor makes.
        this(context, title, message, confirm ? "Cancel" : null, "OK");
    }

    // Cancel and Continue buttons; cancelText null leaves only the positive button.
    public MessageDialog(Context context, String title, String message, String cancelText, String continueText) {
        // The hooks are called only from click listeners and never during construction, so a
        // subclass's fields are already set when they run.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(continueText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A button click also closes the dialog, as well as calling the hook.
                        onPositiveClick();
                    }
                });
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onCancelClicked();
                }
            });
        }
        // The dialog is shown before the constructor returns, so callers never call show
        // themselves.
        builder.create().show();
    }

    /**
     * Empty by default, so a button that isn't overridden just closes the dialog.
     */
    public void onPositiveClick() {
    }

    public void onCancelClicked() {
    }
}
