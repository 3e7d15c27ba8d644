/*
 * Stands in for AppWidgetManager's update-by-provider in tests: it looks up every widget id bound
 * to the provider and gives each the same views, so an update sent by component reaches all
 * created widgets.
 */
package com.draterio.rolexwatchlite;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The launcher's part that Robolectric leaves out: an update for a provider reaches each of its
 * widgets.
 */
@Implements(AppWidgetManager.class)
public class WidgetHost extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
