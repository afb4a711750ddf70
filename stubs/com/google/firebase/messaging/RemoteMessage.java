// Stand-in for Firebase's push message (see com.google.firebase.FirebaseApp): the push's data.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }
}
