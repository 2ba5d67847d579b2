/*
 * setReminder schedules a daily wakeup alarm that broadcasts to cls, and cancelReminder removes
 * it. Both build their PendingIntent through reminderIntent with the same request code and Intent,
 * which is what lets the cancel match the alarm that was set. showNotification posts under one
 * fixed id, so a new reminder replaces one that is still showing.
 */
package org.cocos2dx.notify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cs.FHM95.R;

import java.util.Calendar;

/**
 * Sets and cancels the daily reminder alarm and posts its notification.
 */
public class NotificationScheduler {

    /**
     * Used as the alarm's and the tap intent's request code and also as the notification id.
     */
    private static final int DAILY_REMINDER_REQUEST_CODE = 100;
    private static final String CHANNEL_ID = "daily_reminder";

    /**
     * A daily alarm at the hour, from today if the hour is still to come, that broadcasts to cls.
     */
    public static void setReminder(Context context, Class<?> cls, int hour) {
        Calendar alarmTime = Calendar.getInstance();
        // Calendar is lenient by default, so an hour out of range rolls over; 25 becomes 01:00 the
        // next day.
        alarmTime.set(Calendar.HOUR_OF_DAY, hour);
        alarmTime.set(Calendar.MINUTE, 0);
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);

        // At 09:30 with hour 9, 09:00 today has already passed, so the first alarm is 09:00
        // tomorrow; with hour 10 it is 10:00 today. A time equal to now counts as passed.
        if (!alarmTime.after(Calendar.getInstance())) {
            alarmTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Repeats every 24 hours from the first trigger; since Android 4.4 repeating alarms are
        // inexact, so the system may shift delivery.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, reminderIntent(context, cls));
    }

    public static void cancelReminder(Context context, Class<?> cls) {
        PendingIntent pendingIntent = reminderIntent(context, cls);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Cancelling the PendingIntent as well removes it from the system, so the next
        // reminderIntent call creates a new one.
        pendingIntent.cancel();
    }

    /**
     * Posts the reminder; tapping it opens cls.
     */
    public static void showNotification(Context context, Class<?> cls, String title, String content) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later needs a channel, and creating it on every post does no harm
            // because creating an existing channel again keeps the settings the user changed.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        // NEW_TASK is needed because context may be a receiver and not an activity; CLEAR_TOP
        // brings back a running instance of cls and closes what is above it.
        Intent intent = new Intent(context, cls).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Android 12 and later requires a mutability flag; UPDATE_CURRENT swaps the extras of an
        // earlier PendingIntent with the same request code.
        PendingIntent contentIntent = PendingIntent.getActivity(context, DAILY_REMINDER_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        notificationManager.notify(DAILY_REMINDER_REQUEST_CODE, builder.build());
    }

    private static PendingIntent reminderIntent(Context context, Class<?> cls) {
        // An explicit Intent to cls, so only that receiver gets the alarm.
        return PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, new Intent(context, cls),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
