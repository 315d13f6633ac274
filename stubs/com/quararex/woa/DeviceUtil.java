// Stand-in for the sign-in SDK's DeviceUtil (the SDK is not part of this project). The SMS service
// number is the one kept in the SDK's preferences ("service_number"), or the default number.
package com.quararex.woa;

import android.content.Context;

final class DeviceUtil {

	static final String DEFAULT_SERVICE_NUMBER = "10690000";

	static String getServiceNumber(Context context) {
		return context.getSharedPreferences("woa_openapi", Context.MODE_PRIVATE).getString("service_number", null);
	}

	static String getDefaultServiceNumber(Context context) {
		return DEFAULT_SERVICE_NUMBER;
	}

	/** A cancelled login stops showing its progress. */
	static void handleLoginCancel(Context context) {
		ProgressUtil.dismiss();
	}
}
