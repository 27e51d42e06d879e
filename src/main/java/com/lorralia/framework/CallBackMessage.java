/*
 * Plain holder for a request outcome. BaseModel fills it with the response, 0 and null on success,
 * or with null, 1 and a text on failure.
 */
package com.lorralia.framework;

import com.lidroid.xutils.http.ResponseInfo;

public class CallBackMessage {
	public CallBackMessage(ResponseInfo<String> responseInfo, int backCode, String backMsg) {
		this.responseInfo = responseInfo;
		this.backCode = backCode;
		this.backMsg = backMsg;
	}

	public ResponseInfo<String> responseInfo;
	public int backCode;
	public String backMsg;
}
