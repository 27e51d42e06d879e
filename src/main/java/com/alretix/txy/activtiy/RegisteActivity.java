/*
 * Registers a new account. The register button sends the mobile number, password and nickname from
 * the form through a UserModel. This activity listens to that model from onCreate until onDestroy
 * and handles the reply for the registration endpoint. A status of 1 saves the returned user's
 * phone, id, name and pay flag to the user preferences, posts ClbEvent(1) on the default EventBus
 * and opens MainActivity. Any other status, a parse failure or a failed request ends in a toast
 * instead.
 */
package com.alretix.txy.activtiy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorralia.framework.BusinessResponse;
import com.lorralia.framework.CallBackMessage;
import com.lorralia.utils.UIHelper;
import com.google.gson.Gson;
import com.alretix.txy.R;
import com.alretix.txy.bean.UserBean;
import com.alretix.txy.eventbus.ClbEvent;
import com.alretix.txy.model.UserModel;
import com.alretix.txy.pref.PrefFactory;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class RegisteActivity extends _Activity implements BusinessResponse{
	
	@ViewInject(R.id.et_nickname)
	private EditText et_nickname;
	
	@ViewInject(R.id.et_mobile)
	private EditText et_mobile;
	
	@ViewInject(R.id.et_code)
	private EditText et_code;
	
	@ViewInject(R.id.et_password)
	private EditText et_password;
	
	@ViewInject(R.id.btn_get_code)
	private Button btn_get_code;
	
	@ViewInject(R.id.btn_registe)
	private Button btn_registe;
	
	private UserModel mUserModel;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.activity_registered);
		super.onCreate(savedInstanceState);
		mUserModel = new UserModel(mContext);
		// The listener is registered here and removed in onDestroy, so it stays subscribed only
		// while this screen exists.
		mUserModel.addResponseListener(this);
	}
	@Override
	protected void initWidgetProperty() {
		super.initWidgetProperty();
		// Each title-bar view is null-checked, so a layout that lacks one of them does not fail
		// here.
		if (tv_service_title != null) {
			tv_service_title.setText("注册");
		}
		if (imgBack != null) {
			imgBack.setVisibility(View.VISIBLE);
		}
		if (r_tilte_right_2 != null) {
			r_tilte_right_2.setVisibility(View.GONE);
		}
		if (r_title_right != null) {
			r_title_right.setVisibility(View.GONE);
		}
	}
	
	@OnClick(R.id.btn_registe)
	private void onRegiste(View view){
		mUserModel.onRegister(et_mobile.getText().toString(), et_password.getText().toString(), et_nickname.getText().toString(), true, 0);
	}

	@Override
	public void OnMessageResponse(String url, CallBackMessage message,
			int requstCode) {
		// Replies from other endpoints of the same model are ignored, and only a backCode of 0
		// leads to parsing the body.
		if ("Member.asmx/User_register".equals(url)) {
			if(message.backCode == 0){
				ResponseInfo<String> responseInfo = message.responseInfo;
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					int status = obj.getInt("status");
					String msg = obj.getString("msg");
					if(status == 1){
						String userInfo =  obj.getString("UserInfo");
						UserBean user = new Gson().fromJson(userInfo, UserBean.class);
						// If the user object parses to null, nothing is saved and there is neither
						// navigation nor a toast.
						if(user != null){
							PrefFactory.getUserPref().setUserPhone(user.Mobile);
							PrefFactory.getUserPref().setUserId(user.UserID);
							PrefFactory.getUserPref().setUserName(user.userName);
							PrefFactory.getUserPref().setUserPay(user.Ispay);
							EventBus.getDefault().post(new ClbEvent(1));
							jumpToPage(MainActivity.class,false);
						}	
					}else{
						UIHelper.makeToast(mContext, msg);
					}
				} catch (Exception e) {
					UIHelper.makeToast(mContext, "注册失败");
					e.printStackTrace();
				}
			}else{
				UIHelper.makeToast(mContext,"网络请求失败");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUserModel.removeResponseListener(this);
	}

}
