package com.nornetia.gameplus.api.constant;

import com.nornetia.gameplus.storage.StoragePaths;

import java.io.File;

/**
 * 常量管理。
 * <p>
 * 
 * 管理GameLive系统中使用的常量。
 * 
 */
public class GLConstants {
	/** 服务返回数据列表为null时的错误描述。 */
	public static final String RETURN_LIST_NULL = "No data response from server.";
	/** 服务返回反馈数据为null时的错误描述。 */
	public static final String REQUEST_FEEDBACK_ERROR = "Server response error.";
	/** 用户信息为空时的错误描述。 */
	public static final String CURRENT_USER_NULL = "No current user info.";
	/** 获取离线数据错误时的错误描述。 */
	public static final String NO_OFFLINE_DATA = "No offline data.";
	/** GameLive离线数据文件目录。 */
	public static final File OFFLINE_DIR = new File(StoragePaths.storageDir, "offline");
	/**GameLive已解锁成就记录离线数据存储目录。*/
	public static final File ACHIEVEMENT_OFFLINE_DIR = new File(OFFLINE_DIR, "ach");
	/**GameLive排行榜离线数据存储目录。*/
	public static final File RANKING_OFFLINE_DIR = new File(OFFLINE_DIR, "rank");
}
