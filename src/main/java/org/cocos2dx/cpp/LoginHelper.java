/*
 * Wraps Facebook, LINE and guest sign-in behind one singleton that reports each outcome through a
 * LoginHelperCallback. initialize must run first: it creates the Facebook callback manager and the
 * LINE client, and onActivityResult ignores every result until it has run. login picks a path by
 * type. Guest login answers at once, while Facebook and LINE login store the callback in a field
 * and start another activity, whose result arrives later through onActivityResult. Picture URLs
 * and the guest ID stay in fields after a sign-in and are read back through getPictureUrl and
 * getGuestID.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.cs.FHM95.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {

    // type define for login type.
    public enum LOGIN_TYPE {
        FACEBOOK,
        LINE,
        GUEST;
    }

    /**
     * Receives the outcome of one sign-in attempt; for Facebook and LINE the instance is stored
     * and called later from SDK results, so only the most recent callback per provider receives
     * them.
     */
    public interface LoginHelperCallback {

        /**
         * SDK sign in success.
         * <p/>
         * Callback function called after SDK signed successfully.
         *
         * @param userID
         * @param userName
         * @return void
         */
        public void onSuccess(String userID, String userName);

        /**
         * When error, callback this function.
         * <p/>
         * Callback function called after SDK signed got some errors.
         *
         * @param errorCode
         * @param errorMsg
         * @return void
         */
        public void onError(String errorCode, String errorMsg);

        /**
         * When user cancelled sign in, callback this function.
         * <p/>
         * Callback function called after user canceled SDK sign in.
         *
         * @return void
         */
        public void onCancel();
    }


    // DEFINE.
    static final String GUEST_FILE_NAME = "DeviceUniqueID.json";



    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls still produce
     * a single instance.
     */
    private static LoginHelper INSTANCE = null;

    private static final String LINE_PACKAGE_NAME = "jp.naver.line.android";
    /**
     * Request code passed to startActivityForResult for LINE login and matched in onActivityResult
     * to route the returned intent.
     */
    private static final int LINE_REQUEST_CODE = 1030915798;


    /**
     * Set by initialize; until then onActivityResult returns at once, because the Facebook manager
     * may still be null.
     */
    private boolean isInitialized = false;

    private CallbackManager facebookCallbackManager = null;

    private ProfileTracker facebookProfileTracker = null;

    private LineApiClient lineApiClient = null;


    private LoginHelperCallback facebookLoginCallback = null;
    private LoginHelperCallback lineLoginCallback = null;

    private String guestDeviceID = "";
    /**
     * Picture URLs start empty and are filled only after a sign-in, so getPictureUrl returns an
     * empty string before that.
     */
    private String facebookPictureUrl = "";
    private String linePictureUrl = "";
    /**
     * Read from resources in initialize and passed to both LINE login intents, so lineLogin relies
     * on initialize having run.
     */
    private String lineChannelID = "";


    /**
     * Private constructor for singleton.
     */
    private LoginHelper() {
    }

    public static synchronized LoginHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LoginHelper();
        }

        return INSTANCE;
    }

    /**
     * Init sdk login environment.
     * <p/>
     * Initialize and prepare environment for sign in flow.
     *
     * @return void
     */
    public void initialize() {
        // Each SDK block below is guarded by a null check, so repeated calls reuse the existing
        // clients instead of registering a second Facebook callback.
        this.isInitialized = true;

        if (this.facebookCallbackManager == null) {
            FacebookSdk.sdkInitialize(AppActivity.getInstance().getApplicationContext());

            this.facebookCallbackManager = CallbackManager.Factory.create();

            // The registered callback reports to whatever facebookLoginCallback holds when the
            // result arrives; facebookLogin sets it before starting login.
            LoginManager.getInstance().registerCallback(this.facebookCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // On success a second, asynchronous Graph request fetches id and name; the
                    // caller's onSuccess fires only when that request completes, not when the
                    // login itself finishes.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject json, GraphResponse response) {
                            String userID = json.optString("id");
                            String userName = json.optString("name");

                            facebookLoginCallback.onSuccess(userID, userName);

                            // With no profile loaded yet, a tracker waits for one, records a
                            // 100x100 picture URL and stops itself after the first change;
                            // otherwise the URL is taken at once. onSuccess has already run either
                            // way, so the picture URL may still be empty when the caller first
                            // reads it.
                            if (Profile.getCurrentProfile() == null) {
                                facebookProfileTracker = new ProfileTracker() {
                                    @Override
                                    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                        facebookPictureUrl = currentProfile.getProfilePictureUri(100, 100).toString();

                                        facebookProfileTracker.stopTracking();
                                    }
                                };
                            } else {
                                facebookPictureUrl = Profile.getCurrentProfile().getProfilePictureUri(100, 100).toString();
                            }
                        }
                    });

                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    facebookLoginCallback.onCancel();
                }

                @Override
                public void onError(FacebookException exception) {
                    // SDK failures are reported with a fixed code and the exception text as the
                    // message.
                    facebookLoginCallback.onError("901001", exception.toString());
                }
            });
        }

        // The LINE client is built once with the channel ID from resources; lineLogin reuses the
        // same stored ID for its intents.
        if (this.lineApiClient == null) {
            this.lineChannelID = AppActivity.getInstance().getString(R.string.line_channel_id);

            this.lineApiClient = new LineApiClientBuilder(AppActivity.getInstance().getApplicationContext(), this.lineChannelID).build();
        }

    }

    /**
     * Sign in with SDK.
     * <p/>
     * Login logger with SDK.
     *
     * @param loginType         use LOGIN_TYPE for login type.
     * @param channelJsonString extra login data, currently unused.
     * @param callback          callback which is come from SDK child callback.
     * @return void
     */
    public void login(LOGIN_TYPE loginType, String channelJsonString, LoginHelperCallback callback) {
        switch (loginType) {
            case LINE:
                this.lineLogin(channelJsonString, callback);

                break;

            case FACEBOOK:
                this.facebookLogin(channelJsonString, callback);

                break;


            case GUEST:
                this.guestLogin(channelJsonString, callback);

                break;


            // Reached only if a new enum value is added without a case; the error goes through the
            // callback rather than being thrown.
            default:
                String errorMsg = String.format("login: wrong. TYPE=%s", loginType.toString());

                Log.v("LoginHelper", errorMsg);
                callback.onError("V1", errorMsg);

                break;
        }
    }


    public String getGuestID() {
        return this.guestDeviceID;
    }

    /**
     * GUEST has no picture and falls through to the empty default.
     */
    public String getPictureUrl(LoginHelper.LOGIN_TYPE loginType) {
        switch (loginType) {
            case LINE:
                return this.linePictureUrl;

            case FACEBOOK:
                return this.facebookPictureUrl;

            default:
                return "";
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!this.isInitialized) {
            return;
        }

        // Facebook request codes are checked first and handed to the callback manager, which then
        // fires the callback registered in initialize.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            this.facebookCallbackManager.onActivityResult(requestCode, resultCode, data);

            return;
        }

        // Request codes that are neither Facebook's nor LINE's are ignored.
        if (requestCode == LINE_REQUEST_CODE) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

            Log.v("LoginHelper", result.getErrorData().getMessage());

            // SUCCESS still checks token, name and id; any empty value reports V4 and skips
            // onSuccess, so the caller never gets a partial identity.
            switch (result.getResponseCode()) {
                case SUCCESS:
                    // Login successful
                    String accessToken = result.getLineCredential().getAccessToken().getAccessToken();
                    String displayName = result.getLineProfile().getDisplayName();
                    String userId = result.getLineProfile().getUserId();

                    if (accessToken.isEmpty()) {
                        String errorMsg = "onActivityResult: empty access token.";

                        Log.v("LoginHelper", errorMsg);
                        this.lineLoginCallback.onError("V4", errorMsg);

                        return;
                    }

                    if (displayName.isEmpty()) {
                        String errorMsg = "onActivityResult: empty name.";

                        Log.v("LoginHelper", errorMsg);
                        this.lineLoginCallback.onError("V4", errorMsg);

                        return;
                    }

                    if (userId.isEmpty()) {
                        String errorMsg = "onActivityResult: empty id.";

                        Log.v("LoginHelper", errorMsg);
                        this.lineLoginCallback.onError("V4", errorMsg);

                        return;
                    }

                    // The picture is optional: when the profile has none, linePictureUrl keeps its
                    // previous value.
                    if (result.getLineProfile().getPictureUrl() != null) {
                        this.linePictureUrl = result.getLineProfile().getPictureUrl().toString();
                    }

                    this.lineLoginCallback.onSuccess(userId, displayName);

                    break;

                // AUTHENTICATION_AGENT_ERROR is treated as a cancellation, not as an error.
                case CANCEL:
                case AUTHENTICATION_AGENT_ERROR:
                    // Login canceled by user
                    this.lineLoginCallback.onCancel();

                    break;

                default:
                    // Any other response code reports V5 with the response code name as the
                    // message.
                    this.lineLoginCallback.onError("V5", result.getResponseCode().toString());

                    break;
            }
        }
    }

    /**
     * Null or empty names return false without a lookup. Otherwise a missing package throws
     * NameNotFoundException, which leaves packageInfo null and the result false.
     */
    public static boolean isAppInstalled(String packageName) {
        boolean result      = false;
        PackageInfo packageInfo = null;

        try {
            if (packageName == null || packageName.isEmpty()) {
                return false;
            }

            packageInfo = AppActivity.getInstance().getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            result = true;
        }

        return result;
    }


    // Login function.
    private void guestLogin(String channelJsonString, LoginHelperCallback callback) {
        // argument.
        String FILE_PREFIX = "";

        // The environment selects the file prefix so each environment keeps its own guest ID file;
        // for example "testing" reads Test_DeviceUniqueID.json. An unknown environment reports V2
        // and stops before touching any file.
        switch (AppActivity.getInstance().getProcessEnvironment()) {
            case "production":
                FILE_PREFIX = "";

                break;

            case "program":
                FILE_PREFIX = "Develop_";

                break;

            case "testing":
                FILE_PREFIX = "Test_";

                break;

            default:
                String errorMsg = String.format("guestLogin: wrong. ENV=%s", AppActivity.getInstance().getProcessEnvironment());

                Log.v("LoginHelper", errorMsg);
                callback.onError("V2", errorMsg);

                return;
        }

        // The guest file lives in the app-private files directory.
        final String uuidFilePath = AppActivity.getInstance().getApplicationContext().getFilesDir().getPath();
        boolean isFailed = false;

        File guestFile = new File(uuidFilePath, FILE_PREFIX + GUEST_FILE_NAME);

        Log.v("LoginHelper", "FILE=" + uuidFilePath + FILE_PREFIX + GUEST_FILE_NAME);

        // An existing file is read whole, its lines joined without separators, and parsed as JSON
        // whose deviceID field becomes the guest ID.
        if (guestFile.exists()) {
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(guestFile), "utf-8"));
                String str;

                while ((str = reader.readLine()) != null) {
                    sb.append(str);
                }
            } catch (IOException e) {
                e.printStackTrace();

                // A failure while reading or closing sets isFailed, so the caller gets V3 instead
                // of a parse of partial text.
                isFailed = true;
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    isFailed = true;

                    e.printStackTrace();
                }
            }

            if (isFailed) {
                Log.v("LoginHelper", String.format("guestLogin: system error."));
                callback.onError("V3", "system error.");
            } else {
                JSONObject json = null;

                try {
                    json = new JSONObject(sb.toString());
                } catch (JSONException e) {
                    Log.v("LoginHelper", "guestLogin: system error.");
                    callback.onError("V3", "parse exception.");

                    return;
                }

                // A missing deviceID key yields an empty string through optString.
                this.guestDeviceID = json.optString("deviceID");
                callback.onSuccess(this.guestDeviceID, "");

                Log.v("LoginHelper", String.format("guestLogin: OLD_ID=%s", this.guestDeviceID));
            }
        } else {
            // Without a file, the ID comes from the native layer through AppActivity.
            this.guestDeviceID = AppActivity.getDeviceUUIDFromCpp();

            callback.onSuccess(this.guestDeviceID, "");

            Log.v("LoginHelper", String.format("guestLogin: ID=%s", this.guestDeviceID));
        }
    }

    private void facebookLogin(String channelJsonString, LoginHelperCallback callback) {
        // Guards against login before initialize, reporting V3 instead of failing on a null
        // manager.
        if (this.facebookCallbackManager == null) {
            String errorMsg = "facebookLogin: facebook is not initialized.";

            Log.v("LoginHelper", errorMsg);
            callback.onError("V3", "facebook not initialized.");

            return;
        }

        // Stored before login starts, because the result arrives later through the callback
        // registered in initialize.
        this.facebookLoginCallback = callback;

        List<String> permissionNeeds = new ArrayList<String>();
        permissionNeeds.add("public_profile");
        permissionNeeds.add("email");

        // Requests the public_profile and email read permissions; the outcome returns through
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(AppActivity.getInstance(), permissionNeeds);
    }

    private void lineLogin(String channelJsonString, LoginHelperCallback callback) {
        this.lineLoginCallback = callback;
        Intent loginIntent;

        // Uses app-to-app authentication when the LINE app is installed, otherwise the web login
        // flow that skips the app.
        if(isAppInstalled(this.LINE_PACKAGE_NAME)){
            loginIntent = LineLoginApi.getLoginIntent(AppActivity.getInstance().getApplicationContext(), this.lineChannelID);
        }else {
            loginIntent = LineLoginApi.getLoginIntentWithoutLineAppAuth(AppActivity.getInstance().getApplicationContext(), this.lineChannelID);
        }

        // The result comes back to the host activity under LINE_REQUEST_CODE, which
        // onActivityResult matches.
        AppActivity.getInstance().startActivityForResult(loginIntent, this.LINE_REQUEST_CODE);
    }
}
