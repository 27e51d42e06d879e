/*
 * Shows a consultation phone number and places a call to it when tapped. The number is first read
 * from default preferences, then refreshed from the server's app-info reply, which also saves it
 * back. On the first resume, the fragment requests app info once; if the user's pay value is
 * non-zero, it also posts ClbEvent 7 two seconds later through mHandler.
 */
package com.alretix.txy.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lorralia.framework.BusinessResponse;
import com.lorralia.framework.CallBackMessage;
import com.alretix.txy.R;
import com.alretix.txy.eventbus.ClbEvent;
import com.alretix.txy.model.UserModel;
import com.alretix.txy.pref.PrefFactory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class HomeFragment extends _Fragment implements BusinessResponse {

	private UserModel mUserModel;
	@ViewInject(R.id.tv_call)
	private TextView tv_call;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_home;
	}

	@Override
	public int getContainerViewId() {
		return R.id.container_tab1;
	}

	@Override
	public String getFragmentTag() {
		return "tab1";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserModel = new UserModel(getActivity());
		mUserModel.addResponseListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);
		// Shows the stored number at once, before any server reply arrives.
		tv_phone.setText("咨询电话：" + PrefFactory.getDefaultPref().getAppPhone());
	}

	@Override
	public void onInit() {
		// Does nothing beyond the base class; the one-time load happens in onResume.
		super.onInit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The inited flag limits the app-info request and the delayed event to the first resume of
		// this instance.
		if (!isInited()) {
			mUserModel.onAppInfo();
			setInited(true);
			if (PrefFactory.getUserPref().getUserPay() != 0) {
				// Message what is 0; the handler ignores it and only posts the event after 2000
				// ms.
				mHandler.sendEmptyMessageDelayed(0, 2000);
			}
		}
	}

	@OnClick(R.id.tv_call)
	private void callPhone(View v) {
		// ACTION_CALL dials the number directly instead of opening the dialer, which requires the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:"
						+ PrefFactory.getDefaultPref().getAppPhone()));
		startActivity(intent);
	}

	@Override
	public void OnMessageResponse(String url, CallBackMessage message,
			int requstCode) {
		if ("AppVer.asmx/GetAppInfo".equals(url)) {
			if (message.backCode == 0) {
				ResponseInfo<String> responseInfo = message.responseInfo;
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					int status = obj.getInt("status");
					obj.getString("msg");
					if (status == 1) {
						// The number is saved to preferences, so the next view creation shows it
						// before the server replies.
						String phone = obj.getString("Phone");
						PrefFactory.getDefaultPref().setAppPhone(phone);
						tv_phone.setText("咨询电话：" + phone);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	@Override
	public void onDestroy() {
		mUserModel.removeResponseListener(this);
		super.onDestroy();
	}

	/**
	 * Any message it receives results in one ClbEvent with code 7.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			EventBus.getDefault().post(new ClbEvent(7));
		}
	};
}
