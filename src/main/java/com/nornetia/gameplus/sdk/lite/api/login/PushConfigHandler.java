/*
 * Reacts to 10001 by inflating the gl_push_ad layout into the login dialog's bottomView. It points
 * the layout's CommonWebView at the dialog's activity and messageHandler, then loads the login ad
 * page URL. The close button gets a PushAdCloseListener that reaches the view through this
 * handler. Other message codes are ignored.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.config.GameConfig;
import com.nornetia.gameplus.framework.CommonWebView;
import com.nornetia.gameplus.log.DebugLog;
import com.nornetia.gameplus.push2.PushConfigManager;
import com.nornetia.gameplus.util.ResourceUtil;

/**
 * Handler for message 10001: builds the push ad view and starts loading its page.
 */
class PushConfigHandler extends Handler {
	/**
	 * Package-visible so that PushAdCloseListener can reach bottomView through it.
	 */
	final WoaLoginDialog dialog;

	PushConfigHandler(WoaLoginDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10001:
			// The ad is built only when login ads are enabled, the user is logged in and
			// pushAdEnabled is set.
			if (!PushConfigManager.isLoginAdEnabled() || !GamePlus.isLogin() || !GameConfig.pushAdEnabled) {
				return;
			}

			// The view is only inflated here. It is added to the activity when message 2001
			// arrives.
			dialog.bottomView = dialog.inflater.inflate(ResourceUtil.getLayoutId(dialog.getContext(), "gl_push_ad"), null);
			CommonWebView wv = (CommonWebView) dialog.bottomView.findViewById(ResourceUtil.getViewId(dialog.getContext(), "gl_webview"));
			wv.setHostActivity(dialog.activity);
			Button closePushADButton = (Button) dialog.bottomView.findViewById(ResourceUtil.getViewId(dialog.getContext(), "gl_ad_button_close"));
			closePushADButton.setOnClickListener(new PushAdCloseListener(this));
			DebugLog.printInfo("gameplus_woa begin to load push ad view");
			// Events from the ad page go to messageHandler, which attaches the ad on 2001.
			wv.setHandler(dialog.messageHandler);
			wv.loadUrl(PushConfigManager.getLoginAdPage());
			return;
		}

	}

}
