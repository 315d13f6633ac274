// Stand-in for the sign-in SDK's ReportUploader (the SDK is not part of this project): keeps reports
// and uploads them. The stand-in has no report server: uploading writes them to the log.
package com.quararex.woa;

import android.content.Context;

import com.quararex.woa.android.callback.CallBack;

import java.util.ArrayList;
import java.util.List;

final class ReportUploader {

	private static final List<SendReport> reports = new ArrayList<SendReport>();

	static synchronized void save(Context context, SendReport report) {
		reports.add(report);
	}

	static synchronized void upload(Context context, CallBack callback) {
		for (SendReport report : reports)
			WoaLog.info("ReportUploader", report.toString());
		reports.clear();
		if (callback != null)
			callback.callBack(0, "");
	}
}
