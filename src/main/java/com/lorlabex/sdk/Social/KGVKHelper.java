package com.lorlabex.sdk.Social;

import android.app.Activity;

import com.lorlabex.sdk.KGLogger;
import com.lorlabex.sdk.KGSDK;

/**
 * Keeps the Activity and the VK app id that VK sign-in needs. Sign-in itself is VK's service,
 * and nothing in this SDK signs in yet.
 */
public class KGVKHelper {

    private static final String LOG_TAG = KGVKHelper.class.getSimpleName();

    private static KGVKHelper instance = null;

    private Activity context = null;
    private String vkAppId = null;

    private KGVKHelper() {
    }

    public static KGVKHelper getInstance() {
        if (instance == null) {
            instance = new KGVKHelper();
        }
        return instance;
    }

    /**
     * Called by {@link KGSDK#initWithConfig(String)} after the new config is in place.
     */
    public void vkHelperInit(Activity context) {
        this.context = context;
        this.vkAppId = KGSDK.getInstance().getConfig().getVkAppId();
        KGLogger.i(LOG_TAG, "vkHelperInit vkAppId = " + vkAppId);
    }
}
