/*
 * Holds the base URL that BaseModel.sendRequest puts before each relative path. It is not final,
 * so it can be reassigned at runtime.
 */
package com.lorralia.framework;

public class AppConts {
	/**
	 * 服务基础URL
	 */

	public static String SERVER_BASE_URL = "http://203.0.113.10:8085/Services/";

}
