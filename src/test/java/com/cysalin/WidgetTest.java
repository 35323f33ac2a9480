/*
 * Checks the home-screen widget end to end against the stub API server. The test first fetches
 * today's date list itself to build the text the widget should show for the first person. It then
 * binds a widget id to FBAppWidgetProvider and sends the update broadcast a launcher would send.
 * It polls until the widget's text matches and its image holds a loaded bitmap, then clicks the
 * widget layout and checks that MainActivity was started.
 */
package com.cysalin;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import host.Phone;
import stubs.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget, updated the way a launcher does it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Test
    public void updateShowsTodaysFirstPersonAndTapOpensTheApp() throws Exception {
        ApiServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added: on 3 March the query is day=3&month=3.
        // The host comes from the cysalin.host property, so ApiServer.start() has to run before
        // this line.
        Map reply = new ObjectMapper().readValue(new URL(System.getProperty("cysalin.host") + "/api/dates/list?day="
                + today.get(Calendar.DAY_OF_MONTH) + "&month=" + (today.get(Calendar.MONTH) + 1)), Map.class);
        // Only the first entry of the returned data list is checked.
        Map first = (Map) ((List) reply.get("data")).get(0);
        // a living person shows the age, a dead one the years of life
        String expected = first.get("full_name") + ", "
                + ("y".equals(first.get("alive")) ? first.get("age") : "(" + first.get("year") + " - " + first.get("ydec") + ")");

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ShadowAppWidgetManager widgets = shadowOf(manager);
        int id = 42;
        // Binding the id to the provider component is what lets the shadow manager hand back a
        // view for id 42 once the provider has updated it.
        widgets.bindAppWidgetId(id, new ComponentName(context, FBAppWidgetProvider.class));
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(context.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));

        // the text arrives after the fetch; the image after Glide has loaded it
        assertTrue(Phone.waitFor(() -> widgets.getViewFor(id) != null
                && expected.equals(((TextView) widgets.getViewFor(id).findViewById(R.id.textView)).getText().toString())));
        assertTrue(Phone.waitFor(() -> ((ImageView) widgets.getViewFor(id).findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable));

        View widget = widgets.getViewFor(id);
        widget.findViewById(R.id.widgetLayout).performClick();
        // The widget's click starts the activity through the application, so the application's
        // next started activity is the one the tap opened.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
