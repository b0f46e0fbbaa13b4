/*
 * Shows a title-less confirmation dialog that logs the user out when confirmed. Confirming zeroes
 * the notification counters in the "MyPrefs" preferences, cancels all posted notifications, clears
 * the permission entries in "UserInfoPrefs" and sends an update broadcast to the attendance
 * widgets. It then sets the shared login flag to false, opens LoginActivity with a "logout" extra
 * and finishes the hosting activity. Declining only dismisses the dialog.
 */
package com.melsalia.jo.kafaa.ui;

import android.app.DialogFragment;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.fcm.MyFirebaseMessagingService;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

public class LogoutDialog extends DialogFragment {

    public LogoutDialog() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Copies the dialog's current window attributes so only width and height change: the
        // dialog spans the full screen width and wraps its content height.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View x = inflater.inflate(R.layout.dialog_logout_layout, container, false);
        // Requested here because the dialog's content view is attached only after onCreateView
        // returns, and requesting a window feature after content is added throws.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        SharedPreferences myPrefs2 = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // A single editor is created up front and captured by the yes listener, so nothing is
        // written unless that button is pressed.
        final SharedPreferences.Editor editor = myPrefs2.edit();
        ImageButton yesButton = (ImageButton) x.findViewById(R.id.yesButton);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets every counter key exposed by MyFirebaseMessagingService to zero; apply()
                // writes to disk asynchronously, so the intent below does not wait on storage.
                editor.putInt(MyFirebaseMessagingService.countString, 0);
                editor.putInt(MyFirebaseMessagingService.countWorkFlowApprovalString, 0);
                editor.putInt(MyFirebaseMessagingService.countBusinessTripApprovalString, 0);
                editor.putInt(MyFirebaseMessagingService.countVacationResumptionString, 0);
                editor.putInt(MyFirebaseMessagingService.countBusinessTripResumptionString, 0);
                editor.putInt(MyFirebaseMessagingService.countVotesString, 0);
                editor.putInt(MyFirebaseMessagingService.countAnnouncementsString, 0);
                editor.apply();
                // Any failure while cancelling notifications is swallowed so the rest of the
                // logout still runs.
                try {
                    ((NotificationManager) (getActivity().getSystemService(Context.NOTIFICATION_SERVICE))).cancelAll();
                } catch (Exception e) {

                }
                removePermission();
                MenaMeUtill.isLogin = false;

                // The login screen is started before this activity finishes, and the "logout"
                // extra tells LoginActivity that the launch comes from logging out.
                Intent i = new Intent(getActivity(), LoginActivity.class);
                i.putExtra("logout", "logout");
                startActivity(i);
                dismiss();
                getActivity().finish();
            }
        });
        ImageButton noButton = (ImageButton) x.findViewById(R.id.noButton);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
        return x;
    }

    /**
     * Clears the stored report permission string and both permission flags, then broadcasts an
     * update to every placed TimeAttendanceWidgets instance. The ids are looked up by component
     * name, so an empty array is sent when no widget is placed.
     */
    void removePermission() {
        SharedPreferences myPrefs = getActivity().getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putString("ReportsPermission", "");
        prefsEditor.putBoolean("isPermission", false);
        prefsEditor.putBoolean("isPermissionAnnouncement", false);
        prefsEditor.apply();

        // Refresh the attendance widgets so they reflect the logged-out state
        Intent lIntent = new Intent(getActivity(), TimeAttendanceWidgets.class);
        lIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        int[] ids = AppWidgetManager.getInstance(getActivity().getApplication()).getAppWidgetIds(new ComponentName(getActivity().getApplication(), TimeAttendanceWidgets.class));
        lIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        getActivity().sendBroadcast(lIntent);
    }
}
