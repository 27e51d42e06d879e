/*
 * Static alternative to BaseModel that sends one request per call using a new HttpUtils each time.
 * It takes the full URL unchanged and forwards the outcome to an optional callback instead of to a
 * listener list. getParams builds body parameters the same way as BaseModel.getParams, logging
 * each pair.
 */
package com.lorralia.framework;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class HttpHelperUtil {
	
	public static void requestHttp(HttpRequest.HttpMethod httpMethod, String url, List<HttpRequestParamEntity> params, final RequestCallBack<String> callBack){
		RequestParams requestParams = getParams(params);
		HttpUtils http = new HttpUtils();
		// The wrapper lets callBack be null, in which case the response is only logged. Only
		// onSuccess and onFailure reach the caller; its onStart and loading callbacks are never
		// called.
		http.send(httpMethod, url, requestParams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("onSuccess:" + responseInfo.result);
				if (callBack!=null) {
					callBack.onSuccess(responseInfo);
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				if (callBack!=null) {
					callBack.onFailure(exception, message);
				}
			}
		});
	}

	public static RequestParams getParams(List<HttpRequestParamEntity> paramEntities) {

		RequestParams params = new RequestParams();
		if (paramEntities != null) {
			for (HttpRequestParamEntity item : paramEntities) {
				params.addBodyParameter(item.name, item.value);
				LogUtils.i("name:" + item.name + "  value:" + item.value);
			}
			return params;
		} else {
			return params;
		}
	}
}
