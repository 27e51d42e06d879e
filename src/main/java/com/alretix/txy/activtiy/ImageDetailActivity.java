/*
 * Shows one message's detail page. onCreate reads the "ImageId" extra, registers with a
 * JPushMessageModel and requests that message. On a successful reply to
 * "PushMessageInfo.asmx/GetIndustryNewsByID", the reply's fields are copied into
 * mMessageDetailBean. Its Content is then rendered as HTML in the WebView. Other statuses show the
 * server's message, and request or parse failures show a network-failure toast.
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
import com.alretix.txy.bean.MessageDetailBean;
import com.alretix.txy.model.JPushMessageModel;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 * 
 */
public class ImageDetailActivity extends _Activity implements BusinessResponse {
	@ViewInject(R.id.web_content)
	private WebView web_content;
	@ViewInject(R.id.img_message_icon)
	private ImageView img_message_icon;
	@ViewInject(R.id.tv_message_content)
	private TextView tv_message_content;

	protected ImageLoader imageLoader;
	private DisplayImageOptions options;

	private String imageId;
	private JPushMessageModel mJPushMessageModel;
	private MessageDetailBean mMessageDetailBean = new MessageDetailBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message_detail);
		super.onCreate(savedInstanceState);
		mJPushMessageModel = new JPushMessageModel(mContext);
		mJPushMessageModel.addResponseListener(this);
		// The loading, empty-URI and failure states all show R.drawable.logo, and images are
		// cached in memory and on disk.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logo)
				.showImageForEmptyUri(R.drawable.logo)
				.showImageOnFail(R.drawable.logo).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Without extras imageId stays null, and that null is still passed to getMessageDetail.
		if (getIntent() != null && getIntent().getExtras() != null) {
			imageId = (String) getIntent().getExtras().getSerializable(
					"ImageId");
		}
		initView();
		mJPushMessageModel.getMessageDetail(imageId, true);
	}

	@Override
	protected void initWidgetProperty() {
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
			tv_service_title.setText("详情");
		}
		if (r_title_right != null) {
			r_title_right.setVisibility(View.GONE);
		}
	}

	private void initView() {
		// The WebView is configured before the request is sent, so its settings apply when the
		// content arrives.
		web_content.getSettings().setJavaScriptEnabled(true);
		web_content.getSettings().setSaveFormData(false);
		web_content.getSettings().setSavePassword(false);
		web_content.getSettings().setSupportZoom(false);
		web_content.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	@Override
	public void OnMessageResponse(String url, CallBackMessage message,
			int requstCode) {
		ResponseInfo<String> responseInfo = message.responseInfo;
		if (message.backCode == 0) {
			try {
				JSONObject obj = new JSONObject(responseInfo.result);
				int status = obj.getInt("status");
				String msg = obj.getString("msg");
				if (status == 1) {
					if ("PushMessageInfo.asmx/GetIndustryNewsByID".equals(url)) {

						// Each getString throws if its key is missing. Control then jumps to the
						// catch, which can leave the bean only partly filled and nothing loaded.
						mMessageDetailBean.Content = obj.getString("Content");
						mMessageDetailBean.NewID = obj.getString("NewID");
						mMessageDetailBean.Title = obj.getString("Title");
						mMessageDetailBean.WebImgUrl = obj
								.getString("WebImgUrl");
						mMessageDetailBean.ZhaiYao = obj.getString("ZhaiYao");
						mMessageDetailBean.ImgUrl = obj.getString("ImgUrl");
						mMessageDetailBean.RegDt = obj.getString("RegDt");
						String encoding = "UTF-8";
						String mimeType = "text/html";
						// Content is loaded as UTF-8 text/html with "about:blank" as the history
						// URL.
						web_content.loadDataWithBaseURL("null",
								mMessageDetailBean.Content, mimeType, encoding,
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

	/**
	 * Wraps content in a one-key JSON object under "content", for example "hi" becomes
	 * {"content":"hi"}. It returns null for null input or when put throws.
	 */
	private String buildJson(String content) {
		if (content == null) {
			return null;
		}
		String s = null;
		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("content", content);
			s = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;

	}

	/**
	 * Created on the thread that constructs the activity, so the runnables posted to it run on the
	 * UI thread that owns the WebView.
	 */
	private Handler mHandler = new Handler();

	/**
	 * loadData posts its work to mHandler so the WebView is only touched on the UI thread. The
	 * script call inserts Content unquoted into show(...).
	 */
	private final class Partner4javaJavaScript {
		public void loadData() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.d("MessageDetailActivity",
							buildJson(mMessageDetailBean.Content));
					web_content.loadUrl("javascript:show("
							+ mMessageDetailBean.Content + ")");
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mJPushMessageModel.removeResponseListener(this);
	}
}
