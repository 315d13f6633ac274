// Stand-in for the sign-in SDK's NoticeUtil (the SDK is not part of this project): shows a short notice.
package com.quararex.woa;

import android.content.Context;
import android.widget.Toast;

final class NoticeUtil {

	static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
