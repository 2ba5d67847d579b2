/*
 * Bridges the C++ game engine to Android-side services: login, analytics, chat, alerts, alarms,
 * clipboard, web views and APK installs. C++ sends a numeric command code with two strings to
 * CallFromCppEvent, which moves the call onto the UI thread and hands it to the JniRunner
 * registered for that code in the constructor. Runners reply through NotifyToCppEvent, which posts
 * AppActivity.NotifyToCpp onto the GL thread with a reply code and two strings. Some replies come
 * later from callbacks or worker threads. Analytics events that arrive before the third-party SDKs
 * are ready are queued and replayed by FirePendingThirdPartyCustomEvents. Permission results come
 * back through onRequestPermissionsResult, which continues the APK-install flow using the shared
 * ApkName.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.cs.FHM95.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.notify.AlarmReceiver;
import org.cocos2dx.notify.LocalData;
import org.cocos2dx.notify.NotificationScheduler;

import zendesk.chat.Chat;
import zendesk.chat.ChatConfiguration;
import zendesk.chat.ChatEngine;
import zendesk.chat.VisitorInfo;
import zendesk.messaging.MessagingActivity;

/**
 * One process-wide instance, reached only through getInstance because the constructor is private;
 * all runner state and the pending-event queue live on it.
 */
public class NativeHelper {
    /**
     * Command codes that C++ passes to CallFromCppEvent; each one is a key into runners, and a
     * code with no runner is only logged.
     */
    class CppToJniEvent {
        // Cocos2D-X => Android JAVA JNI 介面
        public static final int CTJE_VigorInitialize = 1;
        public static final int CTJE_VigorLogin = 2;
        public static final int CTJE_VigorPayment = 3;
        public static final int CTJE_GetFBFriendList = 4;
        public static final int CTJE_BindFacebook = 5;
        public static final int CTJE_GetMyFBPicture = 6;
        public static final int CTJE_FirebaseEvent = 7;
        public static final int CTJE_AppsFlyerEvent = 8;
        public static final int CTJE_SetUserInfo = 9;
        public static final int CTJE_VigorGetOtpREQ = 10;
        public static final int CTJE_VigorQuickPay = 11;
        public static final int CTJE_VigorCloseWebview = 12;
        public static final int CTJE_GetBuildInfoReq = 13;
        public static final int CTJE_BindLine = 14;
        public static final int CTJE_GetLinePicture = 15;
        public static final int CTJE_GetuuidErrorMsg = 16;
        public static final int CTJE_AutoInstallAPK                     = 17;
        public static final int CTJE_ReqExternalWritePermission         = 18;
        public static final int CTJE_OpenZopimChat                      = 19;
        public static final int CTJE_ZopimSetUserInfo                   = 20;
        public static final int CTJE_OnLoadingPeriod                    = 21;
        public static final int CTJE_ClipboardCopy                      = 22;
        public static final int CTJE_OpenWebView                        = 23;
        public static final int CTJE_SetDailyAlarm                      = 24;
        public static final int CTJE_ShowAlert                          = 25;
        public static final int CTJE_GetFcmTokenReq                     = 26;
        public static final int CTJE_DeleteUUIDFile                     = 27;
    }

    /**
     * Reply codes passed to NotifyToCppEvent. They are numbered independently of the command
     * codes, so a reply number need not equal the number of the command that caused it.
     */
    class JniToCppEvent {
        public  static final int JTCE_VigorInitFinish = 1;
        public  static final int JTCE_LoginSuccess = 2;
        public  static final int JTCE_LoginFailed = 3;
        public  static final int JTCE_VigorError = 10;
        public  static final int JTCE_VigorGetOptACK = 11;
        public  static final int JTCE_CloseWebViewRes = 20;
        public static final int JTCE_GetBuildInfoAck                    = 12;
        public static final int JTCE_ReqWriteExternalSuccess            = 13;
        public static final int JTCE_ReqWriteExternalFailed             = 14;
        public static final int JTCE_GetFcmTokenAck                     = 21;
        public static final int JTCE_FilePermission                     = 24;
        public static final int JTCE_ShowAlert                          = 25;

        public  static final int JTCE_GetuuidErrorMsg = 66;


        public static final int JTCE_PaymentResult = 101;
        public static final int JTCE_GetFBFriend = 110;
        public static final int JTCE_BindFacebookRes = 111;     // Facebook 綁定結果
        public static final int JTCE_GetMyFBPicture = 112;
        public static final int JTCE_BindLineRes = 113; //LIne 綁定結果
        public static final int JTCE_GetLinePictureRes = 114;

    }

    /**
     * Lazily creates the instance; synchronized so two threads calling it at once cannot build two
     * instances with separate runner tables and queues.
     */
    public static synchronized NativeHelper getInstance(){
        if(INSTANCE == null){
            INSTANCE = new NativeHelper();
        }

        return INSTANCE;
    }
    /**
     * Fills runners once. Each code maps to a single runner object that is reused for every call,
     * so any field a runner keeps persists between calls.
     */
    private NativeHelper(){

        //初始化
        runners.put(CppToJniEvent.CTJE_VigorInitialize, new VigorInitializeRUNNER());
        runners.put(CppToJniEvent.CTJE_VigorLogin, new VigorLoginRUNNER());
        runners.put(CppToJniEvent.CTJE_VigorPayment, new VigorPaymentRUNNER());
        runners.put(CppToJniEvent.CTJE_VigorQuickPay, new VigorQuickPayRUNNER());

        //FB
        runners.put(CppToJniEvent.CTJE_GetFBFriendList, new GetFBFriendListRUNNER());
        runners.put(CppToJniEvent.CTJE_BindFacebook, new BindFacebookRUNNER());
        runners.put(CppToJniEvent.CTJE_GetMyFBPicture, new GetMyFBPictureRUNNER());
        //Firebase
        runners.put(CppToJniEvent.CTJE_FirebaseEvent, new FirebaseEventRUNNER());
        //AppFlyer
        runners.put(CppToJniEvent.CTJE_AppsFlyerEvent, new AppsFlyerEventRUNNER());
        //SetUserInfo
        runners.put(CppToJniEvent.CTJE_SetUserInfo, new SetUserInfoRUNNER());

        runners.put(CppToJniEvent.CTJE_VigorGetOtpREQ, new VigorGetOtpReqRUNNER());
        runners.put(CppToJniEvent.CTJE_VigorCloseWebview, new VigorCloseWebviewRUNNER());
        runners.put(CppToJniEvent.CTJE_GetBuildInfoReq, new GetBuildInfoReqRUNNER());
        runners.put(CppToJniEvent.CTJE_BindLine, new BindLineRUNNER());
        runners.put(CppToJniEvent.CTJE_GetLinePicture, new GetLinePictureRUNNER());
        runners.put(CppToJniEvent.CTJE_GetuuidErrorMsg, new GetuuidExceptionRUNNER());
        runners.put(CppToJniEvent.CTJE_AutoInstallAPK, new AutoInstallAPKRUNNER());
        runners.put(CppToJniEvent.CTJE_ReqExternalWritePermission, new ReqExternalWritePermissionRUNNER());
        runners.put(CppToJniEvent.CTJE_OpenZopimChat, new OpenZopimChatRUNNER());
        runners.put(CppToJniEvent.CTJE_ZopimSetUserInfo, new ZopimSetUserInfoRUNNER());
        runners.put(CppToJniEvent.CTJE_OnLoadingPeriod, new OnLoadingPeriodRUNNER());
        runners.put(CppToJniEvent.CTJE_ClipboardCopy, new ClipboardCopyRUNNER());
        runners.put(CppToJniEvent.CTJE_OpenWebView, new OpenWebViewRUNNER());
        runners.put(CppToJniEvent.CTJE_SetDailyAlarm, new SetDailyAlarmRUNNER());
        runners.put(CppToJniEvent.CTJE_ShowAlert, new ShowAlertRUNNER());
        runners.put(CppToJniEvent.CTJE_GetFcmTokenReq, new GetFcmTokenReqRUNNER());
        runners.put(CppToJniEvent.CTJE_DeleteUUIDFile,new DeleteMediaStoreUUIDFile());
    }

    /**
     * Passes the request straight to AppActivity; it sends no reply to C++.
     */
    public class DeleteMediaStoreUUIDFile extends JniRunner {
        @Override
        public void run(String eventName, String eventData) {
            AppActivity.getInstance().DeleteMediaStoreUUIDFile();
        }
    }

    /**
     * Reads the token synchronously and replies at once with an empty data string and the token as
     * the value.
     */
    public class GetFcmTokenReqRUNNER extends JniRunner {
        @Override
        public void run(String eventName, String eventData) {
            String token =  FcmInstanceIdService.GetInstance().GetToken();
            NotifyToCppEvent(JniToCppEvent.JTCE_GetFcmTokenAck, "", token);
        }
    }

    /**
     * Replies with JTCE_GetLinePictureRes. On success the picture URL is in data and value is
     * empty; otherwise data is empty and value holds "empty" or the response code.
     */
    public class GetLinePictureRUNNER extends JniRunner {
        @Override
        public void run(String eventName, String eventData) {
            // getProfile is a blocking network call, so it runs on a new thread instead of the UI
            // thread that CallFromCppEvent uses; NotifyToCppEvent moves the reply to the GL thread
            // either way.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String str_line_channel_id = AppActivity.getInstance().getString(R.string.line_channel_id);
                    // A fresh client is built on every request from the channel id resource; none
                    // is cached.
                    LineApiClient lineApiClient = new LineApiClientBuilder(AppActivity.getInstance(), str_line_channel_id).build();

                    LineApiResponse<LineProfile> result = lineApiClient.getProfile();

                    if (result.isSuccess()) {
                        // A successful response can still have no picture URL, which is reported
                        // as "empty" rather than as an error.
                        Uri uri = result.getResponseData().getPictureUrl();

                        if (uri != null) {
                            Log.v("vigor_notify", "GetLinePictureRUNNER: success. result=" + uri.toString());
                            NotifyToCppEvent(JniToCppEvent.JTCE_GetLinePictureRes, uri.toString(), "");
                        } else {
                            Log.v("vigor_notify", "GetLinePictureRUNNER: empty.");
                            NotifyToCppEvent(JniToCppEvent.JTCE_GetLinePictureRes, "", "empty");
                        }
                    } else {
                        Log.v("vigor_notify", String.format("GetLinePictureRUNNER: error. CODE=%s, MSG=%s",
                                result.getResponseCode().toString(),
                                result.getErrorData().toString()));
                        NotifyToCppEvent(JniToCppEvent.JTCE_GetLinePictureRes, "", result.getResponseCode().toString());
                    }
                }
            }).start();
        }
    }

    /**
     * Binds a LINE account to the current guest account. The bind is attempted only while
     * LoginHelper holds a non-empty guest id; otherwise C++ receives no reply at all.
     */
    public class BindLineRUNNER extends JniRunner{
        @Override
        public void run(String eventName, String eventData) {
            if(!LoginHelper.getInstance().getGuestID().isEmpty()) {

                LoginHelper.getInstance().login(LoginHelper.LOGIN_TYPE.LINE, "", new LoginHelper.LoginHelperCallback() {
                    @Override
                    public void onSuccess(String id, String name) {
                        Log.v("LoginHelper", "BindLineRUNNER: success. RESULT=" + id);
                        // On success data is the LINE id and value is the guest id it was bound
                        // to, so C++ can pair them.
                        NotifyToCppEvent(JniToCppEvent.JTCE_BindLineRes, id, LoginHelper.getInstance().getGuestID());
                    }

                    @Override
                    public void onError(String code, String message) {
                        Log.v("LoginHelper", String.format("BindLineRUNNER: error. CODE=%s, MSG=%s", code, message));
                        // Failures share one reply code: data is "error", and value is the error
                        // code or "cancel".
                        NotifyToCppEvent(JniToCppEvent.JTCE_BindLineRes, "error", code);
                    }

                    @Override
                    public void onCancel() {
                        Log.v("LoginHelper", "BindLineRUNNER: cancel.");
                        NotifyToCppEvent(JniToCppEvent.JTCE_BindLineRes, "error", "cancel");
                    }
                });
            }else{
                Log.v("LoginHelper", "BindLineRUNNER: not guest");
            }
        }
    }

    /**
     * Replies with JSON built by Gson from DeviceBuildInfo, so the keys are the field names
     * appVersion and deviceInfo.
     */
    public class GetBuildInfoReqRUNNER extends JniRunner{
        @Override
        public void run(String eventName, String eventData) {

            DeviceBuildInfo info = new DeviceBuildInfo();

            try {
                // versionName of this app's own package; a lookup failure is reported as "unknown"
                // instead of aborting the reply.
                info.appVersion = AppActivity.getInstance().getPackageManager().getPackageInfo(AppActivity.getInstance().getPackageName(), 0).versionName;
            }catch (PackageManager.NameNotFoundException e){
                e.printStackTrace();
                info.appVersion = "unknown";
            }

            // Example: a device on Android 10 (SDK_INT 29) gives "<manufacturer> <model> 10 Q".
            // When no VERSION_CODES field matches, the name is empty and the string ends with a
            // space.
            info.deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " " +
                    Build.VERSION.RELEASE + " " +
                    versionCodeName(Build.VERSION.SDK_INT);

            Gson gson = new Gson();
            NotifyToCppEvent(JniToCppEvent.JTCE_GetBuildInfoAck,"", gson.toJson(info));
        }
    }

    // The Build.VERSION_CODES field of that SDK level: the fields' order doesn't follow their values.
    private String versionCodeName(int sdkInt) {
        // Stays empty when no field matches. The loop does not stop at a match, so if several int
        // fields share the value, the last one returned by getFields wins.
        String name = "";
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                // getInt(null) reads the static field; the type check skips fields that are not
                // int, which would otherwise make getInt throw.
                if (field.getType() == int.class && field.getInt(null) == sdkInt) {
                    name = field.getName();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    public class VigorCloseWebviewRUNNER extends JniRunner{
        @Override
        public void run(String eventName, String eventData) {

        }
    }

    public class VigorGetOtpReqRUNNER extends JniRunner{
        @Override
        public void run(String eventName, String eventData) {

        }
    }

    /**
     * eventData must be a decimal integer string: Integer.valueOf throws on anything else, and
     * nothing here catches it. The account id is set before the third-party libraries are
     * initialized, so it is in place when they start.
     */
    public class SetUserInfoRUNNER extends JniRunner {
        @Override
        public void run(String eventName, String eventData) {
            AppActivity.getInstance().setUserAccountId(Integer.valueOf(eventData));
            AppActivity.getInstance().InitThirdPartyCustomEventLibs();
        }
    }

    /**
     * Sends an event to AppsFlyer. eventName is the event type and eventData is a JSON object of
     * string values.
     */
    public class AppsFlyerEventRUNNER extends JniRunner {
        @Override
        public void run(String eventName, String eventData) {

            // The first two checks drop the event for good; only an event that passes both and
            // arrives before the SDKs are ready is queued for a later replay.
            if(AppActivity.getInstance().hasGooglePlayService() == false) {
                return;
            }
            if (AppActivity.getInstance().getProcessEnvironment().compareTo("production") != 0) {
                return;
            }
            if(AppActivity.getInstance().isThirdPartyCustomEventSdkInited() == false) {
                // When replayed through FirePendingThirdPartyCustomEvents, the event comes back to
                // this same run and is checked again, so it is queued again if the SDKs are still
                // not ready.
                addPendingThirdPartyCustomEvent(CppToJniEvent.CTJE_AppsFlyerEvent, eventName, eventData);
                return;
            }

            Gson gson = new Gson();
            // eventData is parsed as string-to-string; a null or empty eventData gives a null map,
            // and the event is still logged with no values.
            Type type = new TypeToken<Map<String, String>>(){}.getType();
            Map<String, Object> eventValues = new HashMap<String, Object>();
            try {
                Map<String, String> myMap = gson.fromJson(eventData, type);
                if(myMap == null){
                }
                else {
                    // Only purchases get special handling: revenue is sent as a Double, so "4.99"
                    // becomes 4.99. Currency and every other key are passed on unchanged as
                    // strings.
                    if(eventName.compareTo(AFInAppEventType.PURCHASE) == 0) {
                        for (Map.Entry<String, String> entry : myMap.entrySet()) {
                            if(entry.getKey().compareTo(AFInAppEventParameterName.CURRENCY) == 0) {
                                eventValues.put(AFInAppEventParameterName.CURRENCY, entry.getValue());
                            } else if (entry.getKey().compareTo(AFInAppEventParameterName.REVENUE) == 0) {
                                eventValues.put(AFInAppEventParameterName.REVENUE, Double.parseDouble(entry.getValue()));
                            }else{
                                eventValues.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }else{
                        for (Map.Entry<String, String> entry : myMap.entrySet()) {
                            eventValues.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }catch(Exception e) {
                Log.d("AppsFlyer", "ERR. DATA=" + eventName + ", VAL=" + eventData);
                e.printStackTrace();
            }

            AppsFlyerLib.getInstance().logEvent(AppActivity.getInstance(), eventName, eventValues);
        }
    }

    /**
     * Same gating, parsing and queueing as AppsFlyerEventRUNNER, but the event is written into a
     * Bundle for Firebase Analytics.
     */
    public class FirebaseEventRUNNER extends JniRunner{
        @Override
        public void run(String eventName, String eventData) {

            if(AppActivity.getInstance().hasGooglePlayService() == false) {
                return;
            }
            if (AppActivity.getInstance().getProcessEnvironment().compareTo("production") != 0) {
                return;
            }
            if(AppActivity.getInstance().isThirdPartyCustomEventSdkInited() == false) {
                addPendingThirdPartyCustomEvent(CppToJniEvent.CTJE_FirebaseEvent, eventName, eventData);
                return;
            }

            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, String>>(){}.getType();
            Bundle bundle = new Bundle();
            try {
                Map<String, String> myMap = gson.fromJson(eventData, type);
                if(myMap == null){
                }
                else {
                    // The purchase event is renamed to Firebase's "purchase", its currency key
                    // becomes "currency" and its revenue becomes the double "value". Example:
                    // revenue "4.99" is stored as value 4.99.
                    if(eventName.compareTo(AFInAppEventType.PURCHASE) == 0) {
                        // The rename happens before the loop, so even if parsing fails below, the
                        // event is logged under "purchase".
                        eventName = "purchase";

                        for (Map.Entry<String, String> entry : myMap.entrySet()) {
                            if(entry.getKey().compareTo(AFInAppEventParameterName.CURRENCY) == 0) {
                                bundle.putString("currency", entry.getValue());
                            } else if (entry.getKey().compareTo(AFInAppEventParameterName.REVENUE) == 0) {
                                bundle.putDouble("value", Double.parseDouble(entry.getValue()));
                            }else{
                                bundle.putString(entry.getKey(), entry.getValue());
                            }
                        }
                    }else{
                        for (Map.Entry<String, String> entry : myMap.entrySet()) {
                            bundle.putString(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }catch(Exception e) {
                Log.d("Firebase", "ERR. DATA=" + eventName + ", VAL=" + eventData);
                e.printStackTrace();
            }

            AppActivity.getInstance().mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }


    /**
     * Same flow as BindLineRUNNER but for Facebook. No reply is sent when there is no guest id,
     * and the result always uses JTCE_BindFacebookRes.
     */
    public class BindFacebookRUNNER extends JniRunner {
        @Override
        public void run(String eventName, String eventData) {

            if(!LoginHelper.getInstance().getGuestID().isEmpty()) {
                    LoginHelper.getInstance().login(LoginHelper.LOGIN_TYPE.FACEBOOK, "", new LoginHelper.LoginHelperCallback() {
                        @Override
                        public void onSuccess(String id, String name) {
                            Log.v("LoginHelper", "BindFacebookRUNNER: success. RESULT=" + id);
                            NotifyToCppEvent(JniToCppEvent.JTCE_BindFacebookRes, id, LoginHelper.getInstance().getGuestID());
                        }

                        @Override
                        public void onError(String code, String message) {
                            Log.v("LoginHelper", String.format("BindFacebookRUNNER: error. CODE=%s, MSG=%s", code, message));
                            NotifyToCppEvent(JniToCppEvent.JTCE_BindFacebookRes, "error", code);
                        }

                        @Override
                        public void onCancel() {
                            Log.v("LoginHelper", "BindFacebookRUNNER: cancel.");
                            NotifyToCppEvent(JniToCppEvent.JTCE_BindFacebookRes, "error", "cancel");
                        }
                    });
            } else {
                Log.v("LoginHelper", "Not guest.");
            }
        }
    }

    /**
     * eventName picks the action: "setReminder" stores and schedules a daily reminder,
     * "cancelReminder" cancels it, and any other name is ignored.
     */
    public class SetDailyAlarmRUNNER extends JniRunner {
        @Override
        public void run(String eventName, String eventData) {

            if(eventName.equals("setReminder")){
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, String>>(){}.getType();
                // Defaults used for any key that is missing, or that comes after a parse failure:
                // hour 0, empty title and content.
                int hour = 0;
                String Title = "";
                String Content = "";
                try {
                    Map<String, String> myMap = gson.fromJson(eventData, type);
                    if(myMap == null){
                    }
                    else {
                        for (Map.Entry<String, String> entry : myMap.entrySet()) {
                            if(entry.getKey().compareTo("hour") == 0) {
                                // A non-numeric hour throws here; the catch below leaves the
                                // defaults in place, and the reminder is still scheduled.
                                hour = Integer.parseInt(entry.getValue());
                            }else if(entry.getKey().compareTo("Title") == 0) {
                                Title = entry.getValue();
                            }else if(entry.getKey().compareTo("Content") == 0) {
                                Content = entry.getValue();
                            }
                        }
                    }
                }catch(Exception e) {
                    Log.d("Firebase", "ERR. DATA=" + eventName + ", VAL=" + eventData);
                    e.printStackTrace();
                }
                // The hour, title and content are written to LocalData first. The hour then passed
                // to the scheduler is read back from LocalData, not taken from the local variable.
                LocalData localData = new LocalData(AppActivity.getInstance().getApplicationContext());
                localData.set_hour(hour);
                localData.set_title(Title);
                localData.set_content(Content);
                NotificationScheduler.setReminder(AppActivity.getInstance().getApplicationContext(), AlarmReceiver.class, localData.get_hour());

            }else if(eventName.equals("cancelReminder")) {
                NotificationScheduler.cancelReminder(AppActivity.getInstance().getApplicationContext(), AlarmReceiver.class);
            }
        }
    }

    /**
     * Both branches open eventData through WebGameActivity.openWeb; the only difference is the
     * second argument, which is 1 for "LiveGame" and "Vertical" and 0 for every other name.
     */
    public class OpenWebViewRUNNER extends JniRunner {
        @Override
        public void run(String eventName, String eventData)  {
            Log.v("OpenWebViewRUNNER",eventData);
            Log.v("webview data",eventName);

            if (eventName.equals("LiveGame") ||  eventName.equals("Vertical")){
                WebGameActivity.openWeb(1, 1, eventData);
            }else{
                WebGameActivity.openWeb(1, 0, eventData);
            }
        }
    }

    public class ClipboardCopyRUNNER extends JniRunner {
        @Override
        public void run(String eventName, String eventData)  {
            ClipboardManager clipboard = (ClipboardManager) AppActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has no label; the whole eventData becomes the plain-text clipboard content.
            ClipData clip = ClipData.newPlainText(null, eventData);
             clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * eventName "loading" adds an inflated layout over the game view and "cocos" removes it. Any
     * other name does nothing.
     */
    public class OnLoadingPeriodRUNNER extends JniRunner {
        // the loading layout currently shown, so it can be removed later
        private RelativeLayout mLoadingLayout;

        @Override
        public void run(String eventName, String eventData) {

            // A new layout is inflated on every call, but it is only attached on the "loading"
            // path.
            RelativeLayout mRelativeLayout;
            mRelativeLayout = (RelativeLayout) LayoutInflater.from(AppActivity.getInstance()).inflate(R.layout.layout,null, false);
            Log.v("OnLoadingPeriodRUNNER", "OnLoadingPeriodRUNNER: data"+eventName);
            if(eventName.equals("loading")){

                AppActivity.getInstance().mFrameLayout.addView(mRelativeLayout);
                mLoadingLayout = mRelativeLayout;

            }else{
                if(eventName.equals("cocos")){
                    Log.v("OnLoadingPeriodRUNNER", "Close");

                    // The null check makes a "cocos" call without an earlier "loading", or a
                    // repeated "cocos", do nothing.
                    if (mLoadingLayout != null) {
                        AppActivity.getInstance().mFrameLayout.removeView(mLoadingLayout);
                        mLoadingLayout = null;
                    }
                }
            }
        }
    }

    /**
     * eventData is JSON with vip, accountId and nickName. These are joined into the chat visitor
     * name, for example vip "3", accountId "1001", nickName "Ann" gives "V3#1001-Ann". A missing
     * field shows up as the text null.
     */
    public class ZopimSetUserInfoRUNNER extends JniRunner {
        @Override
        public void run(String eventName, String eventData) {
            Gson gson = new Gson();
            Info obj = gson.fromJson(eventData, Info.class);

            Log.v("ZopimSetUserInfoRUNNER", "...");

            VisitorInfo vi = VisitorInfo
                    .builder()
                    .withName("V" + obj.vip + "#" + obj.accountId + "-" + obj.nickName)
                    .build();
            // The completion callback is null, so nothing is told whether the update succeeded and
            // no reply goes to C++.
            Chat.INSTANCE.providers().profileProvider().setVisitorInfo(vi, null);
        }

        public class Info {
            String vip;
            String accountId;
            String nickName;
        }
    }

    /**
     * Opens the chat screen with the pre-chat form turned off, so the visitor goes straight into
     * the conversation; both arguments are ignored.
     */
    public class OpenZopimChatRUNNER extends JniRunner {
        @Override
        public void run(String eventName, String eventData) {
            ChatConfiguration chatConfiguration = ChatConfiguration.builder()
                    .withPreChatFormEnabled(false)
                    .build();

            MessagingActivity.builder()
                    .withEngines(ChatEngine.engine())
                    .show(AppActivity.getInstance(), chatConfiguration);
        }
    }

    public class ReqExternalWritePermissionRUNNER extends JniRunner {
        @Override
        public void run(String eventName, String eventData) {
            // Request code 100 is answered in onRequestPermissionsResult, which replies to C++
            // with success or failure.
            ActivityCompat.requestPermissions(AppActivity.getInstance(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    /**
     * Installs a downloaded APK from the Download directory. A non-empty eventName sets the file
     * name; an empty one keeps the name from the previous call.
     */
    public class AutoInstallAPKRUNNER extends JniRunner {
        @Override
        public void run(String eventName, String eventData) {

            if(!"".equals(eventName))
                ApkName = "/" + eventName;
            // From Android O on, installing needs the per-app install-packages permission. Request
            // code 101 resumes in onRequestPermissionsResult, which reads ApkName again, so the
            // name must be set before the request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean isPermissionEnabled = AppActivity.getInstance().getPackageManager().canRequestPackageInstalls();
                if (isPermissionEnabled == false) {
                    ActivityCompat.requestPermissions(AppActivity.getInstance(),
                            new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 101);
                }else{
                    installApk();
                }
            }else{
                installApk();
            }
        }
    }

    /**
     * Shared between AutoInstallAPKRUNNER and installApk, including the permission-callback path,
     * and always stored with a leading slash.
     */
    private String ApkName;

    /**
     * Tells C++ that the file-permission step has ended; data and value are both empty.
     */
    public void OnPermissionEnd() {
        NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_FilePermission, "", "");
    }

    public class GetuuidExceptionRUNNER extends JniRunner {
        @Override
        public void run(String eventName, String eventData) {
            if (AppActivity.getInstance().getUUIDErrorString() != "") {

                // Sends AppActivity's stored uuid error string tagged "GetUUIDErrorMsg"; when the
                // check fails, C++ receives nothing.
                NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_GetuuidErrorMsg, "GetUUIDErrorMsg", AppActivity.getInstance().getUUIDErrorString());
            }
        }
    }

    public class VigorPaymentRUNNER extends JniRunner{
        @Override
        public void run(String eventName, String eventData) {

        }
    }

    public class VigorQuickPayRUNNER extends JniRunner{
        @Override
        public void run(String eventName, String eventData) {
        }
    }

    public class GetMyFBPictureRUNNER extends JniRunner{
        @Override
        public void run(String eventName, String eventData) {
            Log.v("GetMyFbPicture","GetMyFbPicture");
            // The URL is inserted into the JSON template exactly as returned, so a null result
            // becomes the text null inside the url field. The reply value is null, not empty.
            String result = LoginHelper.getInstance().getPictureUrl(LoginHelper.LOGIN_TYPE.FACEBOOK);
            String jsonData = String.format("{\"data\":{\"url\":\"%s\"}}", result);
            NotifyToCppEvent(JniToCppEvent.JTCE_GetMyFBPicture, jsonData, null);
        }
    }

    public class GetFBFriendListRUNNER extends JniRunner{
        @Override
        public void run(String eventName, String eventData) {
            Log.v("GetFBFriendListRUNNER","GetFBFriendListRUNNER");
        }
    }

    /**
     * Logs in with the provider named by eventName and always replies on the success or failure
     * code.
     */
    public class VigorLoginRUNNER extends JniRunner {
        /**
         * Serialized by Gson into the success reply, giving {"id":...,"name":...}.
         */
        public class LoginResult {
            String id;
            String name;
        }
        @Override
        public void run(String eventName, String eventData) {
            LoginHelper.LOGIN_TYPE type;

            switch (eventName) {
                case "guest":
                    type = LoginHelper.LOGIN_TYPE.GUEST;
                    break;

                case "facebook":
                    type = LoginHelper.LOGIN_TYPE.FACEBOOK;
                    break;

                case "line":
                    type = LoginHelper.LOGIN_TYPE.LINE;
                    break;

                // Unknown names are not rejected; they fall back to a guest login, so C++ still
                // gets a reply.
                default:
                    Log.v("LoginHelper", "VigorLoginRUNNER:run: unknown type. TYPE=" + eventName);
                    type = LoginHelper.LOGIN_TYPE.GUEST;
            }

            LoginHelper.getInstance().login(type, "", new LoginHelper.LoginHelperCallback() {
                @Override
                public void onSuccess(String id, String name) {
                    Log.v("LoginHelper", "VigorLoginRUNNER: success. RESULT=" + id);
                    LoginResult result = new LoginResult();
                    result.id = id;
                    result.name = name;
                    // The reply echoes the provider name C++ sent, including an unknown name that
                    // fell back to guest.
                    NotifyToCppEvent(JniToCppEvent.JTCE_LoginSuccess, eventName, new Gson().toJson(result));
                }

                @Override
                public void onError(String code, String message) {
                    Log.v("LoginHelper", String.format("VigorLoginRUNNER: error. CODE=%s, MSG=%s", code, message));
                    // On error data is the error code and value the message; a cancel uses the
                    // fixed pair "cancel" and "login_cancel".
                    NotifyToCppEvent(JniToCppEvent.JTCE_LoginFailed, code, message);
                }

                @Override
                public void onCancel() {
                    Log.v("LoginHelper", "VigorLoginRUNNER: cancel.");
                    NotifyToCppEvent(JniToCppEvent.JTCE_LoginFailed, "cancel", "login_cancel");
                }
            });
        }
    }

    public class VigorInitializeRUNNER extends JniRunner {
        @Override
        public void run(String eventName, String eventData) {
            // The "Done." reply is sent as soon as initialize returns; nothing here waits for any
            // later result from it.
            LoginHelper.getInstance().initialize();
            NotifyToCppEvent(JniToCppEvent.JTCE_VigorInitFinish, "", "Done.");
        }
    }

    /**
     * Builds the path as external storage + "/Download" + ApkName; for example, ApkName
     * "/game.apk" gives <storage>/Download/game.apk. If the file is missing, it returns without
     * telling C++.
     */
    public void installApk(){

        String SD_PATH = Environment.getExternalStorageDirectory().getPath() + "/Download";
        String APK_PATH = SD_PATH + ApkName;

        File apkFile = new File(APK_PATH);
        if (!apkFile.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //兼容7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Uri contentUri = FileProvider.getUriForFile(AppActivity.getInstance(), "com.cs.FHM95.fileProvider", apkFile);

            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            List<ResolveInfo> resInfoList = AppActivity.getInstance().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                AppActivity.getInstance().grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

        }
        else{
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        Log.v("northwind.uuid","AppActivity.getInstance().startActivity(intent);");
        AppActivity.getInstance().startActivity(intent);

        // The process is killed right after the installer is started, so nothing that runs after
        // installApk returns will execute.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Request codes 100 and 101 match the requests made by the storage and install runners; any
     * other code is ignored. An empty grantResults, as after an interrupted request, counts as
     * denied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_ReqWriteExternalSuccess, "", "");
                }else{
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_ReqWriteExternalFailed, "", "");
                }
                break;
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    installApk();
                }
                else {
                    // When the install permission is denied, the system settings page for allowing
                    // unknown sources is opened for this package. Its result arrives under
                    // AppActivity.UNKNOWN_SOURCES_REQUEST_CODE, not here.
                    Uri selfPackageUri = Uri.parse("package:" + AppActivity.getInstance().getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, selfPackageUri);
                    AppActivity.getInstance().startActivityForResult(intent, AppActivity.UNKNOWN_SOURCES_REQUEST_CODE);
                }

                break;
        }
    }

    /**
     * Every reply to C++ goes through here. It is posted to the GL thread, so any thread may call
     * it. The call is dropped without notice when there is no activity, and exceptions are only
     * printed.
     */
    public void NotifyToCppEvent(final int event, final String data, final String value){
        try {
            if (AppActivity.getInstance() != null) {
                AppActivity.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AppActivity.NotifyToCpp(event, data, value);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a modal notice with eventData as its message. Pressing the button sends JTCE_ShowAlert
     * with the fixed pair "JTCE_ShowAlert" and "DownloadApk".
     */
    public class ShowAlertRUNNER extends JniRunner{
        @Override
        public void run(String eventName, String eventData) {
            Log.d("ShowAlertRUNNER", "DATA="+eventName+", VAL="+eventData);
            AlertDialog dialog = new AlertDialog.Builder(AppActivity.getInstance())
                    .setTitle("Notice")
                    .setMessage(eventData)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_ShowAlert, "JTCE_ShowAlert", "DownloadApk");
                        }})
                    .setIcon(android.R.drawable.ic_dialog_alert).show();

            // The message view and the button exist only after show(), so the centering has to
            // happen after the dialog is shown.
            TextView messageText = dialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);

            Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            okButton.setLayoutParams(layoutParams);
        }
    }





    /**
     * Returns false when there is no connectivity service or no active network, and true only when
     * the active network reports it is connected.
     */
    public boolean isNetworkConnected() {
        boolean isConnected = false;
        ConnectivityManager connManager = (ConnectivityManager) AppActivity.getInstance().getSystemService(AppActivity.getInstance().CONNECTIVITY_SERVICE);

        if (connManager == null) {
            isConnected = false;
        } else {
            NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                isConnected = true;
            }
        }

        return isConnected;
    }

    /**
     * Deletes any old copy of the update APK, then downloads a fresh one with DownloadManager from
     * the update URL after replaceUrlDomain, saving it into the public Downloads directory.
     */
    public void AutoInstallAPK(){

        String SD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        String APK_PATH = SD_PATH + "fhm99.apk";

        Uri apkUri = Uri.parse("file://" + APK_PATH);
        File file = new File(APK_PATH);
        if(file.exists()){
            file.delete();
        }


        Log.d("nativeHelper", "replaceUrlDomain");
        String domain = AppActivity.getInstance().replaceUrlDomain(AppActivity.getInstance().getString(R.string.update_app_url));

        Log.d("nativeHelper", "replaceUrlDomain: 取得的 domain：" + domain);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(domain));
        request.setDescription(AppActivity.getInstance().getString(R.string.notification_description));
        request.setTitle(AppActivity.getInstance().getString(R.string.app_name));
        request.setDestinationUri(apkUri);
        final DownloadManager manager = (DownloadManager) AppActivity.getInstance().getSystemService(AppActivity.getInstance().DOWNLOAD_SERVICE);
        long downloadId = manager.enqueue(request);

        // ACTION_DOWNLOAD_COMPLETE is broadcast for every download, so the id check keeps this
        // receiver to its own download. It unregisters itself on both the failure and the success
        // path.
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                // A query that returns no row counts as a failed download, as does any status
                // other than successful.
                boolean isSuccessful = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                cursor.close();
                if (!isSuccessful) {
                    AppActivity.getInstance().unregisterReceiver(this);
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.setDataAndType(FileProvider.getUriForFile(context, "com.cs.FHM95.fileProvider", file), manager.getMimeTypeForDownloadedFile(downloadId));
                } else {
                    install.setDataAndType(apkUri,manager.getMimeTypeForDownloadedFile(downloadId));
                }
                // On success the installer is started, the receiver is removed and the activity is
                // finished.
                AppActivity.getInstance().startActivity(install);
                AppActivity.getInstance().unregisterReceiver(this);
                AppActivity.getInstance().finish();
            }
        };
        //註冊monitoring download status
        AppActivity.getInstance().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        if(!file.exists())
            return;


        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(FileProvider.getUriForFile(AppActivity.getInstance(), "com.cs.FHM95.fileProvider", file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        AppActivity.getInstance().startActivity(intent);

        Log.v("northwind.uuid","AppActivity.getInstance().startActivity(intent);");
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    /**
     * Entry point from C++. data and value arrive in the runner as eventName and eventData, and
     * the runner runs later on the UI thread, not during this call.
     */
    public void CallFromCppEvent(final int event, final String data, final String value) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JniRunner runner = runners.get(event);
                if (runner != null) {
                    runner.run(data, value);
                } else {
                    Log.v("vigor_notify", "CallFromCppEvent: not found. event=" + event);
                }
            }
        });
    }

    /**
     * Synchronized with FirePendingThirdPartyCustomEvents so that queueing and replay do not
     * interleave on the shared list.
     */
    private synchronized void addPendingThirdPartyCustomEvent(int event, String data, String value) {
        CppEventData eventData = new CppEventData();
        eventData.Construct(data, value);
        eventData.event = event;
        mCppEventDataList.add(eventData);
    }

    /**
     * Every queued event is posted back through CallFromCppEvent in arrival order. The runners
     * only run after this method returns, so the clear below cannot remove an event that a runner
     * queues again.
     */
    public synchronized void FirePendingThirdPartyCustomEvents() {
        if(mCppEventDataList.size() < 1) {
            return;
        }

        for(int i=0; i<mCppEventDataList.size(); i++) {
            CppEventData tmp = mCppEventDataList.get(i);
            CallFromCppEvent(tmp.event, tmp.data, tmp.value);
        }

        mCppEventDataList.clear();
    }

    /**
     * Gson turns these field names into the JSON keys sent by GetBuildInfoReqRUNNER.
     */
    public class DeviceBuildInfo {
        public String appVersion; // well, versionname is a string
        public String deviceInfo;
    }

    /**
     * One queued command: event is the command code, and data and value are the two strings to
     * pass back to CallFromCppEvent. Construct does not set event.
     */
    public class CppEventData {
        public int event;
        public String data;
        public String value;
        void Construct(String data, String value) {
            this.data = data;
            this.value = value;
        }
    }

    /**
     * Base type for every command handler; run gets the two strings C++ sent, in the same order.
     */
    public abstract class JniRunner {
        abstract public void run(String eventName, String eventData);
    }

    private static NativeHelper INSTANCE = null;
    /**
     * Keyed by command code; it is written only in the constructor and read in CallFromCppEvent.
     */
    private SparseArray<JniRunner> runners = new SparseArray<>();

    // used for Firebase/AppsFlyer, in the order the events came
    private List<CppEventData> mCppEventDataList = new ArrayList<CppEventData>();
}
