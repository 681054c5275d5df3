/*
 * Host Activity for the tests. Each lifecycle override calls super first and then the matching
 * KGSDK method. The activity also acts as the deep-link, push and SDK-log handler, appending each
 * string it receives to a public list that the tests read. The log handler is set before onCreate
 * and initWithConfig, so the init result message reaches sdkLogs.
 */
package com.lorlabex.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lorlabex.sdk.KGSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Activity: it hands each lifecycle call to KGSDK and sets the handlers. A real app
 * acts on what its handlers receive; this one keeps it in lists.
 */
public class ExampleActivity extends Activity implements KGSDK.DeepLinkHandler,
        KGSDK.PushNotificationHandler, KGSDK.KGSDKLogHandler {

    /**
     * Every test activity starts with this config; after setup KGSDKTest expects getGoogleClientId
     * to return example-client-id, and keys absent here stay null.
     */
    public static final String CONFIG = "{\"googleClientId\":\"example-client-id\",\"vkAppId\":\"1234\"}";

    public final List<String> deepLinks = new ArrayList<String>();
    public final List<String> pushMessages = new ArrayList<String>();
    public final List<String> pushTokens = new ArrayList<String>();
    public final List<String> sdkLogs = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KGSDK sdk = KGSDK.getInstance();
        sdk.setKGSDKLogHandler(this);
        sdk.onCreate(this);
        sdk.initWithConfig(CONFIG);
        // Deep links and launch messages from the starting intent still reach these lists during
        // setup, as KGSDKMessageTest shows. A deep link is replayed when a handler is set, and
        // launch extras are handled on resume.
        sdk.setDeepLinkHandler(this);
        sdk.setPushNotificationHandler(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        KGSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KGSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KGSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KGSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KGSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KGSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KGSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KGSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        KGSDK.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KGSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The Android callback is onRequestPermissionsResult, while the SDK method is
        // onRequestPermissionResult, without the s.
        KGSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void receiveDeepLinkMessage(String message) {
        deepLinks.add(message);
    }

    @Override
    public void receivePushDeviceToken(String token) {
        pushTokens.add(token);
    }

    @Override
    public void receivePushNotificationMessage(String message) {
        // The message is either a JSON text built by KGSDK with name, title, message, data and
        // isClickNotification, or a raw gcm_message string, as KGSDKMessageTest shows.
        pushMessages.add(message);
    }

    @Override
    public void sdkLogCallback(String message) {
        sdkLogs.add(message);
    }
}
