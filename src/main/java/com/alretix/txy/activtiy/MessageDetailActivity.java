/*
 * Shows one push message: the icon comes from the MessageBean passed in, and the HTML body,
 * fetched by its ToBLLID, is loaded into a WebView. onCreate reads the extra, sets up the image
 * options and views, and then requests the detail. The reply fills mMessageDetailBean and loads
 * its Content. Partner4javaJavaScript posts a javascript:show call with the same content onto the
 * main thread, and buildJson serves only its log line.
 */
package com.alretix.txy.activtiy;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.framework.BusinessResponse;
import com.lorralia.framework.CallBackMessage;
import com.lorralia.utils.UIHelper;
import com.alretix.txy.R;
import com.alretix.txy.bean.MessageBean;
import com.alretix.txy.bean.MessageDetailBean;
import com.alretix.txy.model.JPushMessageModel;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends _Activity implements BusinessResponse {

	@ViewInject(R.id.img_message_icon)
	private ImageView img_message_icon;
	@ViewInject(R.id.tv_message_content)
	private TextView tv_message_content;
	@ViewInject(R.id.web_content)
	private WebView web_content;
	private MessageBean mMessageBean;
	/**
	 * Created up front so that the reply fills its fields in place.
	 */
	private MessageDetailBean mMessageDetailBean = new MessageDetailBean();
	private DisplayImageOptions options;
	protected ImageLoader imageLoader;
	private JPushMessageModel mJPushMessageModel;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message_detail);
		super.onCreate(savedInstanceState);

		mJPushMessageModel = new JPushMessageModel(mContext);
		mJPushMessageModel.addResponseListener(this);
		imageLoader = ImageLoader.getInstance();
		// The logo stands in while loading, for an empty URI and on failure, and images are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logo)
				.showImageForEmptyUri(R.drawable.logo)
				.showImageOnFail(R.drawable.logo)
				.cacheInMemory(true) // 加载图片时会在内存中加载缓存
				.cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
				.build();

		if (getIntent() != null && getIntent().getExtras() != null) {
			// MessageActivity puts the selected row under this same key.
			mMessageBean = (MessageBean) getIntent().getExtras().getSerializable("MessageBean");
		}
		initView();
		// mMessageBean is read here without a null check, so the activity must be started with the
		// MessageBean extra.
		mJPushMessageModel.getMessageDetail(mMessageBean.ToBLLID, true);
	}

	@Override
	protected void initWidgetProperty() {
		// In the title bar only img_right stays visible, and the title reads 消息详情.
		super.initWidgetProperty();
		if (btn_right_func != null) {
			btn_right_func.setVisibility(View.GONE);
		}
		if (img_right != null) {
			img_right.setVisibility(View.VISIBLE);
		}
		if (r_tilte_right_2 != null) {
			r_tilte_right_2.setVisibility(View.GONE);
		}
		if (tv_service_title != null) {
			tv_service_title.setText("消息详情");
		}
		if (r_title_right != null) {
			r_title_right.setVisibility(View.GONE);
		}
	}

	private void initView() {
		if (mMessageBean != null) {
			// The icon is skipped when no bean was passed.
			imageLoader.displayImage(mMessageBean.ImageUrl, img_message_icon, options);
		}
		// JavaScript is on, form and password saving and zoom are off, and SINGLE_COLUMN fits the
		// content to the screen width.
		web_content.getSettings().setJavaScriptEnabled(true);
		web_content.getSettings().setSaveFormData(false);
		web_content.getSettings().setSavePassword(false);
		web_content.getSettings().setSupportZoom(false);
		web_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

	}

	@Override
	public void OnMessageResponse(String url, CallBackMessage message, int requstCode) {
		ResponseInfo<String> responseInfo = message.responseInfo;
		if (message.backCode == 0) {
			try {
				JSONObject obj = new JSONObject(responseInfo.result);
				int status = obj.getInt("status");
				String msg = obj.getString("msg");
				if (status == 1) {
					if ("PushMessageInfo.asmx/GetIndustryNewsByID".equals(url)) {

						// Each getString throws if its key is missing, which lands in the catch
						// below with a generic toast, and then nothing is loaded.
						mMessageDetailBean.Content = obj.getString("Content");
						mMessageDetailBean.NewID = obj.getString("NewID");
						mMessageDetailBean.Title = obj.getString("Title");
						mMessageDetailBean.WebImgUrl = obj.getString("WebImgUrl");
						mMessageDetailBean.ZhaiYao = obj.getString("ZhaiYao");
						mMessageDetailBean.ImgUrl = obj.getString("ImgUrl");
						mMessageDetailBean.RegDt = obj.getString("RegDt");
						String encoding = "UTF-8";
						String mimeType = "text/html";
						// The content is loaded as UTF-8 HTML, with the string "null" as base URL
						// and about:blank as history URL.
						web_content.loadDataWithBaseURL("null", mMessageDetailBean.Content, mimeType, encoding,
								"about:blank");
					}
				} else {
					UIHelper.makeToast(mContext, msg);
				}
			} catch (Exception e) {
				UIHelper.makeToast(mContext, "网络请求失败");
			}

		} else {
			UIHelper.makeToast(mContext, "网络请求失败");
		}

	}

	private final class Partner4javaJavaScript {

		public void loadData() {
			// mHandler was created on the activity's thread, so the WebView is touched there.
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					Log.d("MessageDetailActivity", buildJson(mMessageDetailBean.Content));
					// Content is put into the script call as it is, not wrapped by buildJson.
					web_content.loadUrl("javascript:show(" + mMessageDetailBean.Content + ")");
				}
			});
		}

	}

	/**
	 * Wraps the content as a JSON object under "content", so "hi" becomes {"content":"hi"}. It
	 * returns null for null content or when put throws.
	 */
	private String buildJson(String content) {
		String json = null;
		if (content != null) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("content", content);
				json = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mJPushMessageModel.removeResponseListener(this);
	}
}
