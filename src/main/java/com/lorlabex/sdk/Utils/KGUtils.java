package com.lorlabex.sdk.Utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorlabex.sdk.KGSDK;

public class KGUtils {

    /**
     * Cancels every notification that the app shows.
     */
    public static void cancelAllNotification(Activity activity) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * A local notification is scheduled as an AlarmManager alarm whose PendingIntent, made by
     * PendingIntent.getService with request code 0 and FLAG_IMMUTABLE, starts
     * {@link KGLocalNotificationService} with the notification's extras. Extras don't tell
     * PendingIntents apart, so the one PendingIntent looked up here matches each such alarm.
     */
    public static void clearAllNotificationAlarm() {
        Activity context = KGSDK.getInstance().getContext();
        PendingIntent alarmIntent = PendingIntent.getService(context, 0,
                new Intent(context, KGLocalNotificationService.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        // No such PendingIntent means that no alarm holds one.
        if (alarmIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(alarmIntent);
            alarmIntent.cancel();
        }
    }

    /**
     * Starts {@link KGLocalNotificationService} with no extras, so it shows nothing.
     */
    public static void startLocalNotificationSerivce() {
        Activity context = KGSDK.getInstance().getContext();
        context.startService(new Intent(context, KGLocalNotificationService.class));
    }
}
