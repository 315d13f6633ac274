package com.nornetia.gameplus.api.callback;

import java.util.Map;

/**
 * Called when a dialog closes; params arrives as a raw Map.
 */
public interface GLDialogDismissCB {
	/**
	 * 当对话框关闭时执行该方法。
	 * @param params 返回的数据
	 */
	void onDismiss(Map params);
}
