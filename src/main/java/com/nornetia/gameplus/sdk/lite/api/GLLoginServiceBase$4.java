package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;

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
 * Profile request sent after login. loginCallback is non-null here, because handleLoginResult only
 * starts this request when it is set.
 */
final class GLLoginServiceBase$4 extends GLRequest {
	private final Activity hostActivity;

	GLLoginServiceBase$4(String url, Activity activity) {
		super(url);
		this.hostActivity = activity;
	}

	@Override
	protected final void onSuccess(Map resp) {
		// Progress closes before the reply's "data" entry is parsed into the profile.
		GLLoginServiceBase.sendUiMessage(GLLoginServiceBase.REMOVE_PROGRESS);
		Profile profile = (Profile) JsonUtil.parseObject(resp.get("data"), Profile.class);
		GLUser user = GLUserInvoker.convert(profile);
		GLLoginServiceBase.loginCallback.onSuccess(user);
		GLLoginServiceBase.loggingIn = false;
		// nickName is stored before SHOW_WELCOME is sent, because the welcome text reads it.
		GLLoginServiceBase.nickName = profile.getNickname();
		GamePlus.setNickName(GLLoginServiceBase.nickName);
		//游戏欢迎词
		if (GameConfig.welcomeEnabled && GLLoginServiceBase.welcomeHandler != null) {
			GLLoginServiceBase.welcomeHandler.sendMessage(
					GLLoginServiceBase.welcomeHandler.obtainMessage(GLLoginServiceBase.SHOW_WELCOME));
		}
	}

	@Override
	protected final void onFailure(Map resp) {
		// On failure the callback gets the auth error text, not the server's message.
		GLLoginServiceBase.loginCallback.onFailure(hostActivity.getString(ResourceUtil.getStringId(hostActivity,
				"gl_woa_err_login_failure_auth")));
		GLLoginServiceBase.sendUiMessage(GLLoginServiceBase.REMOVE_PROGRESS); // 关闭登录进度
		GLLoginServiceBase.loggingIn = false;
	}
}
