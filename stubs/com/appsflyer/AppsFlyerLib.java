// Stand-in for the AppsFlyer SDK (an ad and analytics service, not rebuilt here): it keeps the
// user id and the events it is given, so a run can see them.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static AppsFlyerLib INSTANCE = null;

    private final List<Event> loggedEvents = new ArrayList<>();
    private String customerUserId = null;

    public static synchronized AppsFlyerLib getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppsFlyerLib();
        }
        return INSTANCE;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Only kept in memory, whereas the AppsFlyer SDK sends the event to its servers.
        loggedEvents.add(new Event(eventName, new HashMap<>(eventValues)));
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public List<Event> getLoggedEvents() {
        return loggedEvents;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }
}
