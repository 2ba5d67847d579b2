/*
 * Checks how the game installs APKs and gets the permissions for it, using Robolectric's package
 * manager, DownloadManager and process shadows. Event 17 installs an APK from the public Download
 * folder, asking for the install permission first if it is missing, and event 18 asks for
 * write-storage permission. AutoInstallAPK enqueues a download and opens the installer when its
 * completion broadcast reports success. The @Before here runs after AppTest's launch, since JUnit
 * runs superclass @Before methods first.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

public class InstallTest extends AppTest {

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps the roots it found for the process; each test has its own storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so it is reached by reflection and cleared to drop roots
        // worked out for an earlier test's storage.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // As on a device, the public Download folder lies in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @Test
    public void installsADownloadedApkWithInstallPermission() throws Exception {
        // With install permission already given, event 17 skips the permission request.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        send(17, "absent.apk", "");
        // A file that does not exist starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        downloadApk("game.apk");
        send(17, "game.apk", "");

        // The file is created under external storage, which launch's setup made the public
        // Download folder, so event 17 finds it.
        assertInstallerOpened("game.apk");
    }

    @Test
    public void installPermissionIsAskedForThenGrantedOrRefused() throws Exception {
        downloadApk("game.apk");
        send(17, "game.apk", "");

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without install permission, event 17 asks for REQUEST_INSTALL_PACKAGES with request code
        // 101.
        assertEquals(101, request.requestCode);
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, request.requestedPermissions[0]);

        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertInstallerOpened("game.apk");

        // A refusal opens the unknown-sources settings for this package with request code 102,
        // AppActivity.UNKNOWN_SOURCES_REQUEST_CODE.
        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(102, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals("package:com.cs.FHM95", settings.intent.getDataString());

        // The result goes through AppActivity.onActivityResult, which matches code 102, calls
        // NativeHelper.OnPermissionEnd and so produces event 24 with empty data and value.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals("(24, , )", last());
    }

    @Test
    public void writePermissionGrantedOrRefused() {
        send(18, "", "");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Event 18 asks for WRITE_EXTERNAL_STORAGE with request code 100; a grant is answered with
        // event 13 and a refusal with 14.
        assertEquals(100, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("(13, , )", last());
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("(14, , )", last());
    }

    @Test
    public void downloadsTheUpdateAndInstallsItWhenComplete() {
        NativeHelper.getInstance().AutoInstallAPK();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("https://update.example.com/fhm99.apk", request.getUri().toString());
        // The download is written into the public Downloads folder under the APK's name.
        String apk = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/fhm99.apk";
        assertEquals(Uri.parse("file://" + apk), request.getDestination());
        assertEquals("FHM99", request.getTitle().toString());
        assertEquals("Downloading the new version", request.getDescription().toString());

        // The shadow numbers downloads from 0, so a broadcast for id 1 belongs to some other
        // download and is ignored.
        completeDownload(1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A completion only counts when the download's status is successful.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        completeDownload(0);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The file is offered through the app's FileProvider under the download root, with read
        // permission granted, so the installer can open it.
        assertEquals("content://com.cs.FHM95.fileProvider/download/fhm99.apk", installer.getDataString());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(ShadowDownloadManagerWithType.APK_TYPE, installer.getType());
        // The activity finishes after handing over to the installer.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedUpdateDownloadOpensNoInstaller() {
        NativeHelper.getInstance().AutoInstallAPK();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The failed status is set before the completion broadcast arrives.
        shadowOf(shadowOf(manager).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);

        completeDownload(0);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    private void completeDownload(long id) {
        // Stands in for DownloadManager announcing that download id has completed.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    private static void downloadApk(String apkName) throws Exception {
        // Matches the public Download folder set up in forgetFileProviderRoots.
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        downloads.mkdirs();
        new File(downloads, apkName).createNewFile();
    }

    private void assertInstallerOpened(String apkName) {
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("content://com.cs.FHM95.fileProvider/download/" + apkName, installer.getDataString());
        assertEquals(ShadowDownloadManagerWithType.APK_TYPE, installer.getType());
        // Opening the installer from event 17 also kills the app's process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Killed processes are cleared so a second check in the same test starts fresh.
        ShadowProcess.clearKilledProcesses();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
