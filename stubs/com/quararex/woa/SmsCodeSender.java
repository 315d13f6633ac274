// Stand-in for the sign-in SDK's SmsCodeSender (the SDK is not part of this project): sends an SMS
// through SmsSender and answers its status once the sent broadcast or the timeout has set it.
package com.quararex.woa;

import android.content.Context;

final class SmsCodeSender {

	static int send(Context context, String number, String content) {
		SmsSender sender = new SmsSender(context);
		synchronized (sender) {
			sender.send(number, content);
			while (sender.getStatus() == -1) {
				try {
					sender.wait();
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		return sender.getStatus();
	}
}
