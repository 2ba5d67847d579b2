/*
 * Checks the support chat and the web game screen, both opened by C++ events. Event 19 opens the
 * messaging screen, event 20 names the chat visitor from the player JSON, and event 23 opens
 * WebGameActivity with the game name in data and the URL in value.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import zendesk.chat.Chat;
import zendesk.chat.ChatConfiguration;
import zendesk.messaging.MessagingActivity;

public class ChatAndWebTest extends AppTest {

    @Test
    public void supportChatOpensWithoutPreChatForm() {
        send(19, "", "");

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagingActivity.class.getName(), chat.getComponent().getClassName());
        // The started Intent carries the configurations list, and the first entry is the chat
        // configuration.
        List<?> configurations = (List<?>) chat.getSerializableExtra(MessagingActivity.EXTRA_CONFIGURATIONS);
        assertFalse(((ChatConfiguration) configurations.get(0)).isPreChatFormEnabled());
    }

    @Test
    public void chatVisitorIsNamedAfterThePlayer() {
        send(20, "", "{\"vip\":\"3\",\"accountId\":\"1001\",\"nickName\":\"Neo\"}");

        // The name is built as "V" + vip + "#" + accountId + "-" + nickName, so vip 3, account
        // 1001 and nickname Neo give "V3#1001-Neo".
        assertEquals("V3#1001-Neo", Chat.INSTANCE.providers().profileProvider().getVisitorInfo().getName());
    }

    @Test
    public void webViewShowsThePageInItsOrientation() {
        // Each row is the game name sent as data and the orientation it should open in; only Slots
        // is landscape here.
        String[][] cases = {{"LiveGame", "portrait"}, {"Vertical", "portrait"}, {"Slots", "landscape"}};
        for (String[] c : cases) {
            send(23, c[0], "https://games.example.com/" + c[0]);

            // Builds the web activity from the Intent AppActivity started, so its onCreate reads
            // the same extras.
            WebGameActivity web = Robolectric.buildActivity(WebGameActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            assertEquals(c[1], web.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait"
                    : web.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape" : "other");
            // setContentView placed the WebView as the only child of the content frame.
            WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("https://games.example.com/" + c[0], shadowOf(page).getLastLoadedUrl());
        }
    }
}
