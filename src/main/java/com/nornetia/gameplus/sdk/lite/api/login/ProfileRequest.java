/*
 * On success, parses the reply's data object into a Profile and converts it to a GLUser. It then
 * closes the login dialog and reports the user through userCallback, records the nickname with
 * GamePlus, and, if welcomeEnabled is set, asks welcomeHandler to show the banner. On failure it
 * reports a localized auth error through the same callback. Both paths send message 3 and clear
 * hasShowDialog and progressShowing.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.GLUser;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.util.GLUserInvoker;
import com.nornetia.gameplus.config.GameConfig;
import com.nornetia.gameplus.model.Profile;
import com.nornetia.gameplus.util.JsonUtil;
import com.nornetia.gameplus.util.ResourceUtil;

import java.util.Map;

/**
 * Profile request after login: hands the user to the callback and closes the dialog.
 */
class ProfileRequest extends GLRequest {
	private WoaLoginDialog dialog;

	ProfileRequest(WoaLoginDialog dialog, String url) {
		super(url);
		this.dialog = dialog;
	}

	@Override
	protected final void onSuccess(Map data) {
		// Message 3 is sent first here, but in onFailure it is sent only after the callback.
		dialog.sendMessageWhat(3);
		Profile profile = (Profile) JsonUtil.parseObject(data.get("data"), Profile.class);
		GLUser glUserExt = GLUserInvoker.convert(profile);
		// hasShowDialog is cleared right after dismiss on both success and failure.
		dialog.dismiss();
		WoaLoginDialog.hasShowDialog = false;
		// The caller gets the user after the dialog is dismissed, unlike onFailure, which reports
		// before dismissing.
		dialog.userCallback.onSuccess(glUserExt);
		dialog.progressShowing = false;
		// The nickname is kept in nickName, which the welcome banner (message 1) reads.
		dialog.nickName = profile.getNickname();
		GamePlus.setNickName(dialog.nickName);
		if (GameConfig.welcomeEnabled) {
			dialog.welcomeHandler.sendMessage(dialog.welcomeHandler.obtainMessage(WoaLoginDialog.SHOW_WELCOME));
		}
	}

	@Override
	protected final void onFailure(Map data) {
		dialog.userCallback.onFailure(dialog.getContext().getString(ResourceUtil.getStringId(dialog.getContext(), "gl_woa_err_login_failure_auth")));
		dialog.sendMessageWhat(3);
		dialog.dismiss();
		WoaLoginDialog.hasShowDialog = false;
		dialog.progressShowing = false;
	}
}
