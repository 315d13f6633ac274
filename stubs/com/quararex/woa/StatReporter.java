// Stand-in for the sign-in SDK's StatReporter (the SDK is not part of this project): reports a
// statistics event; the stand-in writes it to the log.
package com.quararex.woa;

import android.content.Context;

final class StatReporter {

	static void report(Context context, String event) {
		WoaLog.info("StatReporter", "event " + event);
	}
}
