package com.lorlabex.sdk.Utils;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lorlabex.sdk.KGLogger;

public class KGDevice {

    private static final String LOG_TAG = KGDevice.class.getSimpleName();

    private static volatile String googlePlayAdId = null;

    /**
     * Fetches the Google Play advertising id on a new thread, since Google Play services does not
     * allow the call on the main thread, and keeps it. Once it is kept, later calls do nothing. A
     * failure is logged and leaves it unset, so the next call tries again.
     */
    public static void initializeGooglePlayAdId(final Activity context) {
        if (googlePlayAdId != null) {
            return;
        }
        new Thread(() -> {
            try {
                googlePlayAdId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                KGLogger.i(LOG_TAG, "initializeGooglePlayAdId googlePlayAdId = " + googlePlayAdId);
            } catch (Exception e) {
                KGLogger.e(LOG_TAG, "initializeGooglePlayAdId failed: " + e);
            }
        }).start();
    }
}
