package com.lorlabex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lorlabex.sdk.Social.KGGooglePlusHelper;
import com.lorlabex.sdk.Social.KGVKHelper;
import com.lorlabex.sdk.Social.KGWechatHelper;
import com.lorlabex.sdk.Utils.KGDevice;
import com.lorlabex.sdk.Utils.KGUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KGSDK {

    private static final String LOG_TAG = KGSDK.class.getSimpleName();

    /**
     * need a DeepLinkHandler to handle receiving deep link message from sdk native code
     *
     */
    public interface DeepLinkHandler {
        /**
         * called by LorlaBex SDK when receiving deep link message
         *
         * @param message
         *            the data string of the intent that opened the app
         */
        void receiveDeepLinkMessage(String message);
    }

    /**
     *  need a PushNotificationHandler to handle receiving push device token and
     *  push notification message from sdk native code
     *
     */
    public interface PushNotificationHandler {
        /**
         * called by LorlaBex SDK when receiving push device token
         *
         * @param token
         *          push notification service token
         */
        void receivePushDeviceToken(String token);

        /**
         * called by LorlaBex SDK when receiving push notification message
         *
         * @param message
         *            JSON format push notification message, with the fields:
         *            1.data(string): deep link data
         *            2.name(string): push notification name
         *            3.title(string): push notification title
         *            4.message(string): push notification message
         *            5.isClickNotification(bool): is clicked from notification alarm
         *              if user click local or remote notification from notification bar on android phone, this field will be added and true for the additional message
         */
        void receivePushNotificationMessage(String message);
    }

    public static interface SocialAuthHandler {
        /**
         * called by LorlaBex SDK when the social auth finish
         * 
         * @param resultJson
         *            JSON format information about social auth result:
         *            success: {"success":true, "type":"GooglePlusAuth",
         *                     "code":"AUTHCODE","token":"ACCESSTOKEN"}
         *            failed: {"success":false, "type":"GooglePlusAuth",
         *                     "error":"occur error message"}
         */
        public void socialAuthFinish(String resultJson);
    }

    public static interface PaymentHandler {
        /**
         * called by LorlaBex SDK when the initialization finish
         * 
         * @param resultJson
         *            JSON format information about payment initialization
         *            success: {"success": true,
         *                      "type": "GooglePlayIAP",
         *                      "isSupportSubscription": true,
         *                      "isSupportConsume":false,
         *                      "availableProducts":[{
         *                           "productId": "test",
         *                           "price": "0.99$",
         *                           "type": 0 //0:consumable,1:non-consumable,2:subscription}]}
         *            failed: {"success": false,
         *                     "type": "GooglePlayIAP",
         *                      error": "occur error message"}
         */
        public void initFinish(String resultJson);

        /**
         * called by LorlaBex SDK when the payment is completed
         * 
         * @param resultJson
         *            JSON format information about the payment and
         *            it is only a summary of the payment, includes:
         *            success: {"success": true,
         *                      "type": "GooglePlayIAP",
         *                      "productId": "test",
         *                      "quantity": 1,
         *                      "currency": "USD",
         *                      "amount": 0.99,
         *                      "extra":"EXTRA",
         *                      "data": {
         *                               "orderId": "test",
         *                               "packageName": "com.example.app",
         *                               "signature": "SIGNATURE",
         *                               "token": "TOKEN"}}
         *            failed: {"success": false,
         *                     "type": "GooglePlayIAP",
         *                     "error": "occur error message"}
         */
        public void payFinish(String resultJson);

        /**
         * called by LorlaBex SDK when the purchase was consume completed
         * and the purchase states, they are the same as onPayFinish's argument
         * 
         * @param resultJson
         *            JSON format information about the consumes payment
         */
        public void consumePuchaseFinish(String resultJson);
    }

    /**
     * need a KGSDKLogHandler to handle receiving native sdk log info
     *
     */
    public interface KGSDKLogHandler {
        /**
         * called by LorlaBex SDK to get log info
         *
         * @param message
         *            the message of logs
         */
        public void sdkLogCallback(String message);
    }

    private static KGSDK instance = null;

    private Activity context = null;
    private KGSDKConfig config = null;
    private DeepLinkHandler deepLinkHandler = null;
    private PushNotificationHandler pushNotificationHandler = null;
    private KGSDKLogHandler kgsdkLogHandler = null;
    private List<IActivityCallback> activityCallbacks = null;

    private String currentIntentDataString = null;
    private String pushDeviceToken = null;
    private String launchIntentData = null;
    private String gcmPushMessage = null;
    private boolean isAppInForeground = false;

    private KGSDK(){
        activityCallbacks = new ArrayList<IActivityCallback>(1);
    }

    /**
     * Created on first call and reused afterwards, so all state below is shared across activities.
     */
    public static KGSDK getInstance() {
        if (instance == null) {
            instance = new KGSDK();
        }
        return instance;
    }

    /**
     * Initialize an config json string and parse it to KGSDKConfig
     * and then assign it to the KGSDK config
     * @param configString the config json string, it should keep the same filed with
     *            {@link KGSDKConfig}
     */
    public void initWithConfig(String configString){
        String LOG_HEADER = "LorlaBexSDK - Android Version = "  + "1.0.4";
        Log.i(LOG_TAG, LOG_HEADER);

        try {
            KGSDKConfig intialConfig = new KGSDKConfig();

            // Malformed JSON throws here and goes to the outer catch, which leaves the previous
            // config in place. Absent keys keep the KGSDKConfig defaults.
            JSONObject configJObj = new JSONObject(configString);
            if(configJObj.has("gcmSenderId")) {
                intialConfig.setGcmSenderId(configJObj.getString("gcmSenderId"));
            }
            if(configJObj.has("googleClientId")) {
                intialConfig.setGoogleClientId(configJObj.getString("googleClientId"));
            }
            if(configJObj.has("googlePlayIAPBase64Key")) {
                intialConfig.setGooglePlayIAPBase64Key(configJObj.getString("googlePlayIAPBase64Key"));
            }
            if(configJObj.has("vkAppId")) {
                intialConfig.setVkAppId(configJObj.getString("vkAppId"));
            }

            if(configJObj.has("wechatAppId")) {
                intialConfig.setWechatAppId(configJObj.getString("wechatAppId"));
            }
            if(configJObj.has("wechatAppSecret")) {
                intialConfig.setWechatAppSecret(configJObj.getString("wechatAppSecret"));
            }
            // A separate try so that a logEnable value that isn't an integer does not stop init. 1
            // enables logging; any other integer disables it.
            try {
                if(configJObj.has("logEnable")) {
                    KGLogger.setLogEnable(configJObj.getInt("logEnable") == 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The config is replaced before the helpers are initialised. If a helper throws, the
            // new config stays, but the log handler gets the error instead of the success message.
            this.config = intialConfig;

            // These helpers get this.context, so setContext or onCreate must run before this call
            // or they receive null.
            KGGooglePlusHelper.getInstance().googlePlusHelperInit(this.context);
            KGVKHelper.getInstance().vkHelperInit(this.context);
            KGWechatHelper.getInstance().wechatHelperInit(this.context);

            KGLogger.i(LOG_TAG, "[KGSDK] initWithConfig this.config = " + this.config.toString());
            if(kgsdkLogHandler != null){
                kgsdkLogHandler.sdkLogCallback("native sdk init success.");
            }
        }catch (Exception e){
            e.printStackTrace();
            if(kgsdkLogHandler != null){
                kgsdkLogHandler.sdkLogCallback(e.toString());
            }
        }
    }

    /**
     * set the log enable
     * @param isEnable
     */
    public void setLogEnable(boolean isEnable){
        KGLogger.setLogEnable(isEnable);
    }

    /**
     * Every lifecycle method that takes an Activity comes through here, so the ad id
     * initialisation also runs on each of those calls.
     */
    public void setContext(Activity context) {
        this.context = context;

        KGDevice.initializeGooglePlayAdId(context);
    }

    public Activity getContext() {
        return context;
    }

    public void setActivityCallback(IActivityCallback callback) {
        // Null and duplicate callbacks are ignored. Callbacks run in the order they were
        // registered.
        if(activityCallbacks.contains(callback) == false && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public void setConfig(KGSDKConfig config){
        this.config = config;
    }

    public KGSDKConfig getConfig(){
        return config;
    }

    public void setPushDeviceToken(String token){
        this.pushDeviceToken = token;
    }

    public String getPushDeviceToken(){
        return pushDeviceToken;
    }

    public boolean isAppInForeground(){
        return isAppInForeground;
    }

    public void setDeepLinkHandler(DeepLinkHandler handler){
        this.deepLinkHandler = handler;
        // Replays the last deep link to a handler registered after onResume. The value is not
        // cleared, so registering again delivers it again.
        if(deepLinkHandler != null && currentIntentDataString != null){
            deepLinkHandler.receiveDeepLinkMessage(currentIntentDataString);
        }
    }

    public DeepLinkHandler getDeepLinkHandler(){
        return deepLinkHandler;
    }

    public void setPushNotificationHandler(PushNotificationHandler handler){
        // The token is fetched again from Firebase on every call and overwrites any value given to
        // setPushDeviceToken. It can be null if Firebase has not generated a token yet, and then
        // no token callback is made.
        this.pushDeviceToken = FirebaseInstanceId.getInstance().getToken();
        this.pushNotificationHandler = handler;
        if(pushNotificationHandler != null && pushDeviceToken != null){
            pushNotificationHandler.receivePushDeviceToken(pushDeviceToken);
        }
        // Messages cached by onResume before any handler existed are replayed here: token first,
        // then launch extras, then the remote message. Each cache is cleared after delivery so it
        // is delivered only once.
        if(pushNotificationHandler != null && launchIntentData != null){
            pushNotificationHandler.receivePushNotificationMessage(launchIntentData);
            launchIntentData = null;
        }
        if(pushNotificationHandler != null && gcmPushMessage != null){
            pushNotificationHandler.receivePushNotificationMessage(gcmPushMessage);
            gcmPushMessage = null;
        }
    }

    public void setKGSDKLogHandler(KGSDKLogHandler handler){
        this.kgsdkLogHandler = handler;
    }

    public KGSDKLogHandler getKGSDKLogHandler(){
        return kgsdkLogHandler;
    }

    public PushNotificationHandler getPushNotificationHandler(){
        return pushNotificationHandler;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // activityCallbacks is set in the constructor and never reassigned, so this check always
        // passes.
        if(activityCallbacks != null) {
            for(IActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if(activityCallbacks != null) {
            for(IActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }
    public void onCreate(Activity activity) {
        setContext(activity);
        if(activityCallbacks != null) {
            for(IActivityCallback callback : activityCallbacks) {
                callback.onCreate();
            }
        }
    }
    public void onStart(Activity activity) {
        setContext(activity);
        if(activityCallbacks != null) {
            for(IActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }

        // Runs on every onStart, not only the first.
        KGUtils.startLocalNotificationSerivce();

        String intentAction = activity.getIntent().getAction();
        KGLogger.i(LOG_TAG, "onStart activity intentAction = " + intentAction);
    }
    public void onPause(Activity activity) {
        setContext(activity);
        this.isAppInForeground = false;
        if(activityCallbacks != null) {
            for(IActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }
    public void onResume(Activity activity) {
        setContext(activity);
        this.isAppInForeground = true;

        // Every resume clears shown notifications and pending notification alarms.
        KGUtils.cancelAllNotification(activity);

        KGUtils.clearAllNotificationAlarm();

        //1.parse the intent data string
        currentIntentDataString = activity.getIntent().getDataString();
        if(deepLinkHandler != null && currentIntentDataString != null){
            deepLinkHandler.receiveDeepLinkMessage(currentIntentDataString);
        }

        //2.parse the intent extra info
        JSONObject pushMessageObj = null;
        Bundle intentExtraData = activity.getIntent().getExtras();
        // getString returns null for an absent key, and JSONObject.put with a null value stores
        // nothing. Extras holding none of the four keys therefore leave an empty object.
        if(intentExtraData != null && !intentExtraData.isEmpty()){
            String pushName = null;
            String pushTitle = null;
            String pushMessage = null;
            String intentData = null;
            try {
                pushMessageObj = new JSONObject();
                pushName = intentExtraData.getString("name");
                pushTitle = intentExtraData.getString("title");
                pushMessage = intentExtraData.getString("message");
                intentData = intentExtraData.getString("data");
                pushMessageObj.put("name", pushName);
                pushMessageObj.put("title", pushTitle);
                pushMessageObj.put("message", pushMessage);
                pushMessageObj.put("data", intentData);
                KGLogger.i(LOG_TAG, "onResume activity intentData = " + intentData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        String intentAction = activity.getIntent().getAction();
        // Only a local-notification launch gets isClickNotification. It can be the only field, for
        // example {"isClickNotification":true} when the intent has no extras.
        if("com.lorlabex.local.notification.action".equals(intentAction)) {
            //the app is clicked by another local notification, add a new field isClickNotification = true
            KGLogger.i(LOG_TAG, "onResume activity ==> from click LocalNotification");
            try {
                if(pushMessageObj == null) {
                    pushMessageObj = new JSONObject();
                }
                pushMessageObj.put("isClickNotification", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty object means there is nothing to report, so it becomes null and no message is
        // sent.
        if(pushMessageObj != null && pushMessageObj.length() == 0) {
            pushMessageObj = null;
        }

        // When no handler is set yet, this cached value waits for setPushNotificationHandler. When
        // it is delivered now, it is cleared and the extras and the local-notification action are
        // removed so neither a later handler nor a later resume on the same intent gets them again.
        launchIntentData = pushMessageObj == null ? null : pushMessageObj.toString();
        if(pushNotificationHandler != null && launchIntentData != null){
            pushNotificationHandler.receivePushNotificationMessage(launchIntentData);
            launchIntentData = null;
            activity.getIntent().removeExtra("data");
            activity.getIntent().removeExtra("name");
            activity.getIntent().removeExtra("title");
            activity.getIntent().removeExtra("message");
            if("com.lorlabex.local.notification.action".equals(intentAction)) {
                activity.getIntent().setAction(null);
            }
        }

        //3.parse the gcmMessage intent extra info and cache it
        String gcmMessage = activity.getIntent().getStringExtra("gcm_message");
        // Only the remote-notification action marks the message as clicked. If gcm_message is not
        // valid JSON, the raw string is still delivered unchanged.
        if(gcmMessage != null
                && "com.lorlabex.remote.notification.action".equals(intentAction)){
            //the app is clicked by remote notification
            KGLogger.i(LOG_TAG, "onResume activity ==> from click RemoteNotification");
            try {
                JSONObject newGCMJson = new JSONObject(gcmMessage);
                newGCMJson.put("isClickNotification", true);
                gcmMessage = newGCMJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                KGLogger.e(LOG_TAG, "gcm_message is not json format, cannot parsed");
            }
        }
        KGLogger.i(LOG_TAG, "onResume activity gcmMessage = " + gcmMessage);

        // Cached for a handler set later. Once delivered, it is cleared and the extra is removed
        // from the intent so neither a later handler nor the next resume gets it again.
        gcmPushMessage = gcmMessage;
        if(pushNotificationHandler != null && gcmPushMessage != null){
            pushNotificationHandler.receivePushNotificationMessage(gcmPushMessage);
            gcmPushMessage = null;
            activity.getIntent().removeExtra("gcm_message");
        }

        // Callbacks see onResume only after deep-link and push messages have been delivered.
        if(activityCallbacks != null) {
            for(IActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    /**
     * Only the data string of the new intent is handled here. Push extras are read in onResume
     * from activity.getIntent(), which still returns the old intent unless the activity calls
     * setIntent.
     */
    public void onNewIntent(Intent intent) {

        //1.parse and notify the new intent info to app
        currentIntentDataString = intent.getDataString();
        if(deepLinkHandler != null && currentIntentDataString != null){
            deepLinkHandler.receiveDeepLinkMessage(currentIntentDataString);
        }

        if(activityCallbacks != null) {
            for(IActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void onStop(Activity activity) {
        setContext(activity);

        if(activityCallbacks != null) {
            for(IActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }
    public void onDestroy(Activity activity) {
        setContext(activity);

        if(activityCallbacks != null) {
            for(IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }
    public void onRestart(Activity activity) {
        setContext(activity);

        if(activityCallbacks != null) {
            for(IActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }
    public void onConfigurationChanged(Configuration newConfig) {
        if(activityCallbacks != null) {
            for(IActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if(activityCallbacks != null) {
            for(IActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }
}
