/*
 * Renders a watch face from drawable resources in layers. setImageIds only records the ids.
 * resetImages decodes each one and scales them all by one factor taken from the hour bitmap and
 * the view's size, so it must run once the view has a nonzero size and before the first onDraw,
 * which dereferences dial, hour, minute and second. onDraw centers every layer on black, with the
 * rim under the dial and the hands on top at fixed angles.
 */
package com.draterio.rolexwatchlite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * Image view draws all of the provided bitmaps to a canvas.
 */
public class WatchImageView extends ImageView {
	Context context;
	/**
	 * Static, so every instance shares one paint with smoothing, dithering and bitmap filtering.
	 */
	static Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
	Bitmap dial, minute, second, hour, dateRim = null;
	int dialId, secondId, minuteId, hourId, dateRimId;
	public WatchImageView(Context activity) {
		super(activity);
		context = activity;
	}

	/**
	 * Stores ids only; the shown bitmaps stay as they were until resetImages runs. Pass -1 as
	 * dateRimId for a face without a rim.
	 */
	public void setImageIds(int dial, int second, int minute, int hour,
			int dateRimId) {
		this.dialId = dial;
		this.secondId = second;
		this.minuteId = minute;
		this.hourId = hour;
		this.dateRimId = dateRimId;
	}

	public void resetImages() {

		Bitmap dialHr = BitmapFactory.decodeResource(context.getResources(), dialId);
		Bitmap secondHr = BitmapFactory.decodeResource(context.getResources(), secondId);
		Bitmap minuteHr = BitmapFactory.decodeResource(context.getResources(), minuteId);
		Bitmap hourHr = BitmapFactory.decodeResource(context.getResources(), hourId);

		// Scale the images
		float scale = Math.min((this.getWidth() * 1.0f) / hourHr.getWidth(), (this
				.getHeight() * 1.0f)
				/ hourHr.getHeight()) * 0.8f;

		// Every layer uses the hour-based scale, which keeps their relative sizes: a 1000x800 view
		// and a 500x1000 hour bitmap give min(2.0, 0.8) * 0.8 = 0.64.
		dial = Bitmap.createScaledBitmap(dialHr, (int) (dialHr.getWidth()
				* scale), (int) (dialHr.getHeight() * scale), true);
		second = Bitmap.createScaledBitmap(secondHr,
				(int) (secondHr.getWidth() * scale),
				(int) (secondHr.getHeight() * scale), true);
		minute = Bitmap.createScaledBitmap(minuteHr,
				(int) (minuteHr.getWidth() * scale),
				(int) (minuteHr.getHeight() * scale), true);
		hour = Bitmap.createScaledBitmap(hourHr,
				(int) (hourHr.getWidth() * scale),
				(int) (hourHr.getHeight() * scale), true);
		
		// -1 means no date rim. In that case an earlier rim is dropped.
		if (dateRimId != -1) {
			Bitmap dateRimHr = BitmapFactory.decodeResource(context.getResources(), dateRimId);
			dateRim = Bitmap.createScaledBitmap(dateRimHr,
					(int) (dateRimHr.getWidth() * scale),
					(int) (dateRimHr.getHeight() * scale), true);
		} else {
			dateRim = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.BLACK);
		canvas.save();
		// The origin moves to the center, so drawing each bitmap at minus half its width and
		// height centers it.
		canvas.translate(getWidth() / 2, getHeight() / 2);

		if (dateRim != null) {
			canvas.drawBitmap(dateRim, -dateRim.getWidth() / 2,
					-dateRim.getHeight() / 2, bitmapPaint);
		}

		canvas.drawBitmap(dial, -dial.getWidth()/2, -dial.getHeight()/2, bitmapPaint);
		// Each save/rotate/restore pair turns only one hand about the center, so the 60 and 120
		// degree rotations don't add up.
		canvas.save();
		canvas.rotate(60);
		canvas.drawBitmap(hour, -hour.getWidth() / 2, -hour.getHeight() / 2,
				bitmapPaint);
		canvas.restore();
		canvas.save();
		canvas.rotate(120);
		canvas.drawBitmap(minute, -minute.getWidth()/2, -minute.getHeight()/2, bitmapPaint);
		canvas.restore();
		canvas.save();
		canvas.drawBitmap(second, -second.getWidth()/2, -second.getHeight()/2, bitmapPaint);
		canvas.restore();
		// Pairs with the first save and undoes the translation.
		canvas.restore();
	}
}
