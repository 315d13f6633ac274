/*
 * Keeps the last ad configuration fetched from the server in one static field and answers
 * questions about it. loadConfig starts an async request, and PushConfigRequest later writes
 * pushConfig: the parsed object on success, null on failure. Before that, or after clear, every
 * accessor returns its fallback: false, null, 300 or 3. Because the state is static, it is shared
 * by every caller in the process.
 */
package com.nornetia.gameplus.push2;

import android.os.Handler;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.model.Pushconfig;

public final class PushConfigManager {
	
	/**
	 * This is written from outside by PushConfigRequest. A null value means not loaded, failed or
	 * cleared, and the accessors below check for it.
	 */
	public static Pushconfig pushConfig = null;
	
	/** 清除数据 */
	public static void clear() {
		pushConfig = null;
	}
	
	/**
	 * 加载广告设置信息
	 * @param loadCallbackHandler 加载回调
	 */
	public static void loadConfig(Handler loadCallbackHandler) {
		// The game id and user id are read at call time, so they should be set before loading.
		String requestUrl = ServerConfig.gameplusUrl + "/push.php?action=pushconfig&gameid="
				+ GamePlus.getGameId() + "&userid=" + GamePlus.getUserId();
		PushConfigRequest request = new PushConfigRequest(requestUrl, loadCallbackHandler);
		// This returns at once, and pushConfig keeps its old value until the request completes.
		// Callers that need the new values should wait for message 10001 on the handler.
		GLRequestExecutor.doAsync(request);
	}
	
	/**
	 * 登陆时，该显示广告吗？
	 * @return true显示，false不显示
	 */
	public static boolean isLoginAdEnabled() {
		// Only the exact string "1" turns ads on. For example, "", "0" or "true" all give false.
		return pushConfig != null && "1".equals(pushConfig.getAd_login_show());
	}
	
	/**
	 * 注销时，该显示广告吗？
	 * @return true显示，false不显示
	 */
	public static boolean isLogoutAdEnabled() {
		return pushConfig != null && "1".equals(pushConfig.getAd_logout_show());
	}
	
	/**
	 * 登陆广告内容页的地址
	 * @return String <code>null</code>表示没有数据<br>普通String
	 */
	public static String getLoginAdPage() {
		// This returns null only when nothing is loaded. A loaded config whose page field was
		// never filled returns "".
		return (pushConfig == null) ? null : pushConfig.getAd_login_page();
	}
	
	/**
	 * 注销广告内容页的地址
	 * @return String <code>null</code>表示没有数据<br>普通String
	 */
	public static String getLogoutAdPage() {
		return (pushConfig == null) ? null : pushConfig.getAd_logout_page();
	}
	
	/**
	 * 时间间隔（两次显示广告的间隔时间）
	 * @return int
	 */
	public static int getAdInterval() {
		int defaultInterval = 5 * 60;	// 默认5分钟
		try {
			// Integer.parseInt throws on "" or text that is not a number, and the catch turns that
			// into the default. For example, "120" gives 120, while "" gives 300.
			return (pushConfig == null) ? defaultInterval : Integer.parseInt(pushConfig.getAd_interval()); 
		} catch (Exception e) {
			return defaultInterval;
		}
	}
	
	/**
	 * 广告显示时间
	 * @return int
	 */
	public static int getAdShowTime() {
		// A missing or unparsable show time gives 3. The unit depends on how callers use the
		// value.
		int defaultShowTime = 3;
		try {
			return (pushConfig == null) ? defaultShowTime : Integer.parseInt(pushConfig.getAd_showtime());
		} catch(Exception e) {
			return defaultShowTime;
		}
	}
	
}
