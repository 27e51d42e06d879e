/*
 * Checks that the launcher activity sends the user to LoginActivity when no member is stored and
 * to MainActivity once one is.
 */
package com.alretix.txy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alretix.txy.activtiy.LoginActivity;
import com.alretix.txy.activtiy.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> launcher() throws ClassNotFoundException {
		// Finds the launcher by querying the package manager for MAIN and LAUNCHER in this package
		// and taking the first match, so the test needs no hard-coded class name.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
	}

	@Test
	public void launcherOpensLoginWithoutMemberAndMainWithOne() throws Exception {
		// setup runs the full lifecycle, during which the launcher starts its next screen.
		Robolectric.buildActivity(launcher()).setup();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Pay flag 0 is enough here, because only the presence of a stored member decides the
		// route.
		storeMember("7", "13800000007", 0);
		Robolectric.buildActivity(launcher()).setup();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
