package com.nornetia.gameplus.sign;

/**
 * 自定义Http请求头Key值集合。
 */
public final class HeaderKeys {
	/** 客户端版本信息key。 */
	public static String versionHeader = "GAMELIVE-VERSION";
	/** 用户会话id Key。 */
	public static String sidHeader = "SID";
	/** 游戏id Key。 */
	public static String gameIdHeader = "GAME-ID";
	/** 游戏秘钥生成种子Key。 */
	public static String gameSeedHeader = "GAME-SEED";
	/** 游戏秘钥Key。 */
	public static String gameSkeyHeader = "GAME-SKEY";
	
	/** 语种key。 */
	private static String langHeader = "GAMELIVE-LANG";
	
	/** 渠道标识key。 */
	public static String channelHeader = "GAMELIVE-CHANNEL";
	
	/** SDK标识key。 */
	public static String sdkIdHeader = "SDK-ID";
}
