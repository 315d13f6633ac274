/*
 * Load callbacks for CommonWebView: the optional spinner shows at page start and hides at finish,
 * the optional handler receives message code 2001 after each finish, and the bundled error page
 * replaces a failed load.
 */
package com.nornetia.gameplus.framework;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client for CommonWebView, toggles the progress bar and reports finished loads
 *
 */
public final class CommonWebViewClient extends WebViewClient {
	private CommonWebView webView;

	/**
	 * 
	 * @param webView
	 */
	protected CommonWebViewClient(CommonWebView webView) {
		this.webView = webView;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (webView.progressBar != null)
			webView.progressBar.setVisibility(View.INVISIBLE);
		// The message carries only its what code, so the receiver learns that some page finished,
		// not which one.
		if (webView.handler != null)
			webView.handler.sendMessage(webView.handler.obtainMessage(2001));
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (webView.progressBar != null)
			webView.progressBar.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Loading the error page starts a new load, so the spinner shows again and the handler is
		// notified when that load finishes.
		webView.loadUrl("file:///android_asset/gl_www/error.html");
	}
}
