/*
 * Robolectric tests that run the live wallpaper engine, the still watch view and the watch-picking
 * activities, then check single pixels of what they draw. The choice of watch travels through the
 * shared preference that saveWatch writes. startEngine brings the service up the way a picker
 * would, and frame renders one 480x800 frame through drawTime. The helper at rotates a point at a
 * given radius around the dial centre, so hand positions are checked by angle. The ClickCounter
 * shadow counts key clicks, and setUp resets the count before each test because it is static.
 */
package com.draterio.rolexwatchlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperTest.ClickCounter.class)
public class WallpaperTest {
	/** Counts the key clicks that the engine plays. */
	@Implements(AudioManager.class)
	public static class ClickCounter extends ShadowAudioManager {
		/**
		 * Static because Robolectric creates the shadow instance itself, so tests read the count
		 * through the class; setUp zeroes it so counts don't carry over between tests.
		 */
		static int clicks;

		@Implementation
		protected void playSoundEffect(int effectType, float volume) {
			if (effectType == AudioManager.FX_KEY_CLICK) clicks++;
		}
	}

	/**
	 * Colours expected at known points of the dials and hands, compared as exact ARGB ints with
	 * getPixel, so each must equal the drawable's colour at the sampled point.
	 */
	static final int MILGAUS_DIAL = 0xFF37474F, MILGAUS_HOUR = Color.WHITE, MILGAUS_MINUTE = 0xFF90CAF9,
			MILGAUS_SECOND = 0xFFFF6D00, SUB_DIAL = 0xFF1565C0, SUB_RIM = 0xFFFFC107, YACHT_DIAL = 0xFF00695C;

	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ClickCounter.clicks = 0;
	}

	static void saveWatch(Application app, int arrayId) {
		// commit writes synchronously, so the preference is in place before the engine starts or
		// draws its next frame.
		app.getSharedPreferences(MyWallpaper.SHARED_PREFS_NAME, 0).edit()
				.putInt(Constants.watchPrefsKey, arrayId).commit();
	}

	/** The engine as the picker starts it: created, on a 480x800 surface, visible. */
	static MyWallpaper.WatchEngine startEngine() {
		MyWallpaper service = Robolectric.buildService(MyWallpaper.class,
				new Intent(WallpaperService.SERVICE_INTERFACE)).create().bind().get();
		MyWallpaper.WatchEngine engine = (MyWallpaper.WatchEngine) service.onCreateEngine();
		// The 480x800 given here matches the bitmap that frame draws into, which puts the dial
		// centre at (240, 400) for the pixel checks.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
		return engine;
	}

	static Bitmap frame(MyWallpaper.WatchEngine engine) {
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		engine.drawTime(new Canvas(bitmap));
		return bitmap;
	}

	/** The pixel at radius r from (cx, cy), turned deg clockwise from 12 o'clock. */
	static int at(Bitmap bitmap, float cx, float cy, float deg, float r) {
		// Start straight above the centre, since screen y grows downward, then rotate clockwise
		// and move to the centre; for example deg 90 and r 100 around (240, 400) map to (340,
		// 400).
		float[] point = {0, -r};
		Matrix matrix = new Matrix();
		matrix.setRotate(deg);
		matrix.postTranslate(cx, cy);
		matrix.mapPoints(point);
		// The cast truncates, so the sampled pixel can sit up to one pixel left of or above the
		// exact point.
		return bitmap.getPixel((int) point[0], (int) point[1]);
	}

	static boolean apart(float deg1, float deg2) {
		// Angular distance the short way round, so 350 and 5 give 345, whose complement 15 is over
		// 12 and counts as apart; hands closer than 12 degrees may cover each other, so the check
		// for one of them is skipped.
		float d = Math.abs(deg1 - deg2) % 360;
		return Math.min(d, 360 - d) > 12;
	}

	@Test
	public void drawsTheSavedWatchAtTheCurrentTime() {
		saveWatch(app, R.array.rolex_milgaus_black);
		MyWallpaper.WatchEngine engine = startEngine();
		Calendar c;
		Bitmap bitmap;
		// Redraw until the minute read before the frame still holds after it, so the expected
		// angles and the drawing belong to the same minute even when the frame straddles a minute
		// change.
		do {
			c = Calendar.getInstance();
			bitmap = frame(engine);
		} while (c.get(Calendar.MINUTE) != Calendar.getInstance().get(Calendar.MINUTE));
		// Degrees clockwise from 12: 6 per second with milliseconds as a fraction, 6 per minute,
		// and 30 per hour plus half a degree per minute; at 3:20:15.500 that gives second 93,
		// minute 120 and hour 100.
		float second = 6f * (c.get(Calendar.SECOND) + c.get(Calendar.MILLISECOND) / 1000f);
		float minute = 6f * c.get(Calendar.MINUTE);
		float hour = 30f * c.get(Calendar.HOUR) + c.get(Calendar.MINUTE) / 2f;

		assertEquals(Color.BLACK, bitmap.getPixel(2, 2));
		// Sampled opposite the second hand at radius 240, the edge of the 480 px wide surface.
		assertEquals(MILGAUS_DIAL, at(bitmap, 240, 400, second + 180, 240));
		assertEquals(MILGAUS_SECOND, at(bitmap, 240, 400, second, 215));
		if (apart(minute, second)) assertEquals(MILGAUS_MINUTE, at(bitmap, 240, 400, minute, 170));
		if (apart(hour, minute) && apart(hour, second)) assertEquals(MILGAUS_HOUR, at(bitmap, 240, 400, hour, 110));
	}

	@Test
	public void savingAnotherWatchReloadsTheRunningEngine() {
		saveWatch(app, R.array.rolex_milgaus_black);
		MyWallpaper.WatchEngine engine = startEngine();

		// No new engine is made: the running one has to pick up the changed preference before its
		// next frame.
		saveWatch(app, R.array.rolex_sub_blue_2);
		Bitmap bitmap = frame(engine);
		// (240, 125) lies 275 px above the centre, on this watch's rim, and (240, 160) lies on the
		// dial at 240 px.
		assertEquals(SUB_RIM, bitmap.getPixel(240, 400 - 275));
		assertEquals(SUB_DIAL, bitmap.getPixel(240, 400 - 240));

		// Switching back checks that the reload also removes the rim, turning that point black
		// again, and doesn't only add one.
		saveWatch(app, R.array.rolex_milgaus_black);
		bitmap = frame(engine);
		assertEquals(Color.BLACK, bitmap.getPixel(240, 400 - 275));
		assertEquals(MILGAUS_DIAL, bitmap.getPixel(240, 400 - 240));
	}

	@Test
	public void configureFitsTheDialAndScalesFromTheOriginal() {
		Watch watch = Watch.getInstance(app, R.drawable.rolex_milgaus_black_dial, R.drawable.rolex_milgaus_black_second,
				R.drawable.rolex_milgaus_black_minute, R.drawable.rolex_milgaus_black_hour);
		// 200 px dial: with a background 1.3 x the surface, without one 1.3 x four fifths of it
		watch.configure(480, 800, true);
		// 480 x 1.3 = 624; without a background 480 x 0.8 x 1.3 = 499.2, truncated to 499.
		assertEquals(624, watch.dial.scaledImage.getWidth());
		watch.configure(480, 800, false);
		assertEquals(499, watch.dial.scaledImage.getWidth());
		// The hands scale by the same factor as the dial, so the second hand's height equals the
		// dial's width.
		assertEquals(499, watch.secondHand.scaledImage.getHeight());
		assertEquals(24, watch.secondHand.scaledImage.getWidth());

		ImageHelper image = new ImageHelper(app, R.drawable.rolex_milgaus_black_dial);
		// Scaling by 2 and then by 0.5 gives back 100 px only if each call scales from the
		// original image and not from the previous result.
		image.scaleKeepRatio(2f);
		image.scaleKeepRatio(0.5f);
		assertEquals(100, image.scaledImage.getWidth());
	}

	static void registerClock(Application app) {
		// A fake activity that answers the show-alarms intent, so AppHelper.getAlarmClockIntent
		// finds a handler and returns the intent.
		ResolveInfo clock = new ResolveInfo();
		clock.activityInfo = new ActivityInfo();
		clock.activityInfo.packageName = "org.example.clock";
		clock.activityInfo.name = "org.example.clock.Alarms";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(AlarmClock.ACTION_SHOW_ALARMS), clock);
	}

	/** A double tap at (x, y), then the tap command that the host sends for it. */
	static void doubleTapThenTap(MyWallpaper.WatchEngine engine, float x, float y) {
		// Two 50 ms taps starting 150 ms apart fall well inside the platform's default double-tap
		// timeout of 300 ms.
		long t = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
		engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
		engine.onCommand(WallpaperManager.COMMAND_TAP, (int) x, (int) y, 0, null, false);
	}

	@Test
	public void doubleTapAtTheCentreThenTapOpensTheAlarmClock() {
		registerClock(app);
		MyWallpaper.WatchEngine engine = startEngine();

		// At the centre of the 480x800 surface the gesture starts the alarms intent. It needs
		// FLAG_ACTIVITY_NEW_TASK because the start comes from a service context, and it plays
		// exactly one key click.
		doubleTapThenTap(engine, 240, 400);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmClock.ACTION_SHOW_ALARMS, started.getAction());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(1, ClickCounter.clicks);

		// 140 px left of the centre the same gesture must start nothing.
		doubleTapThenTap(engine, 100, 400);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withoutAClockAppTheTapStartsNothing() {
		// No handler is registered here, so getAlarmClockIntent returns null and the tap has to
		// start nothing rather than fail.
		MyWallpaper.WatchEngine engine = startEngine();
		doubleTapThenTap(engine, 240, 400);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void watchImageViewDrawsAStillWatch() {
		WatchImageView view = new WatchImageView(app);
		view.layout(0, 0, 300, 300);
		view.setImageIds(R.drawable.rolex_sub_blue_2_dial_date, R.drawable.rolex_sub_blue_second,
				R.drawable.rolex_sub_blue_minute, R.drawable.rolex_sub_blue_hour, R.drawable.rolex_sub_blue_date_rim);
		// Loading a watch with a rim and then one given -1 for the rim checks that resetImages
		// drops the earlier rim; the last assertion looks for it near the top of the view.
		view.resetImages();
		view.setImageIds(R.drawable.rolex_milgaus_black_dial, R.drawable.rolex_milgaus_black_second,
				R.drawable.rolex_milgaus_black_minute, R.drawable.rolex_milgaus_black_hour, -1);
		view.resetImages();
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// scale 0.8 x 300 / 200: the second hand at 12, the minute hand at 4, the hour hand at 2
		assertEquals(MILGAUS_SECOND, at(bitmap, 150, 150, 0, 100));
		assertEquals(MILGAUS_MINUTE, at(bitmap, 150, 150, 120, 85));
		assertEquals(MILGAUS_HOUR, at(bitmap, 150, 150, 60, 60));
		// The dial is sampled at 240 degrees, away from the directions of all three hands.
		assertEquals(MILGAUS_DIAL, at(bitmap, 150, 150, 240, 110));
		// the earlier watch's rim is gone
		assertEquals(Color.BLACK, bitmap.getPixel(150, 15));
	}

	@Test
	public void settingsOpenTheWatchSelectorOfTheMaker() {
		// The maker's button starts the selector with that maker's watch list as an int-array
		// extra, then finishes the maker activity.
		Activity makers = Robolectric.setupActivity(WatchMakerSelector.class);
		makers.findViewById(R.id.omega).performClick();
		Intent started = shadowOf(makers).getNextStartedActivity();
		assertEquals(WatchSelector.class.getName(), started.getComponent().getClassName());
		assertArrayEquals(Constants.omega, started.getIntArrayExtra(Constants.watchList));
		assertTrue(makers.isFinishing());
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper runs the work that the click posted, so the activity's state is
		// settled before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * previous and next are GONE at the ends of the list, as the checks at 1/4 and 4/4 expect.
	 */
	static void assertShown(Activity activity, String number, int previous, int next) {
		assertEquals(number, ((TextView) activity.findViewById(R.id.watchNumber)).getText().toString());
		assertEquals(previous, activity.findViewById(R.id.previous).getVisibility());
		assertEquals(next, activity.findViewById(R.id.next).getVisibility());
	}

	@Test
	public void pickingAWatchSwitchesTheWallpaper() {
		saveWatch(app, R.array.rolex_milgaus_black);
		MyWallpaper.WatchEngine engine = startEngine();
		Intent intent = new Intent(app, WatchSelector.class).putExtra(Constants.watchList, Constants.omega);
		Activity selector = Robolectric.buildActivity(WatchSelector.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(selector, "1/4", View.GONE, View.VISIBLE);
		click(selector, R.id.next);
		assertShown(selector, "2/4", View.VISIBLE, View.VISIBLE);
		click(selector, R.id.next);
		click(selector, R.id.next);
		assertShown(selector, "4/4", View.VISIBLE, View.GONE);
		click(selector, R.id.previous);
		assertShown(selector, "3/4", View.VISIBLE, View.VISIBLE);

		// Selecting the third watch writes its array id to the same preference that saveWatch
		// writes, so the engine already running draws that watch at its next frame, and the
		// selector finishes.
		click(selector, R.id.selectButton);
		assertEquals(R.array.rolex_yachtmaster, app.getSharedPreferences(MyWallpaper.SHARED_PREFS_NAME, 0)
				.getInt(Constants.watchPrefsKey, 0));
		// For this watch, the corner at (5, 5) shows the dial colour rather than black.
		assertEquals(YACHT_DIAL, frame(engine).getPixel(5, 5));
		assertTrue(selector.isFinishing());
	}
}
