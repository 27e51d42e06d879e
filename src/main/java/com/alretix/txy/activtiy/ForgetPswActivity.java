/*
 * Password-reset screen: the save button sends the mobile number, new password, old password and
 * confirmation through UserModel.onChangePsw. On a successful reply to
 * "Member.asmx/User_UpdatePwd", the new password is written to the user preferences and the screen
 * closes. Failures show the server's "msg", or a generic failure toast.
 */
package com.alretix.txy.activtiy;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorralia.framework.BusinessResponse;
import com.lorralia.framework.CallBackMessage;
import com.lorralia.utils.UIHelper;
import com.alretix.txy.R;
import com.alretix.txy.model.UserModel;
import com.alretix.txy.pref.PrefFactory;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class ForgetPswActivity extends _Activity implements BusinessResponse {

	@ViewInject(R.id.et_old_password)
	private EditText et_old_password;
	@ViewInject(R.id.et_new_password)
	private EditText et_new_password;
	@ViewInject(R.id.et_new_password_confrim)
	private EditText et_new_password_confrim;
	@ViewInject(R.id.et_mobile)
	private EditText et_mobile;

	private UserModel mUserModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reset_password);
		super.onCreate(savedInstanceState);
		mUserModel = new UserModel(mContext);
		mUserModel.addResponseListener(this);
	}

	@Override
	protected void initWidgetProperty() {
		super.initWidgetProperty();
		if (tv_service_title != null) {
			tv_service_title.setText("重置密码");
		}
		if (r_title_right != null) {
			r_title_right.setVisibility(View.GONE);
		}
		if (r_tilte_right_2 != null) {
			r_tilte_right_2.setVisibility(View.GONE);
		}
		if (img_right != null) {
			img_right.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.btn_save)
	private void onBtnFinish(View view) {
		// Arguments go in the order mobile, new password, old password, confirmation, and then
		// true. The field text is passed as typed, with no check in this class.
		mUserModel.onChangePsw(et_mobile.getText().toString(), et_new_password
				.getText().toString(), et_old_password.getText().toString(),
				et_new_password_confrim.getText().toString(), true);
	}

	@Override
	public void OnMessageResponse(String url, CallBackMessage message,
			int requstCode) {

		// Replies for any other URL from the shared model are ignored here.
		if ("Member.asmx/User_UpdatePwd".equals(url)) {
			if (message.backCode == 0) {

				ResponseInfo<String> responseInfo = message.responseInfo;
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					int status = obj.getInt("status");
					String msg = obj.getString("msg");
					if (status == 1) {
						UIHelper.makeToast(mContext, "修改成功");
						// The new password is read from the field again when the reply arrives, so
						// the stored value is whatever the field holds at that moment.
						PrefFactory.getUserPref().setUserPassword(
								et_new_password.getText().toString());
						// The activity closes only after the password has been stored.
						finish();
					} else {
						UIHelper.makeToast(mContext, msg);
					}
				} catch (Exception e) {
					UIHelper.makeToast(mContext, "修改失败");
					e.printStackTrace();
				}

			} else {
				UIHelper.makeToast(mContext, "修改失败");
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUserModel.removeResponseListener(this);
	}

}
