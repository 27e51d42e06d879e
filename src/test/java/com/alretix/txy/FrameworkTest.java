/*
 * Tests of the shared framework layer: the progress dialog shown while a request runs, the finish
 * alert in BaseActivity, and how HttpHelperUtil.requestHttp hands either the reply or a network
 * failure to its callback.
 */
package com.alretix.txy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alretix.txy.activtiy.LoginActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorralia.framework.BaseActivity;
import com.lorralia.framework.HttpHelperUtil;
import com.lorralia.framework.HttpRequestParamEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class FrameworkTest extends AppTestBase {

	@Test
	public void progressDialogShowsWhileARequestRunsAndAlertFinishCloses() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.et_mobile, "13800000003");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		// The latest dialog is the progress dialog shown by the login request; it is dismissed by
		// the time the next screen is started.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		awaitStarted();
		assertFalse(progress.isShowing());

		LoginActivity other = launch(LoginActivity.class);
		// showAlertFinish is not public, so it is called through reflection.
		java.lang.reflect.Method alert = BaseActivity.class.getDeclaredMethod("showAlertFinish", CharSequence.class);
		alert.setAccessible(true);
		alert.invoke(other, "已完成");
		assertNotNull(findText(other.getWindow().getDecorView(), "已完成"));
		// The alert has only a confirm button and no cancel button.
		assertNull(findText(other.getWindow().getDecorView(), "取消"));
		findText(other.getWindow().getDecorView(), "确定").performClick();
		// Confirming finishes the activity with RESULT_OK and removes the alert.
		assertTrue(other.isFinishing());
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(other).getResultCode());
		assertNull(findText(other.getWindow().getDecorView(), "已完成"));
	}

	@Test
	public void requestHttpHandsOnTheReplyOrTheFailure() throws Exception {
		// A holder the callback can write into, since a local variable cannot be assigned from an
		// inner class.
		String[] got = new String[1];
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				got[0] = info.result;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				got[0] = "failed";
			}
		};
		HttpHelperUtil.requestHttp(HttpRequest.HttpMethod.POST, server.baseUrl() + "Member.asmx/user_login",
				Arrays.asList(new HttpRequestParamEntity("UserName", "13800000004"),
						new HttpRequestParamEntity("Password", "123456")), callBack);
		await(() -> got[0] != null);
		// The raw reply string is passed through unchanged, and its UserInfo object carries the
		// member's userName.
		assertEquals("8号车行", new JSONObject(got[0]).getJSONObject("UserInfo").getString("userName"));

		got[0] = null;
		// Null params and a local URL that fails to connect: onFailure runs and the callback
		// records "failed".
		HttpHelperUtil.requestHttp(HttpRequest.HttpMethod.POST, "http://127.0.0.1:9/Services/x", null, callBack);
		await(() -> got[0] != null);
		assertEquals("failed", got[0]);
	}
}
