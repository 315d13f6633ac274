/*
 * Implements the user queries by building a request URL from the configured server base and
 * handing it, with the caller's callback, to GLUserInvoker, which runs it asynchronously. The
 * three profile queries first require a logged-in user id and otherwise fail at once, on the
 * caller's own thread, with CURRENT_USER_NULL. validateUser needs no login.
 */
package com.nornetia.gameplus.api.impl;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.GLUser;
import com.nornetia.gameplus.api.callback.GLBooleanCB;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.api.constant.GLConstants;
import com.nornetia.gameplus.api.util.GLUserInvoker;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.http.UrlFactory;
import com.nornetia.gameplus.util.UrlEncoder;

public class GLUserImpl extends GLUser {

	/**
	 * 获取当前登录玩家游戏币余额。
	 */
	@Override
	public void getGCoinCount(GLUserCB callback) {
		// Checked before any URL is built, so no request is queued for a missing user.
		if (GamePlus.getUserId() != null) {
			StringBuilder sb = new StringBuilder().append(ServerConfig.gameplusUrl);
			sb.append("/wallet.php?action=getwallet");
			GLUserInvoker.invokeForGCoinCount(callback, sb.toString());
		} else
			callback.onFailure(GLConstants.CURRENT_USER_NULL);
	}

	/**
	 * 获取当前登录用户信息。
	 */
	@Override
	public void getLoginUser(GLUserCB callback) {
		if (GamePlus.getUserId() != null) {
			GLUserInvoker.invokeForLoginUserInfo(callback, UrlFactory.profileUrl(GamePlus.getUserId()));
		} else
			callback.onFailure(GLConstants.CURRENT_USER_NULL);
	}

	/**
	 * 获取当前登录用户的未读消息数量。
	 */
	@Override
	public void getNewMessageCount(GLUserCB callback) {
		if (GamePlus.getUserId() != null) {
			String uid = GamePlus.getUserId();
			// Yields the base URL plus "/user.php?action=datanum&userid=" and the current user id.
			StringBuilder sb = new StringBuilder().append(ServerConfig.gameplusUrl).append(
				"/user.php?action=datanum").append("&").append("userid").append("=")
				.append(uid);
			GLUserInvoker.invokeForLoginUserMessageCount(callback, sb.toString());
		} else
			callback.onFailure(GLConstants.CURRENT_USER_NULL);
	}

	/**
	 * 验证sid的合法性。
	 */
	@Override
	public void validateUser(String sid, GLBooleanCB callback) {
		StringBuilder sb = new StringBuilder().append(ServerConfig.gameplusUrl);
		sb.append("/ggglogin.php?");
		// The sid is URL-encoded so that characters such as & or = cannot split the query string.
		sb.append("ggg_sid=").append(UrlEncoder.encode(sid));
		GLUserInvoker.invokeValidateUser(sid, callback, sb.toString());
	}
}
