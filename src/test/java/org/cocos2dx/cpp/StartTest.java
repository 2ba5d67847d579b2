/*
 * Checks the launch that AppTest sets up: AppActivity must be the registered instance with its
 * frame layout attached to the window. Events 1, 2 and 13 must then be answered in the order they
 * were sent.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Run alone, it is the app's start: it launches AppActivity and prints what the game's
 * C++ receives for the events it sends.
 */
public class StartTest extends AppTest {

    @Test
    public void launchesOnTheEngineAndAnswersTheGame() {
        assertSame(activity, AppActivity.getInstance());
        assertTrue(activity.mFrameLayout.isAttachedToWindow());

        send(1, "", "");
        send(2, "guest", "");
        send(13, "", "");

        // received keeps the order of sending. Event 1 answers "Done.", event 2 with "guest"
        // answers a JSON object starting with id, and event 13 answers under event 12.
        assertEquals("(1, , Done.)", received.get(0));
        assertTrue(received.get(1).startsWith("(2, guest, {\"id\":\""));
        assertTrue(received.get(2).startsWith("(12, , {\"appVersion\":\"1.0.36\""));
    }
}
