/*
 * Clears the adapter's deleting flag when the delete dialog is cancelled, so a later tap on a row
 * can open the dialog again.
 */
package com.miredor.weather.adapter;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener clickListener;

    CancelDeleteListener(DeleteClickListener deleteClickListener) {
        clickListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clickListener.adapter.deleting = false;
    }
}
