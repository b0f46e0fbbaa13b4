// Stand-in for the not-served Firebase Cloud Messaging library: a push message, held as the Bundle of extras that Firebase delivers (data pairs, sender, notification title and body).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private static final String KEY_FROM = "from";
    private static final String KEY_TO = "google.to";
    private static final String KEY_NOTIFICATION_TITLE = "gcm.notification.title";
    private static final String KEY_NOTIFICATION_BODY = "gcm.notification.body";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString(KEY_FROM);
    }

    /**
     * The message's data pairs: every string extra that is not one of Firebase's own keys.
     */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Unlike Firebase, which also leaves the "message_type" and "collapse_key" extras out
            // of the data pairs, this stub returns those two as data.
            if (!(value instanceof String) || key.equals(KEY_FROM) || key.startsWith("google.") || key.startsWith("gcm."))
                continue;
            data.put(key, (String) value);
        }
        return data;
    }

    /**
     * The notification part, or null for a data-only message.
     */
    public Notification getNotification() {
        if (!bundle.containsKey(KEY_NOTIFICATION_TITLE) && !bundle.containsKey(KEY_NOTIFICATION_BODY))
            return null;
        return new Notification(bundle.getString(KEY_NOTIFICATION_TITLE), bundle.getString(KEY_NOTIFICATION_BODY));
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();
        private final Map<String, String> data = new HashMap<>();

        public Builder(String to) {
            bundle.putString(KEY_TO, to);
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            Bundle message = new Bundle(bundle);
            for (Map.Entry<String, String> entry : data.entrySet())
                message.putString(entry.getKey(), entry.getValue());
            return new RemoteMessage(message);
        }
    }
}
