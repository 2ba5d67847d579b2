/*
 * On each alarm broadcast, reads the title and content last saved in LocalData and posts them as a
 * notification that opens AppActivity; if nothing was saved, both are "".
 */
package org.cocos2dx.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.cpp.AppActivity;

/**
 * Receives the daily reminder alarm and posts the reminder kept in LocalData.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalData localData = new LocalData(context);

        NotificationScheduler.showNotification(context, AppActivity.class, localData.get_title(), localData.get_content());
    }
}
