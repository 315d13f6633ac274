package com.nornetia.gameplus.sdk.lite.api.login;

import android.view.View;

/**
 * The push-ad close button hides the ad view (GONE) without removing it.
 */
class WoaLoginDialog$2$1 implements View.OnClickListener {
	private WoaLoginDialog$2 adHandler;

	WoaLoginDialog$2$1(WoaLoginDialog$2 adHandler) {
		this.adHandler = adHandler;
	}

	@Override
	public void onClick(View v) {
		this.adHandler.dialog.bottomView.setVisibility(8);
	}
}
