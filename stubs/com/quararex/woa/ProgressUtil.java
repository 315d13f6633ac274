// Stand-in for the sign-in SDK's ProgressUtil (the SDK is not part of this project): shows the progress
// of a request in a progress dialog, from any thread. A request starts when the dialog is first shown.
package com.quararex.woa;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.UUID;

final class ProgressUtil {

	static String requestId = UUID.randomUUID().toString();
	static Date startTime = new Date();

	private static boolean showing;
	private static ProgressDialog dialog;

	static synchronized void show(final Context context, final String msg) {
		if (!showing) {
			showing = true;
			requestId = UUID.randomUUID().toString();
			startTime = new Date();
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (dialog == null)
				dialog = ProgressDialog.show(context, null, msg);
			else
				dialog.setMessage(msg);
		});
	}

	static synchronized void dismiss() {
		showing = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		});
	}
}
