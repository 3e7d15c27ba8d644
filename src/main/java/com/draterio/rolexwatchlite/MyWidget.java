package com.draterio.rolexwatchlite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class MyWidget extends AppWidgetProvider 
{
	public static int widgetLayout = R.layout.widget_rolex_milgaus_black;
	public static int secondHand = R.drawable.rolex_milgaus_black_second;

	  @Override
	  public void onUpdate(Context context, AppWidgetManager appWidgetManager,
	      int[] appWidgetIds) 
	  {
	    Log.d("KESTREL", "widget update");
	    
	    // get the pending intent ready
	    Intent intent = new Intent("com.draterio.rolexwatchlite.UPDATE");
	    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. Each onUpdate
	    // therefore replaces the same alarm instead of adding another.
	    PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    // get the alarm manager to schedule this pendingIntent action
	    AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    // set it to ELAPSED_REALTIME, every 1000 ms(1sec) 
	    am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000L, pi);

	  }

	  @Override
	  public void onDisabled(Context context) 
	  {
	    // the last widget is gone, so cancel the alarm that onUpdate scheduled
	    Intent intent = new Intent("com.draterio.rolexwatchlite.UPDATE");
	    PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    am.cancel(pi);
	  }

}
