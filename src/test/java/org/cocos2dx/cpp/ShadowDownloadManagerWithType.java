/*
 * Extends Robolectric's DownloadManager shadow so that a download it knows reports the APK MIME
 * type, while an unknown id still gives null.
 */
package org.cocos2dx.cpp;

import android.app.DownloadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Robolectric's DownloadManager keeps no MIME type; this one answers the type the update server
 * sends for an APK.
 */
@Implements(DownloadManager.class)
public class ShadowDownloadManagerWithType extends ShadowDownloadManager {

    static final String APK_TYPE = "application/vnd.android.package-archive";

    @Implementation
    protected String getMimeTypeForDownloadedFile(long id) {
        // getRequest is null for an id that was never enqueued. Every known id gets the APK type,
        // whatever file it downloads.
        return getRequest(id) == null ? null : APK_TYPE;
    }
}
