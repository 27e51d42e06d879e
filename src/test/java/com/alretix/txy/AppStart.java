/*
 * Starts the app in Robolectric as the system would, follows the chain of activities it opens,
 * then prints the last one's class and saves a PNG of its screen under target.
 */
package com.alretix.txy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (see README): Robolectric hosts the app as Android would, against the backend
 * stand-in; prints the screen that opened and writes its picture. Not part of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The service that the application started on creation is built by class name and run
		// once, with flags 0 and start id 1.
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
				.create().startCommand(0, 1);
		Intent next = new Intent(app, StartTest.launcher());
		Activity activity = null;
		// Each built activity may start another; the loop stops when the queue is empty and keeps
		// the last activity.
		while (next != null) {
			activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
					.setup().get();
			next = shadowOf(app).getNextStartedActivity();
		}
		// Runs posted work so the screen is laid out and filled before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		// Native graphics mode makes draw produce real pixels at the decor view's size.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Opened: " + activity.getClass().getName());
		System.out.println("Screenshot: " + png);
	}
}
