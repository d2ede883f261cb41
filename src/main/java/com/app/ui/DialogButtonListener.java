package com.app.ui;

import android.content.DialogInterface;

/**
 * Click listener of a message dialog's buttons (which is one of DialogInterface.BUTTON_*).
 */
public interface DialogButtonListener extends DialogInterface.OnClickListener {
}
