/*
 * Web view for pages shown outside BaseWebActivity, for example inside a dialog. Both constructors
 * apply the same settings and install this package's client, chrome client and download listener.
 * The host then wires in optional collaborators through setters: an activity for opening
 * downloads, a spinner placed in a dialog, and a handler told when each page finishes.
 * CommonWebViewClient and CommonDownloadListener check each of these for null before use.
 */
package com.nornetia.gameplus.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Web view with the settings and clients used for embedded html pages
 *
 */
public class CommonWebView extends WebView {
	/**
	 * Null until attachProgressBar runs.
	 */
	ProgressBar progressBar;
	Activity hostActivity = null;
	Handler handler = null;
	
	/**
	 * 
	 * @param context
	 * @param attrs
	 */
	public CommonWebView(Context context, AttributeSet attrs) {
		// Only the layout-inflation constructors exist, so this view is created from XML or with
		// an AttributeSet.
		super(context, attrs);
		initSettings();
	}

	/**
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSettings();
	}

	private void initSettings() {
		WebSettings settings = getSettings();
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);

		// below 4.2 (API 17) a page's script could reflect through this object into any Java code
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			addJavascriptInterface(this, "gameplus");
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		setWebViewClient(new CommonWebViewClient(this));
		setWebChromeClient(new CommonChromeClient(this));
		setDownloadListener(new CommonDownloadListener(this));
	}
	
	/**
	 * 
	 * @param hostActivity
	 */
	public final void setHostActivity(Activity hostActivity) {
		this.hostActivity = hostActivity;
	}
	
	/**
	 * 
	 * @param dialog
	 */
	public final void attachProgressBar(Dialog dialog) {
		// Each call adds another spinner to the dialog, and the field keeps only the last one.
		progressBar = new ProgressBar(dialog.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		dialog.addContentView(progressBar, params);
        progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * 
	 * @param handler
	 */
	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
}
