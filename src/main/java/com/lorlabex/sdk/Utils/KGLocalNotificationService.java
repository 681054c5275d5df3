package com.lorlabex.sdk.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Shows a local notification. An AlarmManager alarm starts it with the notification's extras
 * name, title, message and data (see {@link KGUtils#clearAllNotificationAlarm()}). A tap on the
 * notification opens the app's launch activity with the action
 * com.lorlabex.local.notification.action and the same extras, which KGSDK.onResume hands to the
 * PushNotificationHandler. Started without a title or message, as KGSDK.onStart does, it shows
 * nothing.
 */
public class KGLocalNotificationService extends Service {

    public static final String LOCAL_NOTIFICATION_ACTION = "com.lorlabex.local.notification.action";

    private static final String CHANNEL_ID = "kgsdk_local_notification";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null && (extras.containsKey("title") || extras.containsKey("message"))) {
            showNotification(extras);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void showNotification(Bundle extras) {
        // The id is also the request code, so each notification's PendingIntent keeps its own
        // extras.
        int notificationId = (int) System.currentTimeMillis();
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launchIntent.setAction(LOCAL_NOTIFICATION_ACTION);
        launchIntent.putExtras(extras);
        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(extras.getString("title"))
                .setContentText(extras.getString("message"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(notificationId, builder.build());
    }
}
