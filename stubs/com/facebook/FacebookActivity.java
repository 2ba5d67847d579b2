// Stand-in for the Facebook SDK's sign-in screen (see FacebookSdk). It shows nothing; like the real
// one it answers through onActivityResult, and its result intent carries what the service returns:
// the user id, name and access token, or an error message. Leaving it cancels the sign-in.
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "com.facebook.permissions";
    public static final String EXTRA_USER_ID = "com.facebook.user_id";
    public static final String EXTRA_NAME = "com.facebook.name";
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.access_token";
    public static final String EXTRA_ERROR = "com.facebook.error";
}
