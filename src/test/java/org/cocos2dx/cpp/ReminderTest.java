/*
 * Follows a daily reminder from start to end. Event 24 with "setReminder" and a JSON value of
 * hour, Title and Content stores the three in LocalData and schedules an alarm aimed at
 * AlarmReceiver that repeats every day. Firing that alarm posts a notification with the same title
 * and text that opens AppActivity. Event 24 with "cancelReminder" then leaves no alarm scheduled.
 * Taking the hour from the current time fixes the expected trigger: it is always the next day at
 * that hour.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.Calendar;

import org.cocos2dx.notify.AlarmReceiver;
import org.cocos2dx.notify.LocalData;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class ReminderTest extends AppTest {

    @Test
    public void dailyReminderIsSetFiresAndIsCancelled() {
        Calendar expected = Calendar.getInstance();
        int hour = expected.get(Calendar.HOUR_OF_DAY);
        // The hour goes into the JSON as a string, yet LocalData gives it back as an int.
        send(24, "setReminder", "{\"hour\":\"" + hour + "\",\"Title\":\"Daily bonus\",\"Content\":\"Come and collect it\"}");

        LocalData localData = new LocalData(activity);
        assertEquals(hour, localData.get_hour());
        assertEquals("Daily bonus", localData.get_title());
        assertEquals("Come and collect it", localData.get_content());

        // This hour's alarm time has passed, so the first alarm is tomorrow's.
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        // For example, at 14:25 on the 3rd the expected trigger is 14:00:00.000 on the 4th.
        expected.add(Calendar.DAY_OF_MONTH, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(expected.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent targets AlarmReceiver, which is what builds the notification
        // once the alarm fires.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        alarms.fireAlarm(alarm);
        idle();
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Daily bonus", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come and collect it", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification starts AppActivity.
        assertEquals(AppActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        send(24, "cancelReminder", "");
        // The check is that no alarm is left at all, not just none for this reminder.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
