/*
 * Drives the login, registration and password-reset screens through their real views against the
 * test server, then checks the started activities, the toasts and what the user preferences hold.
 * The register and login helpers fill the form and click without waiting, so each test waits for
 * the outcome with awaitStarted or toastAfter.
 */
package com.alretix.txy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alretix.txy.activtiy.ForgetPswActivity;
import com.alretix.txy.activtiy.LoginActivity;
import com.alretix.txy.activtiy.MainActivity;
import com.alretix.txy.activtiy.RegisteActivity;
import com.alretix.txy.pref.PrefFactory;
import com.lorralia.framework.AppConts;

import org.junit.Test;

public class AccountTest extends AppTestBase {

	private static RegisteActivity register(String mobile, String password, String name) {
		RegisteActivity register = launch(RegisteActivity.class);
		type(register, R.id.et_mobile, mobile);
		type(register, R.id.et_password, password);
		type(register, R.id.et_nickname, name);
		click(register, R.id.btn_registe);
		return register;
	}

	private static LoginActivity login(String mobile, String password) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.et_mobile, mobile);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return login;
	}

	@Test
	public void registeredMemberLogsInAndLandsOnMain() {
		String mobile = newMobile();
		LoginActivity first = launch(LoginActivity.class);
		click(first, R.id.tv_regist);
		// Each link click records an intent that nextStarted takes off the queue, so the two are
		// checked one at a time.
		assertEquals(RegisteActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(first, R.id.tv_forget_psw);
		assertEquals(ForgetPswActivity.class.getName(), nextStarted().getComponent().getClassName());
		register(mobile, "pw123", "张三");
		// The reply comes on a background thread, so the test waits for the activity instead of
		// reading the queue once.
		assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue("event 1 closes the login screen", first.isFinishing());
		String userId = PrefFactory.getUserPref().getUserId();
		assertFalse(userId.isEmpty());
		assertEquals("张三", PrefFactory.getUserPref().getUserName());

		// Clearing the stored member makes the login below fill in the id and phone itself.
		PrefFactory.getUserPref().clear();
		login(mobile, "pw123");
		assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertEquals(userId, PrefFactory.getUserPref().getUserId());
		assertEquals(mobile, PrefFactory.getUserPref().getUserPhone());
		String stored = PrefFactory.getUserPref().getUserPassword();
		// The stored password must contain a colon and must not contain the typed one.
		assertTrue(stored, stored.contains(":") && !stored.contains("pw123"));
	}

	@Test
	public void formChecksToastInOrderAndSendNothing() {
		// Each form is broken at a later check than the one before, which shows the checks run in
		// order: empty mobile, then its format (ten digits starting with 2 fails), then password,
		// then name.
		assertEquals("手机号不能为空", toastAfter(() -> login("", "")));
		assertEquals("手机号格式不对", toastAfter(() -> login("2380000000", "x")));
		assertEquals("密码不能为空", toastAfter(() -> login("13800000001", "")));
		assertEquals("密码不能为空", toastAfter(() -> register("13800000001", "", "")));
		assertEquals("用户名不能为空", toastAfter(() -> register("13800000001", "x", "")));
		ForgetPswActivity reset = launch(ForgetPswActivity.class);
		type(reset, R.id.et_mobile, "13800000001");
		assertEquals("原密码不能为空", toastAfter(() -> click(reset, R.id.btn_save)));
		type(reset, R.id.et_old_password, "123456");
		assertEquals("新密码不能为空", toastAfter(() -> click(reset, R.id.btn_save)));
		type(reset, R.id.et_new_password, "a");
		type(reset, R.id.et_new_password_confrim, "b");
		assertEquals("两次输入新密码不一致", toastAfter(() -> click(reset, R.id.btn_save)));
		// Launching through Robolectric queues no intent, so null here means that no failed form
		// started an activity.
		assertEquals(null, nextStarted());
	}

	@Test
	public void serverRefusalsAndFailuresAreToasted() {
		// This number is already registered on the server, so registration is refused.
		assertEquals("该手机号已注册", toastAfter(() -> register("13800000001", "x", "重名")));
		assertEquals("用户名或密码错误", toastAfter(() -> login("13800000001", "wrong")));
		// Points requests at a local port the test server does not serve, so the login fails and
		// no user id is stored.
		AppConts.SERVER_BASE_URL = "http://127.0.0.1:9/Services/";
		assertEquals("登录失败", toastAfter(() -> login("13800000001", "123456")));
		assertEquals("", PrefFactory.getUserPref().getUserId());
	}

	@Test
	public void resetPasswordStoresTheNewOneAndCloses() {
		ForgetPswActivity reset = launch(ForgetPswActivity.class);
		type(reset, R.id.et_mobile, "13800000002");
		type(reset, R.id.et_old_password, "wrong");
		type(reset, R.id.et_new_password, "newpw");
		type(reset, R.id.et_new_password_confrim, "newpw");
		// The old password for this number on the server is 123456, so the first save is refused
		// and the second goes through.
		assertEquals("原密码错误", toastAfter(() -> click(reset, R.id.btn_save)));
		type(reset, R.id.et_old_password, "123456");
		assertEquals("修改成功", toastAfter(() -> click(reset, R.id.btn_save)));
		String stored = PrefFactory.getUserPref().getUserPassword();
		assertTrue(stored, stored.contains(":") && !stored.contains("newpw"));
		assertTrue(reset.isFinishing());
		login("13800000002", "newpw");
		assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
	}
}
