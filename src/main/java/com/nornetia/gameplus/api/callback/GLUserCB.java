package com.nornetia.gameplus.api.callback;

import com.nornetia.gameplus.api.GLUser;

/**
 * GLUser类型回调接口。
 * 
 * @see GLAPICallback
 */
public interface GLUserCB extends GLAPICallback {
	/**
	 * 当API返回GLUser类型结果时执行该方法。
	 * @param user 用户
	 */
	void onSuccess(GLUser user);
}
