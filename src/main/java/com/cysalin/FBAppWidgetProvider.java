/*
 * Home-screen widget provider. For each widget id it builds views from widget_layout and makes a
 * tap on the layout open MainActivity. It then starts a WidgetDataTask to fill in the text and
 * image, and pushes the views to the widget.
 */
package com.cysalin;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

public class FBAppWidgetProvider extends AppWidgetProvider
{
	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
	{
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

		Intent intent = new Intent(context, MainActivity.class);

		int flags;

		// Apps that target Android 12 (S) and later must state a PendingIntent's mutability, or
		// creating it throws. Older versions get only FLAG_UPDATE_CURRENT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
		{
			flags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
		} else
		{
			flags = PendingIntent.FLAG_UPDATE_CURRENT;
		}

		// Every widget id uses request code 0 and the same intent, so all widgets share one
		// PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
		views.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent);
		
		WidgetDataTask task = new WidgetDataTask(views, context, appWidgetId);
		task.execute(new String[0]);

		// This update is applied at once, before the task has fetched anything. The task later
		// changes this same views object and calls updateAppWidget again.
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		for (int appWidgetId : appWidgetIds)
		{
			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}
}
