// Stand-in for the xUtils 2 library (not served in any registry): only the request methods the app passes to HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
