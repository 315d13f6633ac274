/*
 * Hands every download that a BaseWebActivity's web view starts to Navigator.openUrl, so another
 * app that views that url fetches the file instead of the web view.
 */
package com.nornetia.gameplus.framework;

import android.webkit.DownloadListener;

import com.nornetia.gameplus.navigation.Navigator;

final class ActivityDownloadListener implements DownloadListener {
	private BaseWebActivity activity;

	/**
	 * 
	 * @param activity
	 */
	ActivityDownloadListener(BaseWebActivity activity) {
		this.activity = activity;
	}

	/**
	 * 
	 * @param url
	 * @param userAgent
	 * @param contentDisposition
	 * @param mimetype
	 * @param contentLength
	 */
	@Override
	public final void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		Navigator.openUrl(this.activity, url);
	}
}
