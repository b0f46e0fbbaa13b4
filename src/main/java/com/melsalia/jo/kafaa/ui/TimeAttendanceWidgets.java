/*
 * Refreshes every home-screen widget instance the system passes in. For each id it builds views
 * from a layout and makes the tvWidget view open BaseActivityHome with an isFromWidget flag. It
 * shows that view only when stored settings exist, stored login values have loginStates "1" and
 * the isPermission preference is true, and otherwise hides it. The finished views are then pushed
 * to that widget id.
 */
package com.melsalia.jo.kafaa.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.HashMap;

/**
 * Implementation of App Widget functionality.
 */
public class TimeAttendanceWidgets extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Each call builds a fresh RemoteViews, so any view not changed here keeps its state from the
     * layout.
     */
    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                 int appWidgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.simple_app_widget);
        Intent intent = new Intent(context, BaseActivityHome.class);
        intent.putExtra("isFromWidget", true);
        // Request code 0 with the same intent gives every instance the same PendingIntent, and
        // FLAG_IMMUTABLE stops the receiver from filling in its contents.
        views.setOnClickPendingIntent(R.id.tvWidget, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

        SharedPreferences sharedPref = context.getSharedPreferences(
                "UserInfoPrefs", Context.MODE_PRIVATE);
        Log.i("info",sharedPref.getString("info", "{}"));
        MenaMeUtill.isLogin=true;
        FileWriting fileWriting = new FileWriting(context);

        HashMap<String, String> connectionValues = fileWriting.readSettingsValues();
        // If settings cannot be read, no visibility call is made and tvWidget keeps the layout's
        // visibility.
        if (connectionValues!=null) {

            HashMap<String, String> loginValues = fileWriting.readLoginValues();
            if (loginValues != null) {
                if (loginValues.get("loginStates").equals("1")) {
                    boolean isPermission = sharedPref.getBoolean("isPermission", false);
                    if (isPermission) {
                        views.setViewVisibility(R.id.tvWidget, View.VISIBLE);
                    }else {
                        views.setViewVisibility(R.id.tvWidget, View.GONE);
                    }
                }else {
                    views.setViewVisibility(R.id.tvWidget, View.GONE);
                }
            }else {
                views.setViewVisibility(R.id.tvWidget, View.GONE);
            }
        }

        // This must come after the visibility choice, because only the views as built up to here
        // are sent.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
