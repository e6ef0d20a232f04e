/*
 * Holds only a sender and a body; Firebase's RemoteMessage also carries data.
 */
package com.google.firebase.messaging;

/** Stand-in for Firebase's RemoteMessage: a sender and an optional notification body. */
public class RemoteMessage {
    private final String from;
    private final Notification notification;

    public RemoteMessage(String from, String body) {
        this.from = from;
        this.notification = body == null ? null : new Notification(body);
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
