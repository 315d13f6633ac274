// Stand-in for the sign-in SDK's StatusReceiver (the SDK is not part of this project): the receiver
// that StatusReporter registers for the app status broadcast ("woa_app_status"); it records the
// command and data the broadcast carries on the reporter.
package com.quararex.woa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StatusReceiver extends BroadcastReceiver {

	private final StatusReporter reporter;

	StatusReceiver(StatusReporter outer, StatusReporter reporter) {
		this.reporter = reporter;
	}

	public void onReceive(Context context, Intent intent) {
		reporter.recordCommand(intent.getIntExtra("key_command", -1), intent.getStringExtra("key_data"));
	}
}
