/*
 * Tests for MainActivity: tab access depending on the member's payment, back-key handling over the
 * per-tab fragment stacks in FManager, and the home tab's service phone number and its timed move
 * to the contacts tab. Payment state comes from two places, the pay flag given to storeMember and
 * server.setPaid, which a fresh launch fetches into the user prefs.
 */
package com.alretix.txy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.alretix.txy.activtiy.MainActivity;
import com.alretix.txy.fragment.ContactFragment;
import com.alretix.txy.fragment.HomeFragment;
import com.alretix.txy.fragment.MyFragment;
import com.alretix.txy.pref.PrefFactory;
import com.lorralia.fragment.FManager;
import com.lorralia.framework.AppConts;

import org.junit.Test;

import java.time.Duration;

public class MainTest extends AppTestBase {

	private static TabHost tabs(MainActivity main) {
		return (TabHost) main.findViewById(R.id.tabHost);
	}

	@Test
	public void unpaidMemberIsRefusedTabsTwoAndThreeUntilPaid() {
		// Pay flag 0, so tabs two and three are refused.
		storeMember("1001", "13800000001", 0);
		MainActivity main = launch(MainActivity.class);
		// Launching fetches the member's profile; waiting for the stored name ensures the reply
		// has been applied before the tabs are tapped.
		await(() -> "陈志强".equals(PrefFactory.getUserPref().getUserName()));
		assertEquals("你还没有付费,没有权限使用其他功能", toastAfter(() -> ((RadioButton) main.findViewById(R.id.tab2)).setChecked(true)));
		assertEquals("你还没有付费,没有权限使用其他功能", toastAfter(() -> ((RadioButton) main.findViewById(R.id.tab3)).setChecked(true)));
		// Refused taps leave the first tab current.
		assertEquals(0, tabs(main).getCurrentTab());

		// After the server marks the mobile as paid, a new launch refreshes the pay flag to 1; the
		// tabs then switch, and their top fragments are the contact and my fragments.
		server.setPaid("13800000001");
		MainActivity paid = launch(MainActivity.class);
		await(() -> PrefFactory.getUserPref().getUserPay() == 1);
		((RadioButton) paid.findViewById(R.id.tab2)).setChecked(true);
		assertEquals(1, tabs(paid).getCurrentTab());
		assertTrue(FManager.getTopFragment(1) instanceof ContactFragment);
		((RadioButton) paid.findViewById(R.id.tab3)).setChecked(true);
		assertEquals(2, tabs(paid).getCurrentTab());
		assertTrue(FManager.getTopFragment(2) instanceof MyFragment);
		((RadioButton) paid.findViewById(R.id.tab1)).setChecked(true);
		assertEquals(0, tabs(paid).getCurrentTab());
	}

	@Test
	public void backPopsTheTabStackThenConfirmsExit() {
		storeMember("1001", "13800000001", 0);
		MainActivity main = launch(MainActivity.class);
		// Pushes a second fragment onto stack 0, so the first back key pops it back to the home
		// fragment instead of asking to exit.
		FManager.replace(0, new MyFragment());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(FManager.getTopFragment(0) instanceof HomeFragment);

		// With the stack at its root, back asks for confirmation; cancel dismisses the dialog and
		// leaves the activity running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		findText(main.getWindow().getDecorView(), "取消").performClick();
		assertNull(findText(main.getWindow().getDecorView(), "确定要退出程序吗?"));
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(findText(main.getWindow().getDecorView(), "确定要退出程序吗?"));
		findText(main.getWindow().getDecorView(), "确定").performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeShowsServerPhoneDialsItAndPaidMemberMovesToContacts() {
		PrefFactory.getDefaultPref().setAppPhone("020-1");
		// While requests fail, the home tab falls back to the phone number cached in prefs.
		AppConts.SERVER_BASE_URL = "http://127.0.0.1:9/Services/";
		TextView cached = (TextView) launch(MainActivity.class).findViewById(R.id.tv_phone);
		AppConts.SERVER_BASE_URL = server.baseUrl();
		assertEquals("咨询电话：020-1", cached.getText().toString());

		storeMember("1001", "13800000001", 1);
		server.setPaid("13800000001");
		MainActivity main = launch(MainActivity.class);
		TextView phone = (TextView) main.findViewById(R.id.tv_phone);
		// With the server reachable, the phone number from the reply replaces the cached one and
		// is saved to prefs.
		await(() -> "咨询电话：020-38886666".equals(phone.getText().toString()));
		assertEquals("020-38886666", PrefFactory.getDefaultPref().getAppPhone());
		// Uses ACTION_CALL, so the number is dialled directly.
		click(main, R.id.tv_call);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:020-38886666", call.getDataString());

		assertEquals(0, tabs(main).getCurrentTab());
		// A paid member left on the home tab is moved to the contacts tab after two seconds of
		// looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(1, tabs(main).getCurrentTab());
	}
}
