package com.nornetia.gameplus.api.callback;

/**
 * 检测远程服务器是否有新版本的游戏更新接口。
 */
public interface GLGameUpdateCB {
	/**
	 * 远程服务器无新版本游戏。
	 * @param message 提示信息
	 */
	void onNoUpdate(String message);
	/** 
	 * 远程服务器有新版本游戏。
	 * @param message 提示信息
	 */
	void onHasUpdate(String message);
}
