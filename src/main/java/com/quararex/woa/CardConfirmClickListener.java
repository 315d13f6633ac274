/*
 * Dialog click listener that passes a confirm press on to DialogActions.onConfirm, using the
 * dialog fields held in its DialogSettings.
 */
package com.quararex.woa;

import android.content.DialogInterface;

final class CardConfirmClickListener implements DialogInterface.OnClickListener {
	
	private DialogSettings settings;
	
	CardConfirmClickListener(DialogSettings settings) {
		this.settings = settings;		
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// settings.dialog is read at click time, and the pressed button is not passed on.
		DialogActions.onConfirm(settings.dialog.callback, settings.dialog.labels, settings.dialog.title, settings.dialog.context, settings.dialog.flag, settings.dialog.values);
	}
}
