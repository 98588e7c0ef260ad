// Stand-in for firebase-messaging's message: the data the host delivered, with its notification part read
// from the "title" and "body" entries.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    public Notification getNotification() {
        if (!data.containsKey("title") && !data.containsKey("body")) return null;
        return new Notification(data.getString("title"), data.getString("body"));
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
}
