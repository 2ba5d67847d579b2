// Stand-in for Firebase Cloud Messaging's service (a push service, not rebuilt here): Android
// starts it, and FCM hands it a new registration token through onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
