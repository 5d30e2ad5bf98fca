// Stand-in for Firebase Instance ID, which no registry here serves: the push token is a random id made on the
// device, once per run.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, unlike Firebase's getToken, which can be.
     */
    public String getToken() {
        return token;
    }
}
