package com.draterio.rolexwatchlite;

import android.content.Context;

/**
 * contains the images needed by a watch 
 */
public class Watch 
{
	/**
	 * this image stores the watch image scaled to the screen,
	 * may not necessarily be full-screen but it is scaled with
	 * ratio 1.3 so that there is some extra scalable space, 
	 * {@link #configure(int, int, boolean)} to know more.
	 */
	public final ImageHelper dial, secondHand, minuteHand, hourHand, dateRim;
	/** Ids for different watch elements here */
	public int dialId, hourHandId, minuteHandId, secondHandId, dateRimId;	
	/**
	 * One instance is shared by every caller. A later getInstance swaps the bitmaps under anyone
	 * already holding it.
	 */
	private static Watch watchInstance;

	/**
	 * does not recycle but just swaps out the resources
	 * @param context
	 * @param dialId
	 * @param secondHandId
	 * @param minuteHandId
	 * @param hourHandId
	 */
	public static Watch getInstance(Context context, int dialId, int secondHandId, int minuteHandId, int hourHandId)
	{
		// The ImageHelpers keep the context from the first call. The context passed to later calls
		// is ignored.
		if (watchInstance == null)
		{
			watchInstance = new Watch(context, dialId, secondHandId, minuteHandId, hourHandId);
		}
		else
		{
			watchInstance.dial.setResource(dialId);
			watchInstance.secondHand.setResource(secondHandId);
			watchInstance.minuteHand.setResource(minuteHandId);
			watchInstance.hourHand.setResource(hourHandId);
			// drops the rim of an earlier watch, so hasImage() is false again
			watchInstance.dateRim.scaledImage = null;
		}
		
		// setup here
		watchInstance.dialId = dialId;
		watchInstance.secondHandId = secondHandId;
		watchInstance.minuteHandId = minuteHandId;
		watchInstance.hourHandId = hourHandId;
		watchInstance.dateRimId = 0;
		
		return watchInstance;
	}

	/**
	 * reuses the single instance, swapping in the resources including the date rim
	 * @param context
	 * @param dialId
	 * @param secondHandId
	 * @param minuteHandId
	 * @param hourHandId
	 * @param dateRimId
	 */
	public static Watch getInstance(Context context, int dialId, int secondHandId, int minuteHandId, int hourHandId, int dateRimId)
	{
		// A watch first built without a rim has an image-less dateRim helper, and setResource
		// below gives it a bitmap.
		if (watchInstance == null)
		{
			watchInstance = new Watch(context, dialId, secondHandId, minuteHandId, hourHandId, dateRimId);
		}
		else
		{
			watchInstance.dial.setResource(dialId);
			watchInstance.secondHand.setResource(secondHandId);
			watchInstance.minuteHand.setResource(minuteHandId);
			watchInstance.hourHand.setResource(hourHandId);
			watchInstance.dateRim.setResource(dateRimId);
		}
		
		// setup here
		watchInstance.dialId = dialId;
		watchInstance.secondHandId = secondHandId;
		watchInstance.minuteHandId = minuteHandId;
		watchInstance.hourHandId = hourHandId;
		watchInstance.dateRimId = dateRimId;
		
		return watchInstance;
	}

	
	
	/**
	 * create the watch without a date rim
	 * @param context
	 * @param dialId
	 * @param secondHandId
	 * @param minuteHandId
	 * @param hourHandId
	 */
	private Watch(
			Context context,
			int dialId, int secondHandId, int minuteHandId, int hourHandId)
	{
		
		dial = new ImageHelper(context, dialId);
		secondHand = new ImageHelper(context, secondHandId);
		minuteHand = new ImageHelper(context, minuteHandId);
		hourHand = new ImageHelper(context, hourHandId);
		// Without a bitmap, hasImage() is false, so drawing and configure skip the rim.
		dateRim = new ImageHelper(context); // no bitmap, btw
	}

	/**
	 * create a watch with a date rim
	 * @param context
	 * @param dialId
	 * @param secondHandId
	 * @param minuteHandId
	 * @param hourHandId
	 * @param dateRimId
	 */
	private Watch(
			Context context, 
			int dialId, int secondHandId, int minuteHandId, int hourHandId, int dateRimId)
	{
		dial = new ImageHelper(context, dialId);
		secondHand = new ImageHelper(context, secondHandId);
		minuteHand = new ImageHelper(context, minuteHandId);
		hourHand = new ImageHelper(context, hourHandId);
		dateRim = new ImageHelper(context, dateRimId);
	}

	
	/**
	 * once all the resources are decoded to bitmaps, it's time to configure the display of watch.
	 * <ul>
	 * 	<li>If it does not have a background, the dial is scaled to fit 4/5th of newWidth x newHeight keeping the ratio.</li>
	 * 	<li>If it has a background, the dial is scaled to fit newWidth x newHeight keeping the ratio.</li>
	 * </ul>
	 * The hands and date rim are scaled by the same factor as the dial.
	 * @param newWidth width to fit watch in
	 * @param newHeight height to fit watch in
	 */
	public void configure(int newWidth, int newHeight, boolean hasBackground)
	{
		// The dial is scaled first because its scaleFactor comes from the dial's own size. The
		// hands and rim reuse that factor so they stay in proportion with the dial.
		if (hasBackground)
		{
			dial.scaleKeepRatio(newWidth, newHeight);
		}
		else
		{
			// Example without a background: a 480x800 surface is fitted as 384x640. A 400x400 dial
			// then gets min(1.248, 2.08) = 1.248.
			dial.scaleKeepRatio(newWidth*0.8F, newHeight*0.8F);
		}
		
		// Must follow the dial scaling above, which sets dial.scaleFactor.
		secondHand.scaleKeepRatio(dial.scaleFactor);
		minuteHand.scaleKeepRatio(dial.scaleFactor);
		hourHand.scaleKeepRatio(dial.scaleFactor);
		
		// The image-less rim has no resource to decode, so it is not scaled.
		if (dateRim.hasImage())
		{
			dateRim.scaleKeepRatio(dial.scaleFactor);
		}

	}	

}
