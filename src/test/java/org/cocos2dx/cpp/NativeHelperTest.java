/*
 * Tests the native-helper events one by one. Each test calls send with an event number, a data
 * string and a value string. It then checks either the answer the game's C++ side received, read
 * through received and last in the "(event, data, value)" form that ShadowAppActivity.NotifyToCpp
 * records, or the Android state the event changed (clipboard, dialog, overlay, MediaStore).
 * Network status is checked by calling NativeHelper.isNetworkConnected directly while the shadow
 * connectivity manager's active network is swapped.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NativeHelperTest extends AppTest {

    @Test
    public void buildInfoNamesVersionAndDevice() {
        // Event 13 is answered under event 12. Its deviceInfo joins manufacturer, model and
        // release with single spaces, followed by the fixed suffix in the expected string.
        send(13, "", "");

        assertEquals("(12, , {\"appVersion\":\"1.0.36\",\"deviceInfo\":\"" + Build.MANUFACTURER + " " + Build.MODEL + " "
                + Build.VERSION.RELEASE + " VANILLA_ICE_CREAM\"})", last());
    }

    @Test
    public void deletingTheUuidFileAndItsError() {
        MediaStoreDownloads downloads = new MediaStoreDownloads();
        // Registering under MediaStore.AUTHORITY routes the app's content-resolver calls for
        // MediaStore URIs, including Downloads, to this provider, so the test can see or refuse
        // the delete.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, downloads);

        send(27, "", "");
        // Event 27 deletes from Downloads' external URI, passing the guest file name as the only
        // selection argument, so deleted reads "<uri> <name>".
        assertEquals(MediaStore.Downloads.EXTERNAL_CONTENT_URI + " " + LoginHelper.GUEST_FILE_NAME, downloads.deleted);
        // After a successful delete, event 16 sends nothing. After the refused delete below, it
        // reports the SecurityException's message as the value of event 66.
        send(16, "", "");
        assertTrue(received.isEmpty());

        // refuse makes the next delete throw SecurityException("not the owner"). That message
        // reaches the C++ side unchanged.
        downloads.refuse = true;
        send(27, "", "");
        send(16, "", "");
        assertEquals("(66, GetUUIDErrorMsg, not the owner)", last());
    }

    @Test
    public void loadingOverlayComesAndGoes() {
        // Event 21 with "loading" puts a RelativeLayout overlay at index 0 of the frame layout.
        // With "cocos" it removes it, leaving no children at all.
        send(21, "loading", "");
        assertTrue(activity.mFrameLayout.getChildAt(0) instanceof RelativeLayout);

        send(21, "cocos", "");
        assertEquals(0, activity.mFrameLayout.getChildCount());
    }

    @Test
    public void copiesToTheClipboard() {
        // Event 22 copies its value, not its data, into the primary clip's first item.
        send(22, "", "invite code 42");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void alertShowsTheMessageAndAnswersOk() {
        // Event 25 shows a dialog titled Notice with the value as its centred message. Pressing OK
        // answers with event 25, JTCE_ShowAlert and DownloadApk.
        send(25, "", "A new version is out");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("A new version is out", message.getText().toString());
        assertEquals(Gravity.CENTER, message.getGravity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("(25, JTCE_ShowAlert, DownloadApk)", last());
    }

    @Test
    public void unknownEventSendsNothing() {
        send(99, "", "");

        assertTrue(received.isEmpty());
    }

    @Test
    public void networkCountsOnlyWhenConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as connected.
        assertTrue(NativeHelper.getInstance().isNetworkConnected());

        // A network that exists but whose state is DISCONNECTED does not count, and neither does
        // having no active network at all (null).
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NativeHelper.getInstance().isNetworkConnected());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NativeHelper.getInstance().isNetworkConnected());
    }

    /** MediaStore's Downloads, refusing to delete what this app does not own when told so. */
    static class MediaStoreDownloads extends ContentProvider {
        /**
         * When true, delete throws instead of recording, as MediaStore does for a file the app
         * does not own.
         */
        boolean refuse = false;
        /**
         * The last successful delete as the URI, a space and the selection arguments joined by
         * commas. It stays null until a delete succeeds.
         */
        String deleted = null;

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            if (refuse) {
                throw new SecurityException("not the owner");
            }
            deleted = uri + " " + String.join(",", args);
            return 1;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
