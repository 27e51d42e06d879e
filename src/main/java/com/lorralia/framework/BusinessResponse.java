package com.lorralia.framework;

/**
 * 业务操件回调接口
 * 
 */
public interface BusinessResponse {
	/**
	 * 业务回调消息处理方法
	 * 
	 * @param msg
	 *            消息实体
	 */
	void OnMessageResponse(String url, CallBackMessage msg, int requestCode);
}
