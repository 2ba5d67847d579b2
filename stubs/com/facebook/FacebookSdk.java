// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here). Its request codes start at
// 0xface, as the real SDK's do by default.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static final int CALLBACK_REQUEST_CODE_OFFSET = 0xface;
    private static final int REQUEST_CODE_COUNT = 100;

    public static void sdkInitialize(Context applicationContext) {
        // The real SDK reads its application id here; the stand-in needs nothing.
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= CALLBACK_REQUEST_CODE_OFFSET
                && requestCode < CALLBACK_REQUEST_CODE_OFFSET + REQUEST_CODE_COUNT;
    }
}
