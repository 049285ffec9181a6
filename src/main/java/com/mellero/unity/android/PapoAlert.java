/*
 * All dialog work runs in a runOnUiThread block, so ShowAlert may be called from any thread.
 * Button labels beyond the third are dropped. The dialog is non-cancelable, so it closes only
 * through a button, and each button reports its own label index.
 */
package com.mellero.unity.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Alert dialog for Unity: a title, a message and up to three buttons (positive, negative, neutral
 * in the order given). The listener is told the index of the button that closed it.
 */
public class PapoAlert {
    public interface OnCloseListener {
        void onClose(int index);
    }

    /**
     * The label at index i gets the kind at index i, so the first label is the positive button;
     * onClose receives that index, not the platform's which constant.
     */
    private static final int[] BUTTON_KINDS = {
            DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};

    public static void ShowAlert(final OnCloseListener callback, final Activity activity, final String title,
                                 final String message, final String[] buttons) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .create();
                for (int i = 0; i < buttons.length && i < BUTTON_KINDS.length; ++i) {
                    // A fresh final copy per pass is needed because the listener captures it, and
                    // the loop variable keeps changing.
                    final int index = i;
                    dialog.setButton(BUTTON_KINDS[i], buttons[i], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            callback.onClose(index);
                        }
                    });
                }
                dialog.show();
            }
        });
    }
}
