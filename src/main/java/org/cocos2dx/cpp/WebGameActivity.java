/*
 * openWeb puts the URL and the orientation into an Intent and starts this activity from
 * AppActivity's instance; onCreate reads them back, fixes the orientation and loads the page in a
 * WebView that fills the screen.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web game page over the game, in portrait or landscape.
 */
public class WebGameActivity extends Activity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_PORTRAIT = "portrait";

    /**
     * Opens url over the game: in portrait when portrait is 1, in landscape when it is 0. The
     * screen is the same for every type.
     */
    public static void openWeb(int type, int portrait, String url) {
        // Depends on AppActivity.getInstance() having been set by that activity's onCreate.
        Intent intent = new Intent(AppActivity.getInstance(), WebGameActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Only 1 means portrait; 0, 2 or any other value opens in landscape.
        intent.putExtra(EXTRA_PORTRAIT, portrait == 1);

        AppActivity.getInstance().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the extra is missing the page opens in landscape.
        setRequestedOrientation(getIntent().getBooleanExtra(EXTRA_PORTRAIT, false)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, links the page follows load in this WebView and are not
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
