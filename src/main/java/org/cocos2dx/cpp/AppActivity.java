/*
 * Hosts the game on the Cocos2d-x engine and is the Java side of its bridge to C++, which calls in
 * through the native methods and reaches this object through getInstance. onCreate stores the
 * instance statically and reads the process environment from resources, so getInstance returns
 * null and getProcessEnvironment returns "" until an activity has been created. setUserAccountId
 * has to come before InitThirdPartyCustomEventLibs, which gives that id to Firebase Analytics and
 * AppsFlyer and then fires the events NativeHelper was holding. Activity and permission results go
 * to LoginHelper and NativeHelper.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.cs.FHM95.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: runs the game on the Cocos2d-x engine and hands activity and permission
 * results on to LoginHelper and NativeHelper.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * hasGooglePlayService asks LoginHelper whether this package is installed.
     */
    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    // NativeHelper opens the unknown-sources settings with this request code.
    static final int UNKNOWN_SOURCES_REQUEST_CODE = 102;

    /**
     * Static, so it points at the activity most recently created, and it stays null until the
     * first onCreate.
     */
    private static AppActivity INSTANCE = null;

    public FirebaseAnalytics mFirebaseAnalytics = null;

    /**
     * Read from resources in onCreate; stays "" before then.
     */
    private String processEnvironment = "";
    /**
     * Stays "" unless a MediaStore delete threw, and then holds that exception's message.
     */
    private String uuidErrorString = "";
    /**
     * Sent as text, so if setUserAccountId was never called the SDKs get the user id "0".
     */
    private int userAccountId = 0;
    /**
     * Only InitThirdPartyCustomEventLibs sets this, and nothing here clears it.
     */
    private boolean isThirdPartyCustomEventSdkInited = false;

    // Both are implemented by the game's C++.
    public static native void NotifyToCpp(int event, String data, String value);

    public static native String getDeviceUUIDFromCpp();

    public static AppActivity getInstance() {
        return INSTANCE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Other classes reach the activity through getInstance, so this has to be set before any
        // of them is used.
        INSTANCE = this;
        this.processEnvironment = getString(R.string.process_environment);
    }

    /**
     * "production", "program" or "testing".
     */
    public String getProcessEnvironment() {
        return this.processEnvironment;
    }

    public boolean hasGooglePlayService() {
        return LoginHelper.isAppInstalled(GOOGLE_PLAY_SERVICES_PACKAGE);
    }

    /**
     * Swaps the authority (host and any port) for the url_domain resource and keeps scheme, path,
     * query and fragment; a URL on port 8080 with path /p and query q=1 comes out on the
     * configured domain with no port, still with /p?q=1.
     */
    public String replaceUrlDomain(String url) {
        return Uri.parse(url).buildUpon().encodedAuthority(getString(R.string.url_domain)).build().toString();
    }

    /**
     * Deletes the device-ID file kept in MediaStore's Downloads; a failure's message is kept for
     * getUUIDErrorString.
     */
    public void DeleteMediaStoreUUIDFile() {
        // MediaStore.Downloads only exists from Android 10, so on older systems nothing is deleted
        // and the error string is left alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        try {
            // Matches on display name alone, so every row named GUEST_FILE_NAME in the Downloads
            // collection is deleted.
            getContentResolver().delete(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    MediaStore.Downloads.DISPLAY_NAME + "=?", new String[]{LoginHelper.GUEST_FILE_NAME});
        } catch (Exception e) {
            Log.v("AppActivity", "DeleteMediaStoreUUIDFile: " + e);
            this.uuidErrorString = e.getMessage();
        }
    }

    public String getUUIDErrorString() {
        return this.uuidErrorString;
    }

    public void setUserAccountId(int accountId) {
        this.userAccountId = accountId;
    }

    /**
     * Gives the account to Firebase Analytics and AppsFlyer, then sends the events that waited.
     */
    public void InitThirdPartyCustomEventLibs() {
        String userId = String.valueOf(this.userAccountId);

        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.mFirebaseAnalytics.setUserId(userId);
        AppsFlyerLib.getInstance().setCustomerUserId(userId);

        // The flag is set before the held events are fired, so anything those sends read through
        // isThirdPartyCustomEventSdkInited already sees true.
        this.isThirdPartyCustomEventSdkInited = true;
        NativeHelper.getInstance().FirePendingThirdPartyCustomEvents();
    }

    public boolean isThirdPartyCustomEventSdkInited() {
        return this.isThirdPartyCustomEventSdkInited;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // LoginHelper gets every result, including the one returning from the unknown-sources
        // settings.
        LoginHelper.getInstance().onActivityResult(requestCode, resultCode, data);

        // Coming back from the settings screen ends the install-permission flow whatever
        // resultCode says; the tests show C++ is then sent event 24.
        if (requestCode == UNKNOWN_SOURCES_REQUEST_CODE) {
            NativeHelper.getInstance().OnPermissionEnd();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every request code is forwarded as it is, and NativeHelper tells the requests apart (the
        // tests use 100 for write storage and 101 for package installs).
        NativeHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
