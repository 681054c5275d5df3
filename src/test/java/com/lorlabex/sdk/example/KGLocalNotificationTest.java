/*
 * Tests the local notification path under Robolectric. Resuming ExampleActivity cancels shown
 * notifications and pending notification alarms. Its onStart starts KGLocalNotificationService
 * with nothing to show. A service start that carries a title and message posts one notification,
 * and opening ExampleActivity with that notification's tap intent yields one push message marked
 * as clicked. setUp registers ExampleActivity as the launcher so the service can build its tap
 * intent.
 */
package com.lorlabex.sdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorlabex.sdk.Utils.KGLocalNotificationService;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KGLocalNotificationTest {

    private Application app;
    private NotificationManager notificationManager;

    @Before
    public void setUp() throws Exception {
        SdkReset.reset();
        app = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // As the app's manifest declares it: ExampleActivity is the launch activity.
        ComponentName launcher = new ComponentName(app, ExampleActivity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // getLaunchIntentForPackage finds an activity only through a MAIN/LAUNCHER filter, and
        // showNotification calls setAction on its result.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /**
     * These are the extras an alarm would carry: name, title, message and data.
     */
    private Intent localNotification() {
        return new Intent(app, KGLocalNotificationService.class).putExtra("name", "daily")
                .putExtra("title", "Daily gift").putExtra("message", "Come back").putExtra("data", "kgdemo://gift");
    }

    @Test
    public void resumeCancelsShownNotificationsAndLocalNotificationAlarms() {
        notificationManager.notify(7, new Notification.Builder(app, "any").setContentTitle("shown").build());
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The service component, request code 0 and FLAG_IMMUTABLE match what
        // clearAllNotificationAlarm looks up with FLAG_NO_CREATE. Extras don't count in that
        // match, so the lookup finds this alarm's PendingIntent.
        PendingIntent alarm = PendingIntent.getService(app, 0, localNotification(),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, alarm);

        // setup runs create, start and resume; the test expects resume to remove both notification
        // 7 and the alarm.
        Robolectric.buildActivity(ExampleActivity.class).setup();

        assertEquals(0, shadowOf(notificationManager).size());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void onStartStartsTheServiceWhichShowsOnlyALocalNotificationThatOpensTheApp() throws Exception {
        Robolectric.buildActivity(ExampleActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KGLocalNotificationService.class.getName(), started.getComponent().getClassName());
        // The intent that onStart sent has no title or message, so onStartCommand skips
        // showNotification and the count stays 0.
        Robolectric.buildService(KGLocalNotificationService.class, started).create().startCommand(0, 1);
        assertEquals(0, shadowOf(notificationManager).size());

        Robolectric.buildService(KGLocalNotificationService.class, localNotification()).create().startCommand(0, 1);
        List<Notification> shown = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Daily gift", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        // The saved intent is the launch intent the PendingIntent wraps: the launcher activity,
        // LOCAL_NOTIFICATION_ACTION and all four extras.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        ExampleActivity opened = Robolectric.buildActivity(ExampleActivity.class, tap).setup().get();
        assertEquals(1, opened.pushMessages.size());
        JSONObject message = new JSONObject(opened.pushMessages.get(0));
        assertEquals("daily", message.getString("name"));
        assertEquals("Daily gift", message.getString("title"));
        assertEquals("Come back", message.getString("message"));
        assertEquals("kgdemo://gift", message.getString("data"));
        // Under the local notification action, the launch extras give isClickNotification true.
        assertTrue(message.getBoolean("isClickNotification"));
    }
}
