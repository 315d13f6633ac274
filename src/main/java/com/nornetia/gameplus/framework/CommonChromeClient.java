/*
 * Chrome client for CommonWebView whose close callback does nothing, so a page calling
 * window.close() leaves the view and its host as they are.
 */
package com.nornetia.gameplus.framework;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client for CommonWebView, ignores window close requests
 *
 */
final class CommonChromeClient extends WebChromeClient {
	@SuppressWarnings("unused")
	private CommonWebView webView;

    /**
     * 
     * @param webView
     */
	CommonChromeClient(CommonWebView webView) {
		this.webView = webView;
	}

    /**
     * 
     * @param window
     */
	@Override
	public final void onCloseWindow(WebView window) {
		
	}
}
