/*
 * Checks how analytics events coming from C++ reach Firebase Analytics and AppsFlyer, as those
 * SDKs record them in getLoggedEvents. Event 7 goes to Firebase and event 8 to AppsFlyer; event 9
 * carries the account id in value, sets it as the user of both and releases the events held until
 * then. The tests also show events being dropped when Google Play services is missing or the
 * environment is not production, and a purchase being renamed for Firebase.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AnalyticsTest extends AppTest {

    /**
     * Revenue is a string in this JSON, and both SDKs are expected to receive it as the number
     * 30.5.
     */
    private static final String PURCHASE = "{\"af_currency\":\"TWD\",\"af_revenue\":\"30.5\",\"item\":\"gems\"}";

    @Test
    public void eventsWaitForTheUserAndPurchaseIsMapped() {
        installGooglePlayServices();
        send(7, "level_up", "{\"level\":\"2\"}");
        send(7, "af_purchase", PURCHASE);
        send(8, "af_purchase", PURCHASE);
        // No event is sent before event 9 has set the user.
        assertTrue(AppsFlyerLib.getInstance().getLoggedEvents().isEmpty());

        send(9, "", "42");

        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(activity);
        assertEquals("42", firebase.getUserId());
        assertEquals("42", AppsFlyerLib.getInstance().getCustomerUserId());
        // Only the two event-7 sends reach Firebase, in the order they were sent.
        assertEquals(2, firebase.getLoggedEvents().size());
        assertEquals("level_up", firebase.getLoggedEvents().get(0).first);
        // af_purchase becomes purchase for Firebase; af_currency becomes currency and af_revenue
        // becomes the double value, while other keys such as item keep their names.
        assertEquals("purchase", firebase.getLoggedEvents().get(1).first);
        Bundle params = firebase.getLoggedEvents().get(1).second;
        assertEquals("TWD", params.getString("currency"));
        assertEquals(30.5, params.getDouble("value"), 0);
        assertEquals("gems", params.getString("item"));

        // AppsFlyer keeps the af_ key names and gets revenue as a Double.
        Map<String, Object> values = AppsFlyerLib.getInstance().getLoggedEvents().get(0).values;
        assertEquals("TWD", values.get("af_currency"));
        assertEquals(30.5, values.get("af_revenue"));
        assertEquals("gems", values.get("item"));
    }

    @Test
    public void eventsAfterSetUpAreSentAtOnce() {
        installGooglePlayServices();
        send(9, "", "7");
        send(7, "level_up", "{\"level\":\"2\"}");
        send(8, "level_up", "{\"level\":\"2\"}");

        // After event 9, a new event goes out at once, and a JSON string value stays a string in
        // both SDKs.
        assertEquals("2", FirebaseAnalytics.getInstance(activity).getLoggedEvents().get(0).second.getString("level"));
        assertEquals("level_up", AppsFlyerLib.getInstance().getLoggedEvents().get(0).name);
        assertEquals("2", AppsFlyerLib.getInstance().getLoggedEvents().get(0).values.get("level"));
    }

    @Test
    public void eventsDroppedWithoutPlayServicesOrOutsideProduction() throws Exception {
        // This half runs before Google Play services is installed, so even the user setup does not
        // make these events go out.
        send(9, "", "7");
        send(7, "level_up", "{}");
        send(8, "level_up", "{}");

        installGooglePlayServices();
        // Overrides the value onCreate read from resources.
        setField(AppActivity.class, activity, "processEnvironment", "testing");
        send(7, "level_up", "{}");
        send(8, "level_up", "{}");

        assertTrue(FirebaseAnalytics.getInstance(activity).getLoggedEvents().isEmpty());
        assertTrue(AppsFlyerLib.getInstance().getLoggedEvents().isEmpty());
    }

    @Test
    public void pushTokenFromFcm() {
        Robolectric.setupService(FcmInstanceIdService.class).onNewToken("fcm-token-1");

        // Event 26 is answered with event 21, which carries the token in value.
        send(26, "", "");

        assertEquals("(21, , fcm-token-1)", last());
    }

    private void installGooglePlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Makes hasGooglePlayService report the package as installed.
        shadowOf(activity.getPackageManager()).installPackage(playServices);
    }
}
