/*
 * Holds the SDK's session state in static fields. registerGame stores the game id, secret key and
 * context and starts activation tracking, so it must come first, since requests read these values.
 * Login state and user fields are set from outside through the setters. exitGamePlus may open a
 * logout ad page, sends an async logout request and clears the user and game fields at once, while
 * userSid is cleared later by LogoutRequest when that request ends.
 */
package com.nornetia.gameplus;

import android.content.Context;

import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.GameConfig;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.navigation.Navigator;
import com.nornetia.gameplus.push2.PushConfigManager;
import com.nornetia.gameplus.util.AppContext;
import com.nornetia.gameplus.util.AppInfo;

/**
 * usage:
 * register game first
 */
public class GamePlus {

	/**
	 * Sent as the version header on every request HttpHelper builds.
	 */
	public static final String VERSION = "1.0.0.0";
	
	private static String userId = null;
	
	/**
	 * Package-private so LogoutRequest can clear it from its callbacks.
	 */
	static String userSid = null;
	
	private static String gameId = null;
	
	private static String secretKey = null;
	
	private static String woaLoginName = null;
	
	private static String nickName = null;
	
	private static boolean loggedIn = false;

    private static Context appContext = null;
	
	/**
	 * User quit game center.
	 * The user sid is cleared once the logout request has finished.
	 */
	public static void exitGamePlus() {
        if(PushConfigManager.isLogoutAdEnabled() && GameConfig.showLogoutAd){
            Navigator.openUrlInBrowser(appContext, PushConfigManager.getLogoutAdPage());
        }

		String url = ServerConfig.gameplusUrl + "/" + "logout.php";
		LogoutRequest request = new LogoutRequest(url);
		GLRequestExecutor.doAsync(request);
		userId = null;
		loggedIn = false;
		gameId = null;
		secretKey = null;
		woaLoginName = null;

        PushConfigManager.clear();
	}
	
	/**
	 * Registers the game id and secret key; none of the arguments may be null.
	 */
	public static void registerGame(Context context, String gameId, String secretKey) {
		// A null context is reported with the same message as a null id or key.
		if (context == null || gameId == null || secretKey == null) {
			throw new IllegalArgumentException("Game id or Game secret key is null.");
		}
		GamePlus.gameId = gameId;
		GamePlus.secretKey = secretKey;
		GamePlus.appContext = context;
        AppContext.init(context);
        // Activation runs only after the fields and AppContext are set.
        GameLiveTracker.activate(context, gameId);
	}
	
	
	
	public static String getUserSid() {
		return userSid;
	}
	
	public static void setUserSid(String userSid) {
		GamePlus.userSid = userSid;
	}
	
	public static boolean isLogin() {
		return loggedIn;
	}

	public static void setLogin(boolean loggedIn) {
		GamePlus.loggedIn = loggedIn;
	}
	
	public static String getGameId() {
		return gameId;
	}
	
	/**
	 * Returns AppInfo's channel; AppInfo.initChannel is called from activate during registerGame.
	 */
	public static String getMarketCode() {
		return AppInfo.getChannel();
	}

	public static String getSecretKey() {
		return secretKey;
	}

	public static String getUserId() {
		return userId;
	}
	
	public static void setUserId(String userId) {
		GamePlus.userId = userId;
	}

	public static String getWoaLoginName() {
		return woaLoginName;
	}
	
	public static void setWoaLoginName(String woaLoginName) {
		GamePlus.woaLoginName = woaLoginName;
	}
	
	public static String getNickName() {
		return nickName;
	}
	
	public static void setNickName(String nickName) {
		GamePlus.nickName = nickName;
	}
}
