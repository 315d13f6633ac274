/*
 * Set on the ad's close button by PushConfigHandler. It reads bottomView at click time through
 * that handler's dialog field.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.view.View;

/**
 * The push-ad close button hides the ad view (GONE) without removing it.
 */
class PushAdCloseListener implements View.OnClickListener {
	private PushConfigHandler adHandler;

	PushAdCloseListener(PushConfigHandler adHandler) {
		this.adHandler = adHandler;
	}

	@Override
	public void onClick(View v) {
		this.adHandler.dialog.bottomView.setVisibility(View.GONE);
	}
}
