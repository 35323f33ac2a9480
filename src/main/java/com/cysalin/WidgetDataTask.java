/*
 * AsyncTask that fetches the first celebrity listed for today's date from a JSON API on a
 * background thread. It then fills a widget's views with that person's name, age text and a
 * Glide-loaded thumbnail. doInBackground returns a two-item array of text and image URL, which
 * onPostExecute passes to updateViews on the main thread. Any fetch failure becomes that text
 * instead of being thrown.
 */
package com.cysalin;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.model.CelebrityCard;

import com.bumptech.glide.request.target.AppWidgetTarget;

import com.bumptech.glide.request.transition.Transition;

import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

class WidgetDataTask extends AsyncTask {

    private RemoteViews views;
    private Context context;
    private int widgetId;

    WidgetDataTask(RemoteViews views, Context context, int widgetId)
    {
        this.views = views;
        this.context = context;
        this.widgetId = widgetId;
    }

    public String[] fetchBirthdays(String... data)
    {
        String[] toReturn = new String[2];
        Calendar calendar = Calendar.getInstance();
        calendar.getTime();

        // The host comes from a system property, with a fallback. The date uses the device's local
        // calendar, and the month gets 1 added because Calendar.MONTH counts from zero, so a value
        // of 2 is sent as month=3.
        String endpoint = System.getProperty("cysalin.host", "https://www.celebritydates.example") + "/api/dates/list?day=" + calendar.get(Calendar.DAY_OF_MONTH) + "&month=" + (calendar.get(Calendar.MONTH) + 1) + "&year=" + calendar.get(Calendar.YEAR) + "&page=1";

        Log.v("FBWidget endpoint is : ", endpoint);

        // Call the API
        try {
            URL url = new URL(endpoint);

            ObjectMapper mapper = new ObjectMapper();

            // With AUTO_CLOSE_SOURCE, Jackson closes the connection's stream once it has parsed
            // it.
            mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);

            Map resultMap = mapper.readValue(url, Map.class);

            // Only the first entry of "data" is used. An empty list throws and ends in the catch
            // below.
            Map personObject = (Map) ((List) resultMap.get("data")).get(0);
            CelebrityCard person = CelebrityCard.fromPerson(personObject);

            toReturn[0] = person.title + ", " + person.ageText;
            toReturn[1] = person.thumbnail;

        } catch (Exception ex) {
            // Any exception, network errors included, is shown as the widget text, with an empty
            // image URL.
            toReturn[0] = ex.toString();
            toReturn[1] = "";
        }

        return toReturn;
    }

    public void updateViews(String[] strings)
    {
        String celebName = strings[0];
        String imageURL = strings[1];

        Log.v("FBWidget: ", celebName + ", " + imageURL);

        views.setTextViewText(R.id.textView, celebName);
        // When Glide finishes, this target puts the bitmap into the widget's imageView; the
        // override only calls super.
        AppWidgetTarget appWidgetTarget = new AppWidgetTarget(context, R.id.imageView, views, widgetId) {
            @Override
            public void onResourceReady(Bitmap scaledBitmap, Transition<? super Bitmap> transition)
            {
                super.onResourceReady(scaledBitmap, transition);
            }
        };

        // The image is resized to 300 by 300 pixels.
        RequestOptions options = new RequestOptions().override(300, 300);

        Glide
                .with(context.getApplicationContext())
                .asBitmap()
                .load(imageURL)
                .apply(options)
                .into(appWidgetTarget);

        // The text update is pushed now, and the image follows later through the target.
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);

    }


    @Override
    public Object doInBackground(Object[] objects)
    {
        // The cast works only when execute is given a String[], as FBAppWidgetProvider does.
        return fetchBirthdays((String[]) objects);
    }

    @Override
    public void onPostExecute(Object o) {
        updateViews((String[]) o);
    }
}
