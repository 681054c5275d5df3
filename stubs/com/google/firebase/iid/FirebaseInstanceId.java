/*
 * STAND-IN for Firebase Instance ID, which is not to be had here: its tokens come from Google's
 * servers, which can't be reached. Only the members that KGSDK calls. The token is made on this
 * device, once per app process, and stays the same on every later call.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance = null;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * This app instance's push token.
     */
    public String getToken() {
        return token;
    }
}
