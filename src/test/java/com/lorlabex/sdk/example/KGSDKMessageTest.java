/*
 * Checks how KGSDK turns intents into handler calls. A VIEW intent's uri goes to the deep-link
 * handler, and the last one is replayed to a handler set later. Launch extras under the local or
 * remote notification action become one JSON message that is delivered once and removed from the
 * intent. The message waits when no push handler is set. A gcm_message is parsed and marked
 * clicked only under the remote action; text that isn't JSON, or any gcm_message under another
 * action, comes through unchanged.
 */
package com.lorlabex.sdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.lorlabex.sdk.KGSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KGSDKMessageTest {

    /**
     * Same text as KGLocalNotificationService.LOCAL_NOTIFICATION_ACTION.
     */
    private static final String LOCAL_ACTION = "com.lorlabex.local.notification.action";
    private static final String REMOTE_ACTION = "com.lorlabex.remote.notification.action";

    @Before
    public void setUp() throws Exception {
        SdkReset.reset();
    }

    /** Keeps the push messages it receives. */
    private static class PushMessages extends ArrayList<String> implements KGSDK.PushNotificationHandler {
        public void receivePushDeviceToken(String token) {
        }

        public void receivePushNotificationMessage(String message) {
            add(message);
        }
    }

    private static Intent launchExtras(String action) {
        return new Intent(action).putExtra("name", "daily").putExtra("title", "Daily gift")
                .putExtra("message", "Come back").putExtra("data", "kgdemo://gift");
    }

    private static void assertLaunchMessage(String message, boolean clicked) throws Exception {
        JSONObject json = new JSONObject(message);
        assertEquals("daily", json.getString("name"));
        assertEquals("Daily gift", json.getString("title"));
        assertEquals("Come back", json.getString("message"));
        assertEquals("kgdemo://gift", json.getString("data"));
        // optBoolean gives false for a missing key, so clicked=false also accepts a message
        // without isClickNotification.
        assertEquals(clicked, json.optBoolean("isClickNotification"));
    }

    @Test
    public void deepLinksReachTheHandlerAndTheLastIsReplayedToALaterOne() {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kgdemo://level/3"))).setup();
        assertEquals(Arrays.asList("kgdemo://level/3"), controller.get().deepLinks);

        List<String> later = new ArrayList<String>();
        // Setting a handler replays the last deep link at once, so later already holds it before
        // any new intent.
        KGSDK.getInstance().setDeepLinkHandler(later::add);
        assertEquals(Arrays.asList("kgdemo://level/3"), later);

        // onNewIntent hands the new uri straight to the current handler, after the replayed one.
        KGSDK.getInstance().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kgdemo://shop")));
        assertEquals(Arrays.asList("kgdemo://level/3", "kgdemo://shop"), later);
    }

    @Test
    public void launchExtrasBecomeOneMessageDeliveredOnceAndRemoved() throws Exception {
        ActivityController<ExampleActivity> controller =
                Robolectric.buildActivity(ExampleActivity.class, launchExtras(LOCAL_ACTION)).setup();
        ExampleActivity activity = controller.get();

        assertEquals(1, activity.pushMessages.size());
        assertLaunchMessage(activity.pushMessages.get(0), true);
        // The extras are removed once delivered, which is why a later resume on the same intent
        // adds nothing.
        assertFalse(activity.getIntent().hasExtra("name"));
        assertFalse(activity.getIntent().hasExtra("data"));

        // A handler set later doesn't get it again.
        PushMessages later = new PushMessages();
        KGSDK.getInstance().setPushNotificationHandler(later);
        assertEquals(1, activity.pushMessages.size());
        assertTrue(later.isEmpty());

        // Nor does a later resume on the same intent.
        KGSDK.getInstance().setPushNotificationHandler(activity);
        // pause then resume runs onResume again on the same intent, and the count must stay 1.
        controller.pause().resume();
        assertEquals(1, activity.pushMessages.size());
    }

    @Test
    public void messagesWaitForAHandlerAndReachItOnce() throws Exception {
        // This intent carries both the launch extras and a gcm_message, so it should produce two
        // messages.
        Intent intent = launchExtras(REMOTE_ACTION).putExtra("gcm_message", "{\"title\":\"Sale\"}");
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class, intent);
        controller.create();
        // Clearing the handler after onCreate set it leaves the messages found on resume waiting.
        KGSDK.getInstance().setPushNotificationHandler(null);
        controller.start().resume();

        PushMessages handler = new PushMessages();
        KGSDK.getInstance().setPushNotificationHandler(handler);
        // Setting the same handler twice still gives 2 messages, not 4, because waiting messages
        // are delivered only once.
        KGSDK.getInstance().setPushNotificationHandler(handler);

        assertEquals(2, handler.size());
        // The launch-extras message comes first and, under the remote action, is not marked
        // clicked; the gcm message that follows is.
        assertLaunchMessage(handler.get(0), false);
        JSONObject remote = new JSONObject(handler.get(1));
        assertEquals("Sale", remote.getString("title"));
        assertTrue(remote.getBoolean("isClickNotification"));
        // The activity's own list stays empty because its handler was replaced before resume.
        assertTrue(controller.get().pushMessages.isEmpty());
    }

    @Test
    public void gcmMessageIsMarkedClickedOnlyUnderTheRemoteAction() throws Exception {
        ExampleActivity remote = Robolectric.buildActivity(ExampleActivity.class,
                new Intent(REMOTE_ACTION).putExtra("gcm_message", "{\"title\":\"Sale\"}")).setup().get();
        assertEquals(1, remote.pushMessages.size());
        assertTrue(new JSONObject(remote.pushMessages.get(0)).getBoolean("isClickNotification"));
        // gcm_message is removed from the intent after delivery, so a later handler gets nothing.
        assertFalse(remote.getIntent().hasExtra("gcm_message"));
        PushMessages later = new PushMessages();
        KGSDK.getInstance().setPushNotificationHandler(later);
        assertTrue(later.isEmpty());

        SdkReset.reset();
        ExampleActivity raw = Robolectric.buildActivity(ExampleActivity.class,
                new Intent(REMOTE_ACTION).putExtra("gcm_message", "not json")).setup().get();
        // Under the remote action, text that isn't JSON is passed on as it is.
        assertEquals(Collections.singletonList("not json"), raw.pushMessages);

        SdkReset.reset();
        ExampleActivity plain = Robolectric.buildActivity(ExampleActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("gcm_message", "{\"title\":\"Sale\"}")).setup().get();
        // Under ACTION_MAIN the JSON comes through unchanged, with no isClickNotification added.
        assertEquals(Collections.singletonList("{\"title\":\"Sale\"}"), plain.pushMessages);
    }
}
