// Stand-in for the Facebook SDK (see FacebookSdk): the Graph "me" request, answered on the main
// thread with the asked fields of the token's user, as far as the signed-in profile knows them.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = answerMe();
            callback.onCompleted(me, new GraphResponse(me));
        });
    }

    private JSONObject answerMe() {
        JSONObject me = new JSONObject();
        Profile profile = Profile.getCurrentProfile();
        try {
            // With no fields parameter only the id is answered, whereas the Graph API's default
            // for me also returns the name. Fields other than id and name are dropped.
            for (String field : parameters.getString("fields", "id").split(",")) {
                if (field.equals("id")) {
                    me.put("id", accessToken.getUserId());
                } else if (field.equals("name") && profile != null && profile.getId().equals(accessToken.getUserId())) {
                    me.put("name", profile.getName());
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return me;
    }
}
