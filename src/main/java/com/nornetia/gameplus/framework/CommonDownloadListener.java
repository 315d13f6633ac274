/*
 * Download handler for CommonWebView: it hands the url to Navigator.openUrl, which opens it in
 * another app through the host activity.
 */
package com.nornetia.gameplus.framework;

import android.webkit.DownloadListener;

import com.nornetia.gameplus.navigation.Navigator;

/**
 * Opens downloads of a CommonWebView through its host activity
 *
 */
final class CommonDownloadListener implements DownloadListener {
	private CommonWebView webView;

	/**
	 * 
	 * @param webView
	 */
	CommonDownloadListener(CommonWebView webView) {
		this.webView = webView;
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
		// hostActivity stays null until setHostActivity is called; until then downloads are
		// silently dropped.
		if(webView.hostActivity != null) {
			Navigator.openUrl(this.webView.hostActivity, url);
		}
	}
}
