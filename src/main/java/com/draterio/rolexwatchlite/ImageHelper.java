package com.draterio.rolexwatchlite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Holds one drawable decoded to a bitmap. Every rescale decodes the resource again instead of
 * shrinking scaledImage, so repeated scaling never compounds quality loss.
 */
public class ImageHelper 
{
	public Bitmap scaledImage;
	public float scaleFactor;
	public final Context context;
	private int originalImageWidth, originalImageHeight, resourceId;


	/**
	 * check if this has an image
	 */
	public boolean hasImage()
	{
		return scaledImage!=null;
	}


	/**
	 * init with context first, because you might need to init this without a resource, in case we are
	 * handling cases where there are no date rings.
	 * @param context
	 */
	public ImageHelper(Context context)
	{
		this.context = context;
		// No resource is set here, so hasImage() stays false. Callers check it before scaling, as
		// Watch.configure does for the date rim.
		scaledImage = null;
	}

	/**
	 * get the resource and decode for retrieval
	 * @param context
	 * @param resource
	 */
	public ImageHelper(Context context, int resource)
	{
		this.context = context;
		// cache the created bitmap for further use
		resourceId = resource;
		// decodeResource returns null for a resource it cannot decode, and the width read below
		// then throws.
		Bitmap originalImage = BitmapFactory.decodeResource(context.getResources(), resourceId);
		originalImageWidth = originalImage.getWidth();
		originalImageHeight = originalImage.getHeight();
		scaledImage = originalImage;
	}

	/**
	 * retrieve another resource for this image helper
	 * @param resource
	 */
	public void setResource(int resource)
	{
		// cache the created bitmap for further use
		resourceId = resource;
		Bitmap originalImage = BitmapFactory.decodeResource(context.getResources(), resourceId);
		// The unscaled size is kept because the two-argument scaleKeepRatio measures against it.
		originalImageWidth = originalImage.getWidth();
		originalImageHeight = originalImage.getHeight();
		scaledImage = originalImage;
	}

	
	/**
	 * scale the original image by the given factor, keeping the ratio.
	 * @param scale the scale to be applied on the image
	 * @return true if a scaled image was created
	 */
	public boolean scaleKeepRatio(float scale)
	{
		// The previous bitmap is recycled first, so any reference still held to the old
		// scaledImage becomes unusable.
		if (scaledImage!=null)
			scaledImage.recycle();
		Bitmap originalImage = BitmapFactory.decodeResource(context.getResources(), resourceId);
		// Sizes are truncated to int. A scale that leaves a side at 0 px makes createScaledBitmap
		// throw.
		scaledImage = Bitmap.createScaledBitmap(originalImage, 
				(int)(originalImage.getWidth()*scale),
				(int)(originalImage.getHeight()*scale), true);
		originalImage.recycle();
		return scaledImage != null;
	}

	
	/**
	 *  scale the image to fit the given size but keep the ratio. Like 
	 * <pre> scaleType="fitCenter"</pre> in android terms.
	 * @param width of screen
	 * @param height of screen
	 * @return true if a scaled image was created
	 */
	public boolean scaleKeepRatio(float width, float height)
	{
		// scale by the factor that fits best or nearly.
		// note the approximation 1.3F, to leave the image
		// some scale error
		scaleFactor = Math.min(1.3F * width / originalImageWidth, 1.3F * height / originalImageHeight);
		// Example: a 480x800 surface and a 400x400 image give min(1.56, 2.6) = 1.56, so the image
		// is 624x624, wider than the surface.
		return scaleKeepRatio(scaleFactor);
	}

	
	/**
	 * Set the image precisely to the size specified, ignoring the ratio.
	 * @param width 
	 * @param height
	 * @return true if a scaled image was created
	 */
	public boolean scaleFitXY(int width, int height)
	{
		if (scaledImage != null)
			scaledImage.recycle();
		
		Bitmap originalImage = BitmapFactory.decodeResource(context.getResources(), resourceId);
		scaledImage = Bitmap.createScaledBitmap(originalImage, width, height, true);
		originalImage.recycle();
		return scaledImage != null;
	}
	

}
