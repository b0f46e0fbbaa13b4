// Stand-in for the not-served Firebase Cloud Messaging library: the push service an app extends. It hands the app a local token the first time it is created, and each start intent with extras to onMessageReceived as a RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

public class FirebaseMessagingService extends Service {
    private static final String PREFS_NAME = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOKEN_DELIVERED = "tokenDelivered";

    /**
     * Called with a new message.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * Called once with this install's token: a local one, as there is no Firebase server.
     */
    public void onNewToken(String token) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            // A random local token; Firebase issues its token from its server.
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        if (!prefs.getBoolean(KEY_TOKEN_DELIVERED, false)) {
            onNewToken(token);
            prefs.edit().putBoolean(KEY_TOKEN_DELIVERED, true).apply();
        }
    }

    /**
     * A start intent with extras is a delivered message: its extras are the message.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null)
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
