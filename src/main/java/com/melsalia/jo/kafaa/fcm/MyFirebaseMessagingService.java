package com.melsalia.jo.kafaa.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Receives the HR push messages. A message's data carries "fragment", the kind of notice (the
 * notification panel option it belongs to: 0 workflow approval, 2 business-trip approval,
 * 3 vacation resumption, 4 votes, 5 recommendation, 7 business-trip resumption, 8 announcement),
 * "msg", the text, and for workflow notices "wf_serial", the request to open. Each message raises
 * the total unread count and the count of its kind in the "MyPrefs" preferences.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    public static final String countString = "count";
    public static final String countWorkFlowApprovalString = "countWorkFlowApproval";
    public static final String countWorkFlowRecomendationString = "countWorkFlowRecomendation";
    public static final String countBusinessTripApprovalString = "countBusinessTripApproval";
    public static final String countVacationResumptionString = "countVacationResumption";
    public static final String countBusinessTripResumptionString = "countBusinessTripResumption";
    public static final String countVotesString = "countVotes";
    public static final String countAnnouncementsString = "countAnnouncements";

    public static int count;
    public static int countWorkFlowApproval;
    public static int countWorkFlowRecomendation;
    public static int countBusinessTripApproval;
    public static int countVacationResumption;
    public static int countBusinessTripResumption;
    public static int countVotes;
    public static int countAnnouncements;

    /**
     * The kind and text of the last notice, and the workflow serial that the approval lists expand.
     */
    public static String currentFragment = "";
    public static String msg = "";
    public static String current_wf_serial = "";

    @Override
    public void onNewToken(String token) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("ah_firebase", 0).edit();
        editor.putString("regId", token);
        editor.apply();

        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String fragment = data.containsKey("fragment") ? data.get("fragment") : "";
        String text = data.get("msg");
        String title = data.get("title");
        if (remoteMessage.getNotification() != null) {
            if (text == null)
                text = remoteMessage.getNotification().getBody();
            if (title == null)
                title = remoteMessage.getNotification().getTitle();
        }
        if (text == null)
            text = "";
        Log.d(TAG, "push kind " + fragment + ": " + text);

        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String counterKey = counterKeyOf(fragment);
        if (counterKey != null) {
            int kindCount = prefs.getInt(counterKey, 0) + 1;
            editor.putInt(counterKey, kindCount);
            setKindCount(counterKey, kindCount);
        }
        count = prefs.getInt(countString, 0) + 1;
        editor.putInt(countString, count);
        editor.apply();

        currentFragment = fragment;
        msg = text;
        if (data.containsKey("wf_serial"))
            current_wf_serial = data.get("wf_serial");

        try {
            ShortcutBadger.applyCount(this, count);
        } catch (Exception e) {
        }

        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("fragment", fragment);
        pushNotification.putExtra("msg", text);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

        if (MenaMeUtill.getNotifySettings(this))
            showNotification(title != null ? title : getString(R.string.app_name), text, fragment);
    }

    private static String counterKeyOf(String fragment) {
        switch (fragment) {
            case "0":
                return countWorkFlowApprovalString;
            case "2":
                return countBusinessTripApprovalString;
            case "3":
                return countVacationResumptionString;
            case "4":
                return countVotesString;
            case "5":
                return countWorkFlowRecomendationString;
            case "7":
                return countBusinessTripResumptionString;
            case "8":
                return countAnnouncementsString;
            default:
                return null;
        }
    }

    private static void setKindCount(String counterKey, int value) {
        switch (counterKey) {
            case countWorkFlowApprovalString:
                countWorkFlowApproval = value;
                break;
            case countBusinessTripApprovalString:
                countBusinessTripApproval = value;
                break;
            case countVacationResumptionString:
                countVacationResumption = value;
                break;
            case countVotesString:
                countVotes = value;
                break;
            case countWorkFlowRecomendationString:
                countWorkFlowRecomendation = value;
                break;
            case countBusinessTripResumptionString:
                countBusinessTripResumption = value;
                break;
            case countAnnouncementsString:
                countAnnouncements = value;
                break;
        }
    }

    /**
     * Posts the notice with the tone and vibration chosen in the other-options screen. The tone
     * "None" posts it silently; a tone the app carries no sound for plays the default sound.
     */
    private void showNotification(String title, String text, String fragment) {
        SharedPreferences commonPrefs = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        String tone = commonPrefs.getString("notficationtonename", "Ariel");
        boolean vibrate = commonPrefs.getBoolean("valueofVibrate", true);
        Uri sound = null;
        if (!tone.equalsIgnoreCase(getString(R.string.none))) {
            int soundId = getResources().getIdentifier(tone.toLowerCase(), "raw", getPackageName());
            sound = soundId != 0 ? Uri.parse("android.resource://" + getPackageName() + "/" + soundId)
                    : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "notices_" + (sound == null ? "silent" : tone.toLowerCase()) + (vibrate ? "_vibrate" : "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.Notifications), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(sound, sound == null ? null : new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            channel.enableVibration(vibrate);
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(this, BaseActivityHome.class);
        intent.putExtra("fromNotify", "1");
        intent.putExtra("fragment", fragment);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setNumber(count)
                .setContentIntent(pendingIntent)
                .setSound(sound);
        if (vibrate)
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        notificationManager.notify(fragment.hashCode(), builder.build());
    }
}
