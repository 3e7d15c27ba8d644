/*
 * Redraws the widget's second hand on each broadcast. buildUpdate renders the hand, rotated to the
 * current second, into a 170 dp square bitmap and puts it into MyWidget.widgetLayout with tap
 * handlers that open WidgetAction. onReceive then pushes the result to the MyWidget provider. The
 * scaled hand bitmap is cached in static fields until MyWidget.secondHand changes.
 */
package com.draterio.rolexwatchlite;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.RemoteViews;

import java.util.Calendar;

/**
 * Widget updater receiver updates second hand of widgets
 */
public class WidgetUpdateReceiver extends BroadcastReceiver  {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		RemoteViews updateViews = buildUpdate(context);

		ComponentName thisWidget = new ComponentName(context,
				MyWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(thisWidget, updateViews);
	}
	
	/**
	 * Cached across broadcasts. It is replaced, and the old one recycled, when the hand id
	 * changes.
	 */
	public static Bitmap scaledBitmap=null;
	private static int lastSecondHandId=0;

	public RemoteViews buildUpdate(Context context) {
		// Side of the square in pixels, e.g. 340 at density 2.
		int resize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				170, context.getResources().getDisplayMetrics());

		if (scaledBitmap==null || lastSecondHandId!= MyWidget.secondHand) {
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), MyWidget.secondHand);
			// Scales the hand so its height equals the square's side; the width follows the same
			// ratio.
			float scale = (float) resize / bm.getHeight();
			
			if (scaledBitmap!=null) scaledBitmap.recycle();

			scaledBitmap = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth()
					* scale), (int) (bm.getHeight() * scale), true);
			lastSecondHandId = MyWidget.secondHand;
		}
		
		Bitmap displayBitmap = Bitmap.createBitmap(resize, resize, Bitmap.Config.ARGB_8888);
		
		RemoteViews views = new RemoteViews(context.getPackageName(),
				MyWidget.widgetLayout);
		
		Intent intent = new Intent(context, WidgetAction.class);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		views.setOnClickPendingIntent(R.id.secondHand, pendingIntent);
		views.setOnClickPendingIntent(R.id.watch, pendingIntent);

		Canvas canvas = new Canvas(displayBitmap);
		canvas.translate(resize / 2, resize / 2);
		canvas.save();
		// Six degrees per second: at 15 s the hand turns 90 degrees.
		canvas.rotate((Calendar.getInstance().get(Calendar.SECOND) * 6));
		// The hand spans the full height, centered vertically, and starts 5 px left of the center.
		canvas.drawBitmap(scaledBitmap, -5, -resize / 2,
				bitmapPaint);
		canvas.restore();
		views.setImageViewBitmap(R.id.secondHand, displayBitmap);
		return views;
	}

	static Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	static {
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);
	}
}
