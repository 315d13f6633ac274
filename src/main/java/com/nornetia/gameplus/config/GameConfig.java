/*
 * Process-wide mutable switches read at their point of use: ProfileRequest checks welcomeEnabled
 * before asking for the welcome banner, and PushConfigHandler checks pushAdEnabled before building
 * the ad view.
 */
package com.nornetia.gameplus.config;

/**
 * 游戏配置开关。The feature switches are on by default; the server's push config and the user
 * still gate them.
 */
public final class GameConfig {
	/** 调试日志，DebugLog读取一次 */
	public static boolean debug = false;
	/** 正式环境，由AppContext设置 */
	public static boolean release;

	public static boolean showLogoutAd = true;
	public static boolean moreGamesEnabled = true;
	public static boolean welcomeEnabled = true;
	public static boolean pushAdEnabled = true;
	public static boolean pushEnabled = true;
	public static boolean autoLoginEnabled = true;
	/** 悬浮礼包入口 */
	public static boolean bagEnabled = true;
}
