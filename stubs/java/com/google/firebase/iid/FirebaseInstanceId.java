package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Firebase's FirebaseInstanceId (the push server can't be reached): the token is generated once and kept;
 * deleteInstanceId forgets it. A new token is announced to the app's FirebaseInstanceIdService when the system next starts it.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;
    private boolean announce;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
            announce = true;
        }
        return token;
    }

    public synchronized void deleteInstanceId() throws IOException {
        // Only forgets the token here. Firebase's version deletes the instance on its server,
        // blocks, and may throw IOException.
        token = null;
    }

    synchronized boolean takeAnnouncement() {
        getToken();
        boolean a = announce;
        announce = false;
        return a;
    }
}
