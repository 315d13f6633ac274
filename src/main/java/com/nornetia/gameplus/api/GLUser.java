package com.nornetia.gameplus.api;

import com.nornetia.gameplus.api.callback.GLBooleanCB;
import com.nornetia.gameplus.api.callback.GLUserCB;

/**
 * Base user model; the two counts are strings that default to "0", and the other fields stay null
 * until set.
 */
public abstract class GLUser {
	
	/** 用户id。 */
	public String id;
	/** 用户昵称。 */
	public String name;
	/** 用户头像url。 */
	public String portrait;
	/** 用户性别。 */
	public String sex;
	/** 用户积分。 */
	public String points; 
	/** 用户等级。 */
	public String level;
	/** 未读消息数量。 */
	public String newMsgCount = "0";
	/** 游戏币数量。 */
	public String gCoinCount = "0";
	
	/**
	 * 获取当前玩家游戏币数量。
	 * @param callback 回调方法
	 */
	public abstract void getGCoinCount(GLUserCB callback);
	
	/**
	 * 获取当前已登录玩家的用户信息，包括用户id、昵称以及头像url等。
	 * @param callback 回调方法
	 */
	public abstract void getLoginUser(GLUserCB callback);

	/**
	 * 获取当前已登录玩家的未读消息数量。
	 * @param callback 回调方法
	 */
	public abstract void getNewMessageCount(GLUserCB callback);
	
	/**
	 * 验证sid的有效性。
	 * @param sid 游戏登录玩家sid
	 * @param callback 回调方法
	 */
	public abstract void validateUser(String sid, GLBooleanCB callback);
}
