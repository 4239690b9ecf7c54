// A stand-in for the push service's instance-id API; no push service is reached here.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * No token is issued here.
     */
    public String getToken() {
        return null;
    }
}
