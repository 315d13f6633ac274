package com.nornetia.gameplus.api.callback;

/**
 * API调用回调接口。
 * <p>
 * 如果API执行失败，API实现类会执行到该回调，并将失败原因返回到调用者。
 * 
 */
public interface GLAPICallback {
	
	/**
	 * 当API调用失败时执行该方法。
	 * @param error	失败原因描述
	 */
	void onFailure(String error);
}
