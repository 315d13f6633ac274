/*
 * Handler whose only case, 2001, adds the login dialog's previously inflated bottomView to the
 * activity's content and slides it in. Any other message code falls through and does nothing.
 * bottomView is shared with PushConfigHandler, which creates it on 10001, and with
 * PushAdCloseListener, which hides it.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.log.DebugLog;

/**
 * Handler for message 2001: attaches the push ad view and slides it in.
 */
class PushAdPageHandler extends Handler {
	private WoaLoginDialog dialog;

	PushAdPageHandler(WoaLoginDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2001:
			// This is skipped if 10001 never built the view or the user is no longer logged in.
			if (dialog.bottomView != null && GamePlus.isLogin()) {
				// FILL_PARENT in both directions makes the ad view cover the whole content area.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				dialog.activity.addContentView(dialog.bottomView, params);
				// The view slides down from one height above into place over 1000 ms.
				TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
				ta.setDuration(1000);
				// The view is hidden, the animation is started, and the view is then shown again,
				// so it appears through the slide rather than in its final place.
				dialog.bottomView.setVisibility(View.GONE);
				DebugLog.printInfo("gameplus_woa end to load push ad view");
				dialog.bottomView.startAnimation(ta);
				dialog.bottomView.setVisibility(View.VISIBLE);
				return;
			}

			break;
		}

	}

}
