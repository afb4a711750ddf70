// Stand-in for Firebase's instance id (see com.google.firebase.FirebaseApp): the push token is a
// random id made on this machine once the app is initialized, null before.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        if (token == null && FirebaseApp.isInitialized()) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
