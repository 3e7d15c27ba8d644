/*
 * Renders the live wallpaper and the home-screen widget off-device and writes each one as a PNG
 * under target. The wallpaper frame comes from the engine that WallpaperTest starts. The widget is
 * created through the Robolectric widget manager, with WidgetHost passing provider updates on to
 * it. Its first scheduled alarm is then fired so it gets a tick before being laid out in an
 * activity and drawn.
 */
package com.draterio.rolexwatchlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Does the host's part, as the wallpaper picker and the launcher would, and saves what the app
 * draws: target/wallpaper.png and target/widget.png. Run: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class HostExample {
	@Test
	public void runWallpaperAndWidget() throws Exception {
		Application app = RuntimeEnvironment.getApplication();

		save(WallpaperTest.frame(WallpaperTest.startEngine()), "target/wallpaper.png");

		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int id = shadowOf(widgets).createWidget(MyWidget.class, MyWidget.widgetLayout);
		AlarmManager alarms = (AlarmManager) app.getSystemService(AlarmManager.class);
		// Firing the alarm that adding the widget scheduled is what fills in the hands; until then
		// the second hand has no image.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		View view = shadowOf(widgets).getViewFor(id);
		// the launcher's cell, the widget's minimum size of 170 dp (px at this density)
		Robolectric.setupActivity(Activity.class).setContentView(view, new FrameLayout.LayoutParams(170, 170));
		// Idling again lets the layout pass run so the view gets its 170 by 170 size; at width or
		// height 0, createBitmap would throw.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap widget = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(widget));
		save(widget, "target/widget.png");
	}

	static void save(Bitmap bitmap, String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + path);
	}
}
