/*
 * Shows a bundled page in a WebView inside a themed dialog. The dialog is created with its
 * WoaLoginDialog, and the file name comes from that class's static AGREEMENT_FILE.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.nornetia.gameplus.util.ResourceUtil;

/**
 * Dialog showing the agreement page (the asset AGREEMENT_FILE); its close button dismisses it.
 */
class AgreementDialog extends Dialog implements View.OnClickListener {
	final WoaLoginDialog dialog;

	AgreementDialog(WoaLoginDialog dialog, Context context, int theme) {
		super(context, theme);
		this.dialog = dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(getContext(), "gl_woalogin_agreement"));
		WebView webView = (WebView) findViewById(ResourceUtil.getViewId(getContext(), "gl_web_agreement"));
		webView.loadUrl("file:///android_asset/" + WoaLoginDialog.AGREEMENT_FILE);
		findViewById(ResourceUtil.getViewId(getContext(), "button_close")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
