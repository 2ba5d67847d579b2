/*
 * Base for the app's Robolectric tests. Subclasses call send with a C++ event code and then check
 * last or received, where each reply is a string such as "(24, , )" made of event, data and value.
 * The reflection helpers reach the private static and instance fields that launch resets and that
 * tests override.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.linecorp.linesdk.api.LineApiClient;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app afresh for each test and plays the game's C++: events go in through
 * NativeHelper.CallFromCppEvent, and what NotifyToCpp received is in {@link #received}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Shares the list ShadowAppActivity fills, so it is cleared in launch and not allocated per
     * test.
     */
    protected final List<String> received = ShadowAppActivity.received;
    protected AppActivity activity;

    @Before
    public void launch() throws Exception {
        // Singletons live as long as the process; each test starts with new ones.
        for (Class<?> singleton : new Class<?>[]{LoginHelper.class, NativeHelper.class, AppsFlyerLib.class, FirebaseAnalytics.class}) {
            // A null target means a static field; clearing these keeps what an earlier test set up
            // from reaching this one.
            setField(singleton, null, "INSTANCE", null);
        }
        ((Map<?, ?>) field(LineApiClient.class, "sessions").get(null)).clear();
        received.clear();

        // Created last, after the reset, so its onCreate and everything it sets up use the cleared
        // state.
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    protected void send(int event, String data, String value) {
        NativeHelper.getInstance().CallFromCppEvent(event, data, value);
        // Runs the work posted to the main looper so its replies are in received before the test
        // checks them.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String last() {
        // null when no message has arrived yet.
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }

    protected static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        field(type, name).set(target, value);
    }

    /**
     * getDeclaredField only finds fields declared on that exact class, not inherited ones;
     * setAccessible lets private fields be read and written.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
