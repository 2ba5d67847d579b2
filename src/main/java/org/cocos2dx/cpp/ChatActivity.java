/*
 * Chat screen that reuses the Zendesk messaging activity as is, only passing creation through to
 * it.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import zendesk.messaging.MessagingActivity;

public class ChatActivity extends MessagingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
