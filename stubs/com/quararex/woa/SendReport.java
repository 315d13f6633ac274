// Stand-in for the sign-in SDK's SendReport (the SDK is not part of this project): the timing and
// result of one step of a request.
package com.quararex.woa;

import android.content.Context;

final class SendReport {

	final String requestId;
	final String step;
	final long beginTime;
	final int status;
	final long duration;
	final int retries;

	SendReport(Context context, String requestId, String step, long beginTime, int status, long duration, int retries) {
		this.requestId = requestId;
		this.step = step;
		this.beginTime = beginTime;
		this.status = status;
		this.duration = duration;
		this.retries = retries;
	}

	public String toString() {
		return requestId + " step=" + step + " begin=" + beginTime + " status=" + status + " duration=" + duration + " retries=" + retries;
	}
}
