/*
 * Through @Implements, these static methods run in place of AppActivity's native ones under
 * Robolectric, so the Java side works without the game's library loaded.
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the game's C++ behind AppActivity's natives: keeps and prints what NotifyToCpp receives and
 * hands out a fresh UUID.
 */
@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {

    /**
     * Static and copy-on-write, so calls from any thread land in one list that can be read while
     * it grows. It keeps every call until something clears it.
     */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void NotifyToCpp(int event, String data, String value) {
        // For example, NotifyToCpp(66, "GetUUIDErrorMsg", "not the owner") is kept as "(66,
        // GetUUIDErrorMsg, not the owner)". Empty strings leave gaps, as in "(1, , Done.)".
        String call = "(" + event + ", " + data + ", " + value + ")";
        System.out.println("NotifyToCpp" + call);
        received.add(call);
    }

    @Implementation
    protected static String getDeviceUUIDFromCpp() {
        // A new value on every call, so two reads of the device UUID never match.
        return UUID.randomUUID().toString();
    }
}
