// Stand-in for Firebase Analytics (an analytics service, not rebuilt here): it keeps the user id
// and the events it is given, so a run can see them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics INSTANCE = null;

    private final List<Pair<String, Bundle>> loggedEvents = new ArrayList<>();
    private String userId = null;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new FirebaseAnalytics();
        }
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Only kept in memory, whereas Firebase Analytics queues the event and uploads it.
        loggedEvents.add(Pair.create(name, new Bundle(params)));
    }

    public void setUserId(String id) {
        userId = id;
    }

    public List<Pair<String, Bundle>> getLoggedEvents() {
        return loggedEvents;
    }

    public String getUserId() {
        return userId;
    }
}
