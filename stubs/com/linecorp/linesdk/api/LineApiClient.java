// Stand-in for the LINE SDK (see com.linecorp.linesdk.LineApiResponseCode): the API of one channel,
// answered from the session that the channel's last sign-in left.
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LineApiClient {

    private static final Map<String, LineProfile> sessions = new ConcurrentHashMap<>();

    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    public static void signIn(String channelId, LineProfile profile) {
        sessions.put(channelId, profile);
    }

    public LineApiResponse<LineProfile> getProfile() {
        // Never contacts the LINE server. A channel with no stored sign-in gets SERVER_ERROR.
        LineProfile profile = sessions.get(channelId);
        if (profile == null) {
            return LineApiResponse.createAsError(LineApiResponseCode.SERVER_ERROR, new LineApiError("not signed in on channel " + channelId));
        }
        return LineApiResponse.createAsSuccess(profile);
    }
}
