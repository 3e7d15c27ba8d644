/*
 * Builds the intent that shows the device's alarms and returns it only when some activity resolves
 * it, so callers get null instead of an intent that nothing can start.
 */
package com.draterio.rolexwatchlite;

import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

/**
 * Finds the apps that the watch opens.
 */
public class AppHelper 
{
	/**
	 * @return the intent that shows the alarms of the device's alarm clock app, or null when no
	 * app on the device handles it.
	 */
	public static Intent getAlarmClockIntent(Context context)
	{
		Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
		if (context.getPackageManager().resolveActivity(intent, 0) == null)
		{
			return null;
		}
		return intent;
	}
}
