// Stand-in for the LINE SDK's sign-in screen (see com.linecorp.linesdk.LineApiResponseCode). It
// shows nothing; like the real one it answers through onActivityResult, and its result intent
// carries what the service returns: the response code, the channel, the user's id, name, picture
// URL and access token, or an error message. Leaving it cancels the sign-in.
package com.linecorp.linesdk.auth;

import android.app.Activity;

public class LineAuthenticationActivity extends Activity {
    public static final String EXTRA_CHANNEL_ID = "com.linecorp.linesdk.channel_id";
    public static final String EXTRA_LINE_APP_AUTH = "com.linecorp.linesdk.line_app_auth";
    public static final String EXTRA_RESPONSE_CODE = "com.linecorp.linesdk.response_code";
    public static final String EXTRA_USER_ID = "com.linecorp.linesdk.user_id";
    public static final String EXTRA_DISPLAY_NAME = "com.linecorp.linesdk.display_name";
    public static final String EXTRA_PICTURE_URL = "com.linecorp.linesdk.picture_url";
    public static final String EXTRA_ACCESS_TOKEN = "com.linecorp.linesdk.access_token";
    public static final String EXTRA_ERROR_MESSAGE = "com.linecorp.linesdk.error_message";
}
