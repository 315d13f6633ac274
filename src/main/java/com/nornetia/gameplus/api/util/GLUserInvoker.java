/*
 * Runs the user queries asynchronously. Each invoke method submits an anonymous GLRequest to
 * GLRequestExecutor, and its hooks map the "data" entry of the reply into a new GLUserImpl, or
 * into an error string for the GLUserCB or GLBooleanCB. The returned user carries only the fields
 * that its query fills. Transport, format and code failures all become REQUEST_FEEDBACK_ERROR.
 */
package com.nornetia.gameplus.api.util;

import com.nornetia.gameplus.api.GLUser;
import com.nornetia.gameplus.api.callback.GLBooleanCB;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.api.constant.GLConstants;
import com.nornetia.gameplus.api.impl.GLUserImpl;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.model.Profile;
import com.nornetia.gameplus.model.Wallet;
import com.nornetia.gameplus.util.JsonUtil;

import java.util.Map;

public class GLUserInvoker {
	
	/**
	 * 将一个Profile对象转化成GLUser对象。
	 */
	public static GLUser convert(Profile profile) {
		// A reply without data gives no profile, and so no user.
		if (profile == null) {
			return null;
		}
		
		// Copies six profile fields; newMsgCount and gCoinCount keep their "0" defaults.
		GLUser user = new GLUserImpl();
		
		user.id = profile.getUserid();
		user.name = profile.getNickname();
		user.portrait = profile.getAvatar();
		user.sex = profile.getSex();
		user.points = profile.getPoints();
		user.level = profile.getLevel();
		return user;
	}

	/**
	 * 执行异步查询玩家游戏币数量。
	 */
	public static void invokeForGCoinCount(final GLUserCB callback, String url) {

		GLRequestExecutor.doAsync(new GLRequest(url) {
			@Override
			protected final void onSuccess(@SuppressWarnings("rawtypes") Map result) {

				Wallet wallet = (Wallet) JsonUtil.parseObject(result.get("data"), Wallet.class);

				int count = 0;
				try {
					// Integer.parseInt throws NumberFormatException for null, empty or non-numeric
					// text, so such a balance is reported as "0"; a balance of "25" is reported as
					// "25".
					count += Integer.parseInt(wallet.getG());
				} catch (NumberFormatException e) {
					count += 0;
				}

				// A fresh user that holds only the coin count; its id and name stay null.
				GLUser user = new GLUserImpl();
				user.gCoinCount = String.valueOf(count);
				callback.onSuccess(user);
			}

			@Override
			protected final void onFailure(@SuppressWarnings("rawtypes") Map result) {
				callback.onFailure(GLConstants.REQUEST_FEEDBACK_ERROR);
			}
		});
	}
	
	/**
	 * 异步查询当前已登录用户的用户信息，包括uid、name以及portrait等。
	 * @param callback
	 * @param url 请求url
	 */
	public static void invokeForLoginUserInfo(final GLUserCB callback, String url) {

		GLRequestExecutor.doAsync(new GLRequest(url) {
			@Override
			protected final void onSuccess(@SuppressWarnings("rawtypes") Map result) {

				Profile profile = (Profile) JsonUtil.parseObject(result.get("data"), Profile.class);
				GLUser user = convert(profile);

				// convert returns null only for a null profile, meaning the reply had no usable
				// data; this is reported as RETURN_LIST_NULL rather than as a request error.
				if (user != null) {
					callback.onSuccess(user);
				} else {
					callback.onFailure(GLConstants.RETURN_LIST_NULL);
				}
			}

			@Override
			protected final void onFailure(@SuppressWarnings("rawtypes") Map result) {
				callback.onFailure(GLConstants.REQUEST_FEEDBACK_ERROR);
			}
		});
	}
	
	/**
	 * 异步查询已登录用户新消息数量。
	 * @param callback
	 * @param url
	 */
	public static void invokeForLoginUserMessageCount(final GLUserCB callback, String url) {

		GLRequestExecutor.doAsync(new GLRequest(url) {
			@Override
			protected final void onSuccess(@SuppressWarnings("rawtypes") Map result) {

				Profile profile = (Profile) JsonUtil.parseObject(result.get("data"), Profile.class);

				// Sums three counters, each taken as 0 if it cannot be parsed: msgcount "3",
				// sysnoticenum "x" and friendinvitenum "2" give "5".
				int count = 0;
				try {
					count += Integer.parseInt(profile.getMsgcount());
				} catch (NumberFormatException e) {
					count += 0;
				}

				try {
					count += Integer.parseInt(profile.getSysnoticenum());
				} catch (NumberFormatException e) {
					count += 0;
				}

				try {
					count += Integer.parseInt(profile.getFriendinvitenum());
				} catch (NumberFormatException e) {
					count += 0;
				}

				GLUser user = new GLUserImpl();
				user.newMsgCount = String.valueOf(count);
				callback.onSuccess(user);
			}

			@Override
			protected final void onFailure(@SuppressWarnings("rawtypes") Map result) {
				callback.onFailure(GLConstants.REQUEST_FEEDBACK_ERROR);
			}
		});
	}
	
	/**
	 * 异步验证指定sid的合法性。
	 * @param sid ：用户会话sid
	 * @param callback ：验证结果回调
	 * @param url ：验证URL
	 */
	public static void invokeValidateUser(String sid, final GLBooleanCB callback, String url) {
		
		GLRequestExecutor.doAsync(new GLRequest(url) {
			@Override
			protected final void onSuccess(@SuppressWarnings("rawtypes") Map result) {
				// The outcome depends only on the reply code. A rejected sid arrives through
				// onFailure and never as onSuccess(false), unlike in GLResultInvoker.
				callback.onSuccess(true);
			}

			@Override
			protected final void onFailure(@SuppressWarnings("rawtypes") Map result) {
				callback.onFailure(GLConstants.REQUEST_FEEDBACK_ERROR);
			}
		});
	}
}
