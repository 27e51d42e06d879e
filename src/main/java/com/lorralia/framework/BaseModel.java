/*
 * Sends HTTP requests through one xUtils HttpUtils instance. The given path is prefixed with
 * AppConts.SERVER_BASE_URL, and the parameter list is sent as body parameters. Every registered
 * BusinessResponse receives a CallBackMessage tagged with the relative url and the caller's
 * requestCode: backCode 0 with the raw response on success, or backCode 1 with a fixed text and no
 * response on failure. Listeners must be registered before the response arrives to be notified.
 * The shared progress dialog is shown at start only if requested, and is dismissed on either
 * outcome.
 */
package com.lorralia.framework;

import android.content.Context;

import com.lorralia.ui.widget.CustomProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseModel {

	final HttpUtils http;
	protected CustomProgressDialog progressDilaog;
	private ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();

	protected Context mContext;

	public BaseModel(Context context) {
		mContext = context;
		http = new HttpUtils();
		progressDilaog = new CustomProgressDialog(mContext, "处理中。。。");
	}

	public void addResponseListener(BusinessResponse listener) {

		// Duplicate listeners are ignored, so each listener gets exactly one callback per
		// response.
		if (!businessResponseArrayList.contains(listener)) {
			businessResponseArrayList.add(listener);
		}

	}

	public void removeResponseListener(BusinessResponse listener) {
		businessResponseArrayList.remove(listener);
	}

	public void sendRequest(HttpRequest.HttpMethod method, final String url, List<HttpRequestParamEntity> requestparams,
			final int requestCode, final boolean isShow) {
		RequestParams params = getParams(requestparams);
		String requestUrl = AppConts.SERVER_BASE_URL + url;
		LogUtils.e("requestUrl :" + requestUrl);
		http.send(method, requestUrl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if (isShow) {
					// All requests of this model share one dialog, so the first request to finish
					// dismisses it even while others are still running.
					progressDilaog.show();
				}

				super.onStart();
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("url :" + AppConts.SERVER_BASE_URL + url + " onSuccess");
				LogUtils.e("responseInfo :" + responseInfo.result);
				progressDilaog.dismiss();
				if (businessResponseArrayList != null) {
					for (BusinessResponse item : businessResponseArrayList) {
						// A new message is built for each listener, so one listener changing its
						// fields does not affect what the others receive.
						CallBackMessage message = new CallBackMessage(responseInfo, 0, null);
						item.OnMessageResponse(url, message, requestCode);
					}

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("url :" + AppConts.SERVER_BASE_URL + url + " onFailure " + msg);
				progressDilaog.dismiss();
				if (businessResponseArrayList != null) {
					for (BusinessResponse item : businessResponseArrayList) {
						CallBackMessage message = new CallBackMessage(null, 1, "请求失败，请检查网络是否连接");
						item.OnMessageResponse(url, message, requestCode);
					}

				}

			}
		});

	}

	/**
	 * A null list gives an empty RequestParams. Each name and value is logged as it is added.
	 */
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
