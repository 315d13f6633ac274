// Stand-in for the sign-in SDK's WoaLog (the SDK is not part of this project): writes to the Android log.
package com.quararex.woa;

import android.util.Log;

final class WoaLog {

	static void log(String tag, String msg) {
		Log.v(tag, msg);
	}

	static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	static void info(String tag, String msg) {
		Log.i(tag, msg);
	}
}
