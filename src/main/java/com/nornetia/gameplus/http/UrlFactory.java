/*
 * Builds server URLs by appending fixed script paths and query parameters to
 * ServerConfig.gameplusUrl. Only autoLoginUrl URL-encodes a value, the session id; other values
 * are joined as given. loginLogUrl reads the user id from GamePlus at call time.
 */
package com.nornetia.gameplus.http;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.config.ServerConfig;

import java.net.URLEncoder;

public final class UrlFactory {
			
	public static final String thirdPartyLoginUrl() {
		return ServerConfig.gameplusUrl + "/" + "misc.php?action=thirdlog";
	}
	
	public static final String loginLogUrl(int loginFailed, long loginTime) {
		String url = ServerConfig.gameplusUrl + "/" + "misc.php?action=log_login";
		url = url + "&userid=" + GamePlus.getUserId()
				  + "&loginfailed=" + loginFailed
				  + "&logintime=" + loginTime;
		return url;
	}
	
	public static final String profileUrl(String userId) {
		String url = ServerConfig.gameplusUrl + "/" + "user.php?action=profile";
		// With a null user id the profile URL has no userid parameter.
		if (userId != null) {
			url += "&userid=" + userId;
		}
		return url;
	}
	
	public static final String autoLoginUrl(String sessionId, String appId) {
		return ServerConfig.gameplusUrl + "/" + "autologin.php?oa_sessionid=" + URLEncoder.encode(sessionId) 
				+ "&oa_gameappid=" + appId;
	}
}
