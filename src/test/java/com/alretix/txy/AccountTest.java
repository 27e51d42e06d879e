package com.alretix.txy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.alretix.txy.activtiy.LoginActivity;
import com.alretix.txy.activtiy.MainActivity;
import com.alretix.txy.activtiy.RegisteActivity;
import com.alretix.txy.pref.PrefFactory;

import org.junit.Test;

public class AccountTest extends AppTestBase {

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void registeredMemberLogsInAndLandsOnMain() {
		String mobile = newMobile();
		RegisteActivity register = launch(RegisteActivity.class);
		type(register, R.id.et_mobile, mobile);
		type(register, R.id.et_password, "pw123");
		type(register, R.id.et_nickname, "张三");
		register.findViewById(R.id.btn_registe).performClick();
		assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
		String userId = PrefFactory.getUserPref().getUserId();
		assertFalse(userId.isEmpty());

		PrefFactory.getUserPref().clear();
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.et_mobile, mobile);
		type(login, R.id.et_password, "pw123");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertEquals(userId, PrefFactory.getUserPref().getUserId());
		assertEquals(mobile, PrefFactory.getUserPref().getUserPhone());
		assertEquals("pw123", PrefFactory.getUserPref().getUserPassword());
	}
}
