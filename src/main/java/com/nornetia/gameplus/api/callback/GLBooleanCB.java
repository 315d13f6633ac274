package com.nornetia.gameplus.api.callback;

/**
 * boolean类型回调接口。
 * 
 * @see GLAPICallback
 */
public interface GLBooleanCB extends GLAPICallback {
	/**
	 * 当API返回boolean类型结果时执行该方法。
	 * @param result 结果
	 */
	void onSuccess(boolean result); 
}
