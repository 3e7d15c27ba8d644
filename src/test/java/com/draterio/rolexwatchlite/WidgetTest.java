/*
 * Robolectric tests for the home-screen widget. They cover the repeating alarm that ticks it, the
 * broadcast that redraws the second hand on every widget, the settings activity that picks a
 * watch, and the action activity that a click opens. Widgets come from the Robolectric widget
 * manager, with WidgetHost installed so provider-wide updates reach them. The chosen layout and
 * second-hand drawable are static fields of MyWidget, so setUp resets them before each test.
 */
package com.draterio.rolexwatchlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.draterio.rolexwatchlite.WallpaperTest.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.ImageView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class WidgetTest {
	static final int YACHT_DIAL = 0xFF00695C, SUB_SECOND = 0xFFF44336;

	Application app;
	AppWidgetManager widgets;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		widgets = AppWidgetManager.getInstance(app);
		// These fields are static and outlive a test, so without this reset a watch chosen in
		// choosingTheWidgetsWatch would change what later tests draw.
		MyWidget.widgetLayout = R.layout.widget_rolex_milgaus_black;
		MyWidget.secondHand = R.drawable.rolex_milgaus_black_second;
	}

	ImageView secondHand(int id) {
		return (ImageView) shadowOf(widgets).getViewFor(id).findViewById(R.id.secondHand);
	}

	/** Sends the tick and returns the second that it drew. */
	int tick() {
		int second;
		// Repeats when the second changes during the broadcast, so the returned second is the one
		// that the redraw used.
		do {
			second = Calendar.getInstance().get(Calendar.SECOND);
			app.sendBroadcast(new Intent("com.draterio.rolexwatchlite.UPDATE"));
			// Idling the main looper delivers the broadcast and runs the redraw before the second
			// is read again.
			shadowOf(Looper.getMainLooper()).idle();
		} while (second != Calendar.getInstance().get(Calendar.SECOND));
		return second;
	}

	@Test
	public void addingTheWidgetSchedulesTheTick() throws Exception {
		int id = shadowOf(widgets).createWidget(MyWidget.class, MyWidget.widgetLayout);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// Repeats every second; until the first alarm fires, nothing is drawn.
		assertEquals(1000, alarm.getIntervalMs());
		assertNull(secondHand(id).getDrawable());

		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(secondHand(id).getDrawable());

		// removing the last widget stops the tick
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, MyWidget.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void theTickDrawsTheSecondHandOnEveryWidget() {
		int[] ids = shadowOf(widgets).createWidgets(MyWidget.class, MyWidget.widgetLayout, 2);
		// Changed after the widgets exist, so the check shows that each tick reads the current
		// field rather than a value fixed when the widgets were added.
		MyWidget.secondHand = R.drawable.rolex_sub_blue_second;
		int second = tick();
		for (int id : ids) {
			Bitmap bitmap = ((BitmapDrawable) secondHand(id).getDrawable()).getBitmap();
			// Centre (85, 85) of the hand image; second 15 puts the sample at 90 degrees, 60 px
			// right of centre at (145, 85).
			assertEquals(SUB_SECOND, WallpaperTest.at(bitmap, 85, 85, second * 6, 60));
		}

		// Clicking the watch area of any widget opens WidgetAction instead of acting directly.
		shadowOf(widgets).getViewFor(ids[1]).findViewById(R.id.watch).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(WidgetAction.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void choosingTheWidgetsWatch() {
		int id = shadowOf(widgets).createWidget(MyWidget.class, MyWidget.widgetLayout);
		Intent intent = new Intent(app, WidgetSettings.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		Activity settings = Robolectric.buildActivity(WidgetSettings.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Two clicks of next move from the first watch to the third, whose layout and second hand
		// the assertions expect.
		click(settings, R.id.next);
		click(settings, R.id.next);
		click(settings, R.id.selectButton);

		assertEquals(R.layout.widget_rolex_yachtmaster, MyWidget.widgetLayout);
		assertEquals(R.drawable.rolex_yachtmaster_second, MyWidget.secondHand);
		// The host keeps a newly configured widget only when the activity returns RESULT_OK with
		// that widget's id in the result.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertEquals(id, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(settings.isFinishing());

		// The tick pushes the new layout to the widget, which is then measured and laid out by
		// hand at 170 px because no activity holds it.
		tick();
		View view = shadowOf(widgets).getViewFor(id);
		view.measure(View.MeasureSpec.makeMeasureSpec(170, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(170, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 170, 170);
		Bitmap bitmap = Bitmap.createBitmap(170, 170, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		assertEquals(YACHT_DIAL, bitmap.getPixel(85, 5));
	}

	@Test
	public void startedWithoutExtrasTheSettingsSetNoResult() {
		// Without EXTRA_APPWIDGET_ID there is no widget to report, so the result stays cancelled
		// and no intent is set.
		Activity settings = Robolectric.buildActivity(WidgetSettings.class).setup().get();
		click(settings, R.id.selectButton);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
		assertNull(shadowOf(settings).getResultIntent());
	}

	@Test
	public void widgetActionsOpenTheClockOrTheSettings() {
		// A handler for the show-alarms intent is registered so the clock button has something to
		// start.
		WallpaperTest.registerClock(app);
		Activity action = Robolectric.buildActivity(WidgetAction.class).setup().get();
		click(action, R.id.btnAlarmClock);
		assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(action).getNextStartedActivity().getAction());
		assertTrue(action.isFinishing());

		// A new activity is needed because the first one has finished.
		action = Robolectric.buildActivity(WidgetAction.class).setup().get();
		click(action, R.id.btnChangeWatch);
		assertEquals(WidgetSettings.class.getName(), shadowOf(action).getNextStartedActivity().getComponent().getClassName());
		assertTrue(action.isFinishing());
	}
}
