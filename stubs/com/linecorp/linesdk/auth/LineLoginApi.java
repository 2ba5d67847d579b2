// Stand-in for the LINE SDK (see com.linecorp.linesdk.LineApiResponseCode): the sign-in intents and
// the reading of the sign-in screen's result. A successful sign-in is kept as the channel's session.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;

import static com.linecorp.linesdk.auth.LineAuthenticationActivity.*;

public class LineLoginApi {

    // Signs in through the LINE app.
    public static Intent getLoginIntent(Context context, String channelId) {
        return loginIntent(context, channelId, true);
    }

    // Signs in through the browser.
    public static Intent getLoginIntentWithoutLineAppAuth(Context context, String channelId) {
        return loginIntent(context, channelId, false);
    }

    private static Intent loginIntent(Context context, String channelId, boolean lineAppAuth) {
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putExtra(EXTRA_LINE_APP_AUTH, lineAppAuth);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_RESPONSE_CODE)) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, LineApiError.DEFAULT);
        }

        LineApiResponseCode responseCode = LineApiResponseCode.valueOf(intent.getStringExtra(EXTRA_RESPONSE_CODE));
        if (responseCode != LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(responseCode, null, null, new LineApiError(intent.getStringExtra(EXTRA_ERROR_MESSAGE)));
        }

        String pictureUrl = intent.getStringExtra(EXTRA_PICTURE_URL);
        LineProfile profile = new LineProfile(intent.getStringExtra(EXTRA_USER_ID), intent.getStringExtra(EXTRA_DISPLAY_NAME),
                pictureUrl == null ? null : Uri.parse(pictureUrl));
        // Kept only in a static map for this process, whereas the LINE SDK stores the access token
        // in persistent storage.
        LineApiClient.signIn(intent.getStringExtra(EXTRA_CHANNEL_ID), profile);

        return new LineLoginResult(responseCode, profile,
                new LineCredential(new LineAccessToken(intent.getStringExtra(EXTRA_ACCESS_TOKEN))), LineApiError.DEFAULT);
    }
}
