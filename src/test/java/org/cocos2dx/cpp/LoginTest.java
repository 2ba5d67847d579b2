/*
 * Checks the logins and account bindings the game starts with C++ events, with each sign-in screen
 * answered through Robolectric's activity results. Event 1 initializes the login SDKs, event 2
 * logs in with the type given in data, events 5 and 14 bind Facebook and LINE to a guest account,
 * and events 6 and 15 ask for the profile pictures. A login is answered with 2, a failure with 3,
 * and binding and picture results with 111 to 114.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.facebook.FacebookActivity;
import com.linecorp.linesdk.auth.LineAuthenticationActivity;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class LoginTest extends AppTest {

    /**
     * The reply expected for a guest login; %s is the device id, and the name is always empty.
     */
    private static final String GUEST = "(2, guest, {\"id\":\"%s\",\"name\":\"\"})";

    @Test
    public void guestLoginReadsTheEnvironmentsIdFile() throws Exception {
        // Each environment reads its own id file: no prefix in production, Develop_ in program,
        // Test_ in testing.
        String[][] files = {{"production", ""}, {"program", "Develop_"}, {"testing", "Test_"}};
        for (String[] file : files) {
            setField(AppActivity.class, activity, "processEnvironment", file[0]);
            // The JSON has a line break inside it, so the reader has to cope with JSON spread over
            // more than one line.
            writeFile(file[1] + LoginHelper.GUEST_FILE_NAME, "{\"deviceID\":\n\"id-" + file[0] + "\"}");
            send(2, "guest", "");
            assertEquals(String.format(GUEST, "id-" + file[0]), last());
        }
    }

    @Test
    public void guestWithoutIdFileTakesTheGamesUuid() {
        send(2, "apple", "");
        String id = LoginHelper.getInstance().getGuestID();
        // With no id file, the guest id is a 36-character UUID-shaped string.
        assertTrue(id.matches("[0-9a-f-]{36}"));
        // The reply's data repeats the login type sent, here "apple", instead of "guest".
        assertEquals(String.format(GUEST, id).replace("guest", "apple"), last());
    }

    @Test
    public void guestLoginFailures() throws Exception {
        // Truncated JSON is answered with a failure saying the file could not be parsed.
        writeFile(LoginHelper.GUEST_FILE_NAME, "{\"deviceID\":");
        send(2, "guest", "");
        assertEquals("(3, V3, parse exception.)", last());

        setField(AppActivity.class, activity, "processEnvironment", "staging");
        send(2, "guest", "");
        // An environment other than the three known ones fails the guest login and names that
        // environment in the message.
        assertEquals("(3, V2, guestLogin: wrong. ENV=staging)", last());
    }

    @Test
    public void facebookLogin() {
        send(2, "facebook", "");
        // Before event 1 has initialized the SDKs, a Facebook login fails at once.
        assertEquals("(3, V3, facebook not initialized.)", last());

        send(1, "", "");
        send(2, "facebook", "");
        answer(Activity.RESULT_OK, facebookUser("fb-7", "Alice"));
        assertEquals("(2, facebook, {\"id\":\"fb-7\",\"name\":\"Alice\"})", last());

        send(2, "facebook", "");
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("(3, cancel, login_cancel)", last());

        send(2, "facebook", "");
        answer(Activity.RESULT_OK, new Intent().putExtra(FacebookActivity.EXTRA_ERROR, "network down"));
        // An SDK error is reported under 901001 with the exception's text.
        assertEquals("(3, 901001, com.facebook.FacebookException: network down)", last());
    }

    @Test
    public void lineLoginThroughBrowserOrLineApp() {
        send(1, "", "");
        send(2, "line", "");
        // With the LINE app not installed, sign-in goes through the browser and the request says
        // so with EXTRA_LINE_APP_AUTH false.
        assertFalse(answerLine(lineUser("SUCCESS", "U1", "Bob", null)).getBooleanExtra(LineAuthenticationActivity.EXTRA_LINE_APP_AUTH, true));
        assertEquals("(2, line, {\"id\":\"U1\",\"name\":\"Bob\"})", last());

        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(activity.getPackageManager()).installPackage(line);
        send(2, "line", "");
        // Once the LINE package is installed, the request asks for app sign-in; null answers it
        // without data.
        assertTrue(answerLine(null).getBooleanExtra(LineAuthenticationActivity.EXTRA_LINE_APP_AUTH, false));
    }

    @Test
    public void lineLoginFailures() {
        send(1, "", "");
        // Columns are response code, access token, display name, user id and the expected reply; a
        // successful response with any of token, name or id empty still fails.
        String[][] cases = {
                {"SUCCESS", "", "Bob", "U1", "(3, V4, onActivityResult: empty access token.)"},
                {"SUCCESS", "tok", "", "U1", "(3, V4, onActivityResult: empty name.)"},
                {"SUCCESS", "tok", "Bob", "", "(3, V4, onActivityResult: empty id.)"},
                {"CANCEL", "", "", "", "(3, cancel, login_cancel)"},
                {"AUTHENTICATION_AGENT_ERROR", "", "", "", "(3, cancel, login_cancel)"},
                {"SERVER_ERROR", "", "", "", "(3, V5, SERVER_ERROR)"}};
        for (String[] c : cases) {
            send(2, "line", "");
            // lineUser puts in "token-" + id, and this putExtra replaces it with the token from
            // the row.
            answerLine(lineUser(c[0], c[3], c[2], null).putExtra(LineAuthenticationActivity.EXTRA_ACCESS_TOKEN, c[1]));
            assertEquals(c[4], last());
        }
    }

    @Test
    public void bindingNeedsAGuestAndReportsTheSignIn() {
        send(1, "", "");
        send(5, "", "");
        send(14, "", "");
        // Before any guest login, binding starts no sign-in screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Only the one message that has arrived so far is in received; the binding attempts added
        // nothing.
        assertEquals(1, received.size());

        send(2, "guest", "");
        String guest = LoginHelper.getInstance().getGuestID();
        send(5, "", "");
        answer(Activity.RESULT_OK, facebookUser("fb-7", "Alice"));
        // A successful bind replies with the new account's id in data and the guest id in value.
        assertEquals("(111, fb-7, " + guest + ")", last());
        send(5, "", "");
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("(111, error, cancel)", last());
        send(5, "", "");
        answer(Activity.RESULT_OK, new Intent().putExtra(FacebookActivity.EXTRA_ERROR, "denied"));
        // A failed bind puts "error" in data and the error code in value.
        assertEquals("(111, error, 901001)", last());

        send(14, "", "");
        answerLine(lineUser("SUCCESS", "U1", "Bob", null));
        assertEquals("(113, U1, " + guest + ")", last());
        send(14, "", "");
        answerLine(lineUser("CANCEL", "", "", null));
        assertEquals("(113, error, cancel)", last());
        send(14, "", "");
        // LINE errors other than a cancel are reported as V5.
        answerLine(lineUser("NETWORK_ERROR", "", "", null));
        assertEquals("(113, error, V5)", last());
    }

    @Test
    public void facebookPictureAfterLogin() {
        send(6, "", "");
        // Before a Facebook login the picture URL is empty, and value is the text "null".
        assertEquals("(112, {\"data\":{\"url\":\"\"}}, null)", last());

        send(1, "", "");
        send(2, "facebook", "");
        answer(Activity.RESULT_OK, facebookUser("fb-7", "Alice"));
        send(6, "", "");
        // After login, the URL is the Graph picture address for the signed-in id at 100 by 100.
        assertEquals("(112, {\"data\":{\"url\":\"https://graph.facebook.com/fb-7/picture?width=100&height=100\"}}, null)", last());
    }

    @Test
    public void linePictureOfTheSignedInUser() throws Exception {
        // Asking before any LINE login is answered with SERVER_ERROR in value.
        sendAndAwait(15, "(114, , SERVER_ERROR)");

        send(1, "", "");
        send(2, "line", "");
        answerLine(lineUser("SUCCESS", "U1", "Bob", null));
        // A signed-in user without a picture is answered with "empty".
        sendAndAwait(15, "(114, , empty)");

        send(2, "line", "");
        answerLine(lineUser("SUCCESS", "U1", "Bob", "https://profile.line-scdn.net/U1"));
        sendAndAwait(15, "(114, https://profile.line-scdn.net/U1, )");
    }

    private void sendAndAwait(int event, String expected) throws InterruptedException {
        int count = received.size();
        send(event, "", "");
        // The reply does not arrive during send's idle, so this polls for up to 500 × 10 ms (five
        // seconds) until a new message comes in.
        for (int i = 0; i < 500 && received.size() == count; i++) {
            Thread.sleep(10);
        }
        assertEquals(expected, last());
    }

    // The sign-in screen answers the request it was started with; returns that request.
    private Intent answer(int resultCode, Intent data) {
        // Takes the next started-for-result request and delivers the answer to the activity, which
        // passes it to LoginHelper.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
        return started.intent;
    }

    private Intent answerLine(Intent data) {
        // Only peeks, so answer can still take the same request.
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        if (data != null) {
            // The answer carries the request's channel id, so it matches the request that started
            // sign-in.
            data.putExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID, request.getStringExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID));
        }
        return answer(Activity.RESULT_OK, data);
    }

    private static Intent facebookUser(String id, String name) {
        // The access token is "token-" + id.
        return new Intent().putExtra(FacebookActivity.EXTRA_USER_ID, id).putExtra(FacebookActivity.EXTRA_NAME, name)
                .putExtra(FacebookActivity.EXTRA_ACCESS_TOKEN, "token-" + id);
    }

    private static Intent lineUser(String code, String id, String name, String picture) {
        // The access token defaults to "token-" + id; a null picture leaves the profile without
        // one.
        return new Intent().putExtra(LineAuthenticationActivity.EXTRA_RESPONSE_CODE, code)
                .putExtra(LineAuthenticationActivity.EXTRA_USER_ID, id).putExtra(LineAuthenticationActivity.EXTRA_DISPLAY_NAME, name)
                .putExtra(LineAuthenticationActivity.EXTRA_ACCESS_TOKEN, "token-" + id).putExtra(LineAuthenticationActivity.EXTRA_PICTURE_URL, picture);
    }

    private void writeFile(String name, String text) throws Exception {
        // The app's files directory is where the guest login reads the id files.
        try (FileWriter writer = new FileWriter(new File(activity.getFilesDir(), name))) {
            writer.write(text);
        }
    }
}
