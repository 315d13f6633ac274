// Stand-in for the sign-in SDK's SmsTimeoutTask (the SDK is not part of this project): marks its
// SmsSender failed when no result came in time, and wakes whoever waits for it.
package com.quararex.woa;

import java.util.TimerTask;

final class SmsTimeoutTask extends TimerTask {

	private final SmsSender sender;

	SmsTimeoutTask(SmsSender sender) {
		this.sender = sender;
	}

	public void run() {
		synchronized (sender) {
			if (sender.getStatus() == -1)
				sender.markFailed();
			sender.notifyAll();
		}
	}
}
