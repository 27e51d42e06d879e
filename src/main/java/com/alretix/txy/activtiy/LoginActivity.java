/*
 * Login screen: sends the mobile number and password through UserModel.onLogin. On a successful
 * reply to "Member.asmx/user_login", it parses "UserInfo" into a UserBean, stores its fields plus
 * the typed password in the user preferences, and opens MainActivity. It also registers on the
 * default EventBus, so a ClbEvent with option 1 closes the screen. Links open the registration and
 * password-reset screens.
 */
package com.alretix.txy.activtiy;

import android.os.Bundle;
import android.view.View;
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

public class LoginActivity extends _Activity implements BusinessResponse {

	@ViewInject(R.id.et_mobile)
	private EditText et_mobile;
	@ViewInject(R.id.et_password)
	private EditText et_password;

	private UserModel mUserModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		mUserModel = new UserModel(mContext);
		mUserModel.addResponseListener(this);
		// Registration lets EventBus deliver ClbEvent to onEvent. It is paired with the unregister
		// in onDestroy.
		EventBus.getDefault().register(this);
		initview();
	}

	private void initview() {

	}

	@OnClick(R.id.btn_login)
	private void onLogin(View view) {
		// The mobile and password are sent exactly as typed, followed by true and 0.
		mUserModel.onLogin(et_mobile.getText().toString(), et_password.getText()
				.toString(), true, 0);
	}

	@OnClick(R.id.tv_regist)
	private void onRegist(View view) {
		jumpToPage(RegisteActivity.class);
	}

	@OnClick(R.id.tv_forget_psw)
	private void onUpPsw(View view) {
		jumpToPage(ForgetPswActivity.class);
	}

	/**
	 * Only option 1 has an effect, and it closes this screen; every other option is ignored.
	 */
	public void onEvent(ClbEvent event) {
		switch (event.mOption) {
		case 1:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, CallBackMessage message,
			int requstCode) {

		if ("Member.asmx/user_login".equals(url)) {
			if (message.backCode == 0) {

				ResponseInfo<String> responseInfo = message.responseInfo;
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					int status = obj.getInt("status");
					String msg = obj.getString("msg");
					if (status == 1) {

						String userInfo = obj.getString("UserInfo");

						UserBean user = new Gson().fromJson(userInfo,
								UserBean.class);
						// If Gson yields null, for example when "UserInfo" is JSON null, nothing
						// is stored, no page opens and no toast is shown.
						if (user != null) {

							PrefFactory.getUserPref().setUserPhone(
									user.Mobile);
							PrefFactory.getUserPref().setUserId(user.UserID);
							// The stored password is the text in the field, not a value from the
							// reply.
							PrefFactory.getUserPref().setUserPassword(
									et_password.getText().toString());
							PrefFactory.getUserPref().setUserName(
									user.userName);
							PrefFactory.getUserPref().setUserPay(user.Ispay);
							PrefFactory.getUserPref().setUserPhoto(
									user.WebImgUrl);
							jumpToPage(MainActivity.class, true);
						}

					} else {
						UIHelper.makeToast(mContext, msg);
					}
				} catch (Exception e) {
					UIHelper.makeToast(mContext, "登录失败");
					e.printStackTrace();
				}

			} else {
				UIHelper.makeToast(mContext, "登录失败");
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUserModel.removeResponseListener(this);
		// Unregistering here stops EventBus from calling onEvent on the destroyed activity.
		EventBus.getDefault().unregister(this);
	}

}
