package com.lorlabex.sdk.Social;

import android.app.Activity;

import com.lorlabex.sdk.KGLogger;
import com.lorlabex.sdk.KGSDK;

/**
 * Keeps the Activity and the Google client id that Google sign-in needs. Sign-in itself is
 * Google's service, and nothing in this SDK signs in yet.
 */
public class KGGooglePlusHelper {

    private static final String LOG_TAG = KGGooglePlusHelper.class.getSimpleName();

    private static KGGooglePlusHelper instance = null;

    private Activity context = null;
    private String googleClientId = null;

    private KGGooglePlusHelper() {
    }

    public static KGGooglePlusHelper getInstance() {
        if (instance == null) {
            instance = new KGGooglePlusHelper();
        }
        return instance;
    }

    /**
     * Called by {@link KGSDK#initWithConfig(String)} after the new config is in place.
     */
    public void googlePlusHelperInit(Activity context) {
        this.context = context;
        this.googleClientId = KGSDK.getInstance().getConfig().getGoogleClientId();
        KGLogger.i(LOG_TAG, "googlePlusHelperInit googleClientId = " + googleClientId);
    }
}
