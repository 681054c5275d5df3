package com.lorlabex.sdk.Social;

import android.app.Activity;

import com.lorlabex.sdk.KGLogger;
import com.lorlabex.sdk.KGSDK;

/**
 * Keeps the Activity and the WeChat app id and secret that WeChat sign-in needs. Sign-in itself
 * is WeChat's service, and nothing in this SDK signs in yet.
 */
public class KGWechatHelper {

    private static final String LOG_TAG = KGWechatHelper.class.getSimpleName();

    private static KGWechatHelper instance = null;

    private Activity context = null;
    private String wechatAppId = null;
    private String wechatAppSecret = null;

    private KGWechatHelper() {
    }

    public static KGWechatHelper getInstance() {
        if (instance == null) {
            instance = new KGWechatHelper();
        }
        return instance;
    }

    /**
     * Called by {@link KGSDK#initWithConfig(String)} after the new config is in place.
     */
    public void wechatHelperInit(Activity context) {
        this.context = context;
        this.wechatAppId = KGSDK.getInstance().getConfig().getWechatAppId();
        this.wechatAppSecret = KGSDK.getInstance().getConfig().getWechatAppSecret();
        KGLogger.i(LOG_TAG, "wechatHelperInit wechatAppId = " + wechatAppId);
    }
}
