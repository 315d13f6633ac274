/*
 * Page-load callbacks that drive a BaseWebActivity's shared state. A start resets the per-page
 * fields and shows the spinner, a finish hides it and logs the load time, and an error swaps in a
 * bundled error page and arms exitPending. Every link loads in the same web view except market
 * links, which go to another app.
 */
package com.nornetia.gameplus.framework;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nornetia.gameplus.log.DebugLog;

import java.util.Date;

public final class ActivityWebViewClient extends WebViewClient {
	private BaseWebActivity activity;

	protected  ActivityWebViewClient(BaseWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// pageFinished is cleared at every page start, so the function button appears only if
		// something sets the flag during this load.
		if (activity.pageFinished) {
			activity.funcButton.setVisibility(View.VISIBLE);
		}
		activity.sendUiMessage(activity.REMOVE_PROGRESS);
		
		long endTime = new Date().getTime();
		
		DebugLog.printInfo("load url: " + url);
		// Milliseconds since onPageStarted stored pageStartTime; a start at 1000 and a finish at
		// 1350 log 350.
		DebugLog.printInfo("load time: " + (endTime - activity.pageStartTime));
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// These resets run before every load, including the error page, so backUrl and the title
		// never carry over from the previous page.
		activity.currentUrl = url;
		activity.funcButton.setVisibility(View.INVISIBLE);
		activity.pageFinished = false;
		activity.backUrl = null;
		activity.currentTitle = "";
		
		activity.pageStartTime = new Date().getTime();

		super.onPageStarted(view, url, favicon);
				
		activity.logoView.setVisibility(View.INVISIBLE);
		activity.messageView.setVisibility(View.INVISIBLE);
		activity.sendUiMessage(activity.SHOW_PROGRESS);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// onPageStarted does not clear exitPending, so the flag survives the error page's own load
		// and the next back press closes the activity.
		activity.webView.loadUrl("file:///android_asset/gl_www/error.html");

		activity.titleView.setVisibility(View.INVISIBLE);   
		activity.backButton.setVisibility(View.VISIBLE);
		
		activity.logoView.setVisibility(View.INVISIBLE);
		activity.messageView.setVisibility(View.INVISIBLE);
				
		activity.exitPending = true;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("gggmarket:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// no market app on this device: the link does nothing
				e.printStackTrace();
			}
		} else {
			view.loadUrl(url);
		}
		// Always true, so the web view never handles navigation itself; this method decides every
		// case.
		return true;
	}
}
