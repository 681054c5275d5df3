/*
 * Tests KGSDK through ExampleActivity. It covers config parsing and helper init, keeping the
 * previous config on malformed json, and the log switch. It also covers fan-out of lifecycle calls
 * to registered callbacks, the push token, the foreground flag and the advertising id fetch.
 * KGLogger output is read from Robolectric's ShadowLog, and messages sent to the log handler are
 * read from the activity's sdkLogs list.
 */
package com.lorlabex.sdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lorlabex.sdk.IActivityCallback;
import com.lorlabex.sdk.KGSDK;
import com.lorlabex.sdk.KGSDKConfig;
import com.lorlabex.sdk.Utils.KGDevice;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KGSDKTest {

    @Before
    public void setUp() throws Exception {
        SdkReset.reset();
    }

    /**
     * True when any line logged under tag contains text; KGLogger writes nothing while disabled,
     * so a false here can mean logging is off.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the most recent message; it throws on an empty list.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void initWithConfigSetsTheKeysGivenAndInitialisesTheHelpers() {
        KGSDK sdk = KGSDK.getInstance();
        // Logging is enabled first so the helpers' init lines reach ShadowLog.
        sdk.setLogEnable(true);
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        // No wechatAppSecret key is given, so that field must stay null.
        sdk.initWithConfig("{\"gcmSenderId\":\"42\",\"googleClientId\":\"g-id\",\"vkAppId\":\"vk-id\","
                + "\"wechatAppId\":\"wx-id\"}");

        KGSDKConfig config = sdk.getConfig();
        assertEquals("g-id", config.getGoogleClientId());
        assertEquals("vk-id", config.getVkAppId());
        assertEquals("wx-id", config.getWechatAppId());
        assertNull(config.getWechatAppSecret());
        assertTrue(config.toString().contains("gcmSenderId=42"));
        // Each helper logs under its simple class name, with its id in the text.
        assertTrue(logged("KGGooglePlusHelper", "g-id"));
        assertTrue(logged("KGVKHelper", "vk-id"));
        assertTrue(logged("KGWechatHelper", "wx-id"));
        assertEquals("native sdk init success.", last(activity.sdkLogs));
    }

    @Test
    public void malformedConfigKeepsThePreviousOneAndReportsTheError() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        KGSDKConfig previous = KGSDK.getInstance().getConfig();
        assertEquals("example-client-id", previous.getGoogleClientId());

        // The truncated json must leave the very same config object in place and send a message
        // containing JSONException to the log handler.
        KGSDK.getInstance().initWithConfig("{\"googleClientId\":");

        assertSame(previous, KGSDK.getInstance().getConfig());
        assertTrue(last(activity.sdkLogs).contains("JSONException"));
    }

    private static boolean startIsLogged(ActivityController<ExampleActivity> controller) {
        ShadowLog.clear();
        // stop then restart runs onRestart and onStart, so the onStart line appears only while
        // logging is on.
        controller.stop().restart();
        return logged("KGSDK", "onStart activity intentAction");
    }

    @Test
    public void logSwitchFollowsSetLogEnableAndTheLogEnableKey() {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        KGSDK sdk = KGSDK.getInstance();
        assertFalse(startIsLogged(controller));
        sdk.setLogEnable(true);
        assertTrue(startIsLogged(controller));
        // As the asserts show, integer 2 turns logging off, integer 1 turns it on, and a string
        // leaves it unchanged.
        sdk.initWithConfig("{\"logEnable\":2}");
        assertFalse(startIsLogged(controller));

        // A logEnable that isn't an integer leaves the switch as it was, and init still succeeds.
        sdk.initWithConfig("{\"logEnable\":1}");
        sdk.initWithConfig("{\"logEnable\":\"off\"}");
        assertTrue(startIsLogged(controller));
        assertEquals("native sdk init success.", last(controller.get().sdkLogs));
    }

    /** A callback that records each call as "name:method". */
    private static IActivityCallback recording(String name, List<String> calls) {
        // The proxy implements every interface method by recording its name. equals answers by
        // identity, so registering the same callback again can be recognised.
        return (IActivityCallback) Proxy.newProxyInstance(IActivityCallback.class.getClassLoader(),
                new Class<?>[] {IActivityCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    calls.add(name + ":" + method.getName());
                    return null;
                });
    }

    @Test
    public void everyLifecycleCallReachesEachCallbackOnceInRegistrationOrder() {
        List<String> calls = new ArrayList<String>();
        IActivityCallback first = recording("first", calls);
        KGSDK sdk = KGSDK.getInstance();
        sdk.setActivityCallback(first);
        // The test expects the null registration and the repeat of first to add nothing, leaving
        // first then second.
        sdk.setActivityCallback(null);
        sdk.setActivityCallback(recording("second", calls));
        sdk.setActivityCallback(first);

        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();
        // With setup's create, start and resume, these calls drive each IActivityCallback method
        // at least once.
        controller.newIntent(new Intent());
        activity.onActivityResult(1, 0, null);
        activity.onConfigurationChanged(new Configuration());
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        controller.pause().stop().restart();
        activity.onBackPressed();
        controller.destroy();

        Set<String> firstCalls = new HashSet<String>();
        // Calls must come in pairs, first then second, for each forwarded call; a duplicate, a
        // missing entry or the wrong order breaks the pairing.
        for (int i = 0; i < calls.size(); i += 2) {
            String call = calls.get(i).substring("first:".length());
            assertEquals("first:" + call, calls.get(i));
            assertEquals("second:" + call, calls.get(i + 1));
            firstCalls.add(call);
        }
        // Every one of the interface's 12 methods must have been forwarded.
        assertEquals(IActivityCallback.class.getDeclaredMethods().length, firstCalls.size());
    }

    @Test
    public void pushTokenReachesTheHandlerAndIsKept() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        // The token must have reached receivePushDeviceToken exactly once and be kept by KGSDK.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        assertEquals(Arrays.asList(token), activity.pushTokens);
        assertEquals(token, KGSDK.getInstance().getPushDeviceToken());
    }

    @Test
    public void foregroundFlagFollowsResumeAndPause() {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        // setup ends with resume, so the app counts as in the foreground.
        assertTrue(KGSDK.getInstance().isAppInForeground());

        controller.pause();
        assertFalse(KGSDK.getInstance().isAppInForeground());

        controller.resume();
        assertTrue(KGSDK.getInstance().isAppInForeground());
    }

    @Test
    public void advertisingIdIsFetchedAndKept() throws Exception {
        Field adId = KGDevice.class.getDeclaredField("googlePlayAdId");
        adId.setAccessible(true);
        // Clearing the static keeps initializeGooglePlayAdId from returning early.
        adId.set(null, null);

        // The id is fetched on a separate thread, so the loop below polls every 10 ms for up to 5
        // seconds.
        Robolectric.buildActivity(ExampleActivity.class).create();

        long deadline = System.currentTimeMillis() + 5000;
        while (adId.get(null) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // The kept id must equal the one AdvertisingIdClient returns directly.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(null).getId(), adId.get(null));
    }
}
