package com.quararex.woa;

import android.content.DialogInterface;

final class ConfirmClickListener2 implements DialogInterface.OnClickListener {
	
	private DialogSettings settings;
	
	ConfirmClickListener2(DialogSettings settings) {
		this.settings = settings;		
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DialogActions.onConfirm(settings.dialog.callback, settings.dialog.labels, settings.dialog.title, settings.dialog.context, settings.dialog.flag, settings.dialog.values);
	}
}
