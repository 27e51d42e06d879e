package com.alretix.txy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alretix.txy.pref.PrefFactory;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.lorralia.framework.ActivityManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import stubs.server.ServicesServer;

/** Runs the app under Robolectric against the backend stand-in, started once per test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static ServicesServer server;
	private static int sMobile;

	@BeforeClass
	public static void startServer() {
		server = ServicesServer.start(0);
		System.setProperty("txy.server.url", server.baseUrl());
	}

	@After
	public void tearDown() throws Exception {
		// Replies still under way would reach the next test's main looper.
		awaitReplies();
		server.reset();
		ActivityManager.getAppManager().exit(RuntimeEnvironment.getApplication());
		java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** A mobile number no other test has used. */
	protected static String newMobile() {
		return String.format("177%08d", ++sMobile);
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Idles the main looper until the condition holds (replies arrive from a background thread). */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until every request sent so far has been answered and handled. */
	protected static void awaitReplies() {
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("xUtils-http")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toastAfter(Runnable action) {
		ShadowToast.reset();
		action.run();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Scrolls the list to its last row and drags it up there, as a user pulls for more. */
	protected static void pullUp(Activity activity, PullToRefreshAdapterViewBase<? extends AbsListView> list) {
		AbsListView rows = list.getRefreshableView();
		// the last row of the list is the library's loading footer, which cannot be selected
		rows.setSelection(rows.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		list.getLocationInWindow(at);
		float x = at[0] + list.getWidth() / 2f;
		float y = at[1] + list.getHeight() - 1;
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y - 200, 0));
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The shown view whose text is the given one, or null. */
	protected static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity and returns its intent. */
	protected static Intent awaitStarted() {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** Stores a member as LoginActivity does after a successful login. */
	protected static void storeMember(String userId, String mobile, int pay) {
		PrefFactory.getUserPref().setUserId(userId);
		PrefFactory.getUserPref().setUserPhone(mobile);
		PrefFactory.getUserPref().setUserPay(pay);
	}
}
