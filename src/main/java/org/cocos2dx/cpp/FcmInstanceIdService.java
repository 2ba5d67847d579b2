/*
 * Keeps the latest FCM registration token in a static field, so GetToken on any instance returns
 * it, including the one GetInstance builds; until onNewToken has run it returns "".
 */
package org.cocos2dx.cpp;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Receives the FCM registration token and keeps it for the game.
 */
public class FcmInstanceIdService extends FirebaseMessagingService {

    private static FcmInstanceIdService INSTANCE = null;

    // Android creates the service that receives the token, so the token is kept process-wide.
    private static String token = "";

    public static synchronized FcmInstanceIdService GetInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FcmInstanceIdService();
        }

        return INSTANCE;
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);

        // A newer token replaces the old one; only the last is kept.
        token = newToken;
    }

    public String GetToken() {
        return token;
    }
}
