package com.draterio.rolexwatchlite;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Calendar;

/**
 * Live wallpaper that draws an analog watch face and redraws it every 100 ms while visible.
 */
public class MyWallpaper extends WallpaperService 
{
	/**
	 * Kept on the service, not the engine. Every engine's preference change writes it, and
	 * onSurfaceChanged reads it.
	 */
	boolean hasBackground = true;

	// startup
	@Override
	public void onCreate() 
	{
		super.onCreate();
	}  

	// shutdown
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}



	@Override
	public Engine onCreateEngine() 
	{
		return new WatchEngine();
	}

	public static final String SHARED_PREFS_NAME="kestrellivewallpapersettings";

	/**
	 * Inner class extending Engine class, 
	 * this is where everything happens
	 */
	class WatchEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener
	{		
		// some private stuff
		private final long updateInterval = 100;
		/**
		 * Each message draws one frame, and drawFrame queues the next one. 0 is the only code
		 * used, so removeMessages(0) stops the loop.
		 */
		private final Handler mHandler;
		private int width=0, height=0;
		private float centerX=0F, centerY=0F;
		private Paint bitmapPaint;
		private AudioManager audioManager;
		private GestureDetector gestureDetector;
		private SharedPreferences mPrefs;
		private long lastEventTime = 0;
		private boolean newTouch = false;
		/**
		 * this is ours watch of type Watch....
		 */
		private Watch watch;

		WatchEngine()
		{
			// create the paint that draws stuff :P
			bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
			bitmapPaint.setAntiAlias(true);
			bitmapPaint.setFilterBitmap(true);
			bitmapPaint.setDither(true);
			// the audio manager to make sounds!!
			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			// create the handler to handle drawStuff :P
			mHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					drawFrame();
				}
			};
			// create the gesture detector..next
			gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener()
			{
				@Override
				public boolean onDoubleTap(MotionEvent e)
				{
					Log.e("onDoubleTap", e.toString());
					Rect touchRect = new Rect();
					// Only a 60x60 px square around the watch centre counts. A centre of (240,400)
					// gives x 210..269 and y 370..429, because Rect excludes its right and bottom
					// edges.
					touchRect.set((int)centerX-30, (int)centerY-30, (int)centerX+30, (int)centerY+30);
					if (touchRect.contains((int)e.getRawX(), (int)e.getRawY()))
					{
						// says we have a NEW TOUCH!!!!
						newTouch = true;
					}
					else
					{
						// nope not really, we are sensitive, this makes sure that a touch is only responded to if it occurs in a small region around a watch
						newTouch = false;
					}
					return true;
				}
			});	
			// configure the preferences watch
			mPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// A null key loads the saved watch before any surface exists. Width is still 0, so
			// scaling waits for onSurfaceChanged.
			onSharedPreferenceChanged(mPrefs, null);
			// start receiving touch events now.....
			setTouchEventsEnabled(true);
		}

		public void drawFrame() 
		{
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try 
			{
				// lockCanvas returns null while the surface is not ready. That frame is skipped.
				canvas = holder.lockCanvas();
				if (canvas != null) 
				{
					drawTime(canvas);
				}
			} 
			finally 
			{
				if (canvas != null) 
				{
					holder.unlockCanvasAndPost(canvas);
				}
				// The next frame is queued in finally, so the loop keeps running after a skipped
				// or failed frame.
				mHandler.sendEmptyMessageDelayed(0, updateInterval);
			}
		}
		
		public void drawTime(Canvas canvas) 
		{
			final Calendar c = Calendar.getInstance();
			final int millis = c.get(Calendar.MILLISECOND);
			final int seconds = c.get(Calendar.SECOND);
			final int minutes = c.get(Calendar.MINUTE);
			// HOUR is 0-11, so 30 degrees per hour covers one turn.
			final int hours = c.get(Calendar.HOUR);
			final int date = c.get(Calendar.DATE); 

			final float secondsDeg = 6f * (seconds + millis/1000f); // seconds with modified millis
			final float minutesDeg = 6f * minutes;	  // minutes
			// The hour hand moves 0.5 degrees per minute, so 3:30 gives 90 + 15 = 105. The second
			// hand includes millis, so 12.5 s gives 75. The minute hand jumps once per minute.
			final float hoursDeg = 30f * hours + minutes/2f; // hours  
			// 11.6129 is about 360/31, one step per day of a 31-day ring. Day 1 gives 0 degrees
			// and day 31 gives 348.4.
			final float dateRimDeg = (date-1) * 11.6129F;

			// make canvas background black
			canvas.drawColor(Color.BLACK);
			// The outer save matches the final restore. Each inner save/restore keeps one rotation
			// from leaking into the next part.
			canvas.save();
			// translate to center
			canvas.translate(centerX, centerY);

			// draw the dateRim
			if (watch.dateRim.hasImage())
			{
				canvas.save();
				canvas.rotate(dateRimDeg);
				// Every image is drawn centred on the translated origin, so each image must have
				// its pivot at its own centre.
				canvas.drawBitmap(watch.dateRim.scaledImage, -watch.dateRim.scaledImage.getWidth()/2, -watch.dateRim.scaledImage.getHeight()/2, bitmapPaint);
				canvas.restore();
			}

			// draw the dial
			canvas.drawBitmap(watch.dial.scaledImage, -watch.dial.scaledImage.getWidth()/2, -watch.dial.scaledImage.getHeight()/2, bitmapPaint);

			// draw hour hand
			canvas.save();
			canvas.rotate(hoursDeg);
			canvas.drawBitmap(watch.hourHand.scaledImage, -watch.hourHand.scaledImage.getWidth()/2, -watch.hourHand.scaledImage.getHeight()/2, bitmapPaint);
			canvas.restore();


			// draw minute hand
			canvas.save();
			canvas.rotate(minutesDeg);
			canvas.drawBitmap(watch.minuteHand.scaledImage, -watch.minuteHand.scaledImage.getWidth()/2, -watch.minuteHand.scaledImage.getHeight()/2, bitmapPaint);
			canvas.restore();

			// draw second hand
			canvas.save();
			canvas.rotate(secondsDeg);
			canvas.drawBitmap(watch.secondHand.scaledImage, -watch.secondHand.scaledImage.getWidth()/2, -watch.secondHand.scaledImage.getHeight()/2, bitmapPaint);
			canvas.restore();

			// restore canvas
			canvas.restore();

		}


		@Override
		public void onCreate(SurfaceHolder surfaceHolder) 
		{
			super.onCreate(surfaceHolder);
		}	

		@Override
		public void onDestroy() 
		{
			super.onDestroy();
			// Stops the pending draw loop and the preference listener once the engine is gone.
			mHandler.removeMessages(0);
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) 
		{

			Log.d("KESTREL","visibility = "+visible);
			if (visible) 
			{
				mHandler.sendEmptyMessage(0);
			}
			else
			{
				mHandler.removeMessages(0);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) 
		{
			super.onSurfaceChanged(holder, format, width, height);
			this.width=width;
			this.height=height;
			// Rescales the shared watch to the new surface. The width stored above lets later
			// preference changes rescale too.
			watch.configure(width, height, hasBackground);
			this.centerX = this.width/2F; 
			this.centerY = this.height/2F;
			// draw again
			drawFrame();
		}


		/**
		 * handler the change in preferences, change the hourHand and minutes etc etc.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
		{	
			// get the resource list correspondingto the watch
			int watchId = sharedPreferences.getInt(Constants.watchPrefsKey, R.array.rolex_milgaus_black);
			// Array layout: index 0 is the background flag, 1-4 are dial, second, minute and hour
			// drawables, and 5 is the date rim, @null where the watch has none.
			TypedArray watchList = getResources().obtainTypedArray(watchId);
			// extract the background id
			hasBackground  = watchList.getBoolean(0, false);
			// extract the watch dial
			int dialId = watchList.getResourceId(1, -1);
			// extract the secondHand
			int secondId = watchList.getResourceId(2, -1);
			// extract the minuteHand
			int minuteId = watchList.getResourceId(3, -1);
			// extract the hourHand
			int hourId = watchList.getResourceId(4, -1);
			// a watch without a date rim
			if (watchList.getResourceId(5, -1) == -1)
			{
				watch = Watch.getInstance(MyWallpaper.this, dialId, secondId, minuteId, hourId);	
			}
			else
			{
				// get the date rim if there is one
				int dateRimId = watchList.getResourceId(5, -1);
				watch = Watch.getInstance(MyWallpaper.this, dialId, secondId, minuteId, hourId, dateRimId);
			}
			watchList.recycle();
			// got a valid width here, so lets go and configure
			if (width != 0)
			{
				watch.configure(width, height, hasBackground);
			}

		}

		@Override
		public void onTouchEvent(MotionEvent event) 
		{
			gestureDetector.onTouchEvent(event);
		}

		@Override
		public Bundle onCommand(String action, int x, int y, int z,
				Bundle extras, boolean resultRequested) 
		{
			// check if this is the tap command, and its not been handled already
			if (action.equals(WallpaperManager.COMMAND_TAP)&&newTouch)
			{
				// play a click sound
				audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK,0.5F);
				newTouch = false;
				startAlarmActivity();
			}
			return null;
		}

		
		private void startAlarmActivity() 
		{
			Intent alarmClockIntent = AppHelper.getAlarmClockIntent(MyWallpaper.this);
			// No activity is started when no alarm clock intent is found.
			if(alarmClockIntent != null)
			{
				// NEW_TASK is required to start an activity from a service context.
				alarmClockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(alarmClockIntent);
			}
		}

	};


}
