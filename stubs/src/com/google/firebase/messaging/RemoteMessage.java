// Stand-in for Firebase Cloud Messaging's RemoteMessage, built from a Bundle of extras as FCM
// does: keys starting with "gcm.notification." make up the notification part (e.g.
// "gcm.notification.body"); every other key is a data entry. getNotification() is null when there
// is no notification key.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            String text = value == null ? null : String.valueOf(value);
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                if (notification == null) {
                    notification = new Notification();
                }
                if (key.equals(NOTIFICATION_PREFIX + "body")) {
                    notification.body = text;
                }
            } else {
                data.put(key, text);
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private String body;

        public String getBody() {
            return body;
        }
    }
}
