/*
 * Holds the settings that KGSDK parses from the config json, as plain nullable strings. KGSDK
 * fills them through the setters, and the social helpers read their ids back through the getters
 * when they are initialised. toString prints every field, so a key the json lacked shows as the
 * text null.
 */
package com.lorlabex.sdk;

/**
 * The settings that {@link KGSDK#initWithConfig(String)} reads from the config json string.
 * A key that the json does not hold leaves its field null.
 */
public class KGSDKConfig {

    private String gcmSenderId = null;
    private String googleClientId = null;
    private String googlePlayIAPBase64Key = null;
    private String vkAppId = null;
    private String wechatAppId = null;
    private String wechatAppSecret = null;

    public void setGcmSenderId(String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    public void setGoogleClientId(String googleClientId) {
        this.googleClientId = googleClientId;
    }

    /**
     * KGGooglePlusHelper.googlePlusHelperInit reads this value; it is null when the json had no
     * googleClientId key.
     */
    public String getGoogleClientId() {
        return googleClientId;
    }

    public void setGooglePlayIAPBase64Key(String googlePlayIAPBase64Key) {
        this.googlePlayIAPBase64Key = googlePlayIAPBase64Key;
    }

    public void setVkAppId(String vkAppId) {
        this.vkAppId = vkAppId;
    }

    public String getVkAppId() {
        return vkAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public void setWechatAppSecret(String wechatAppSecret) {
        this.wechatAppSecret = wechatAppSecret;
    }

    public String getWechatAppSecret() {
        return wechatAppSecret;
    }

    @Override
    public String toString() {
        // With a config of only vkAppId 1234, this gives vkAppId=1234 and null for the other five
        // fields; KGSDKTest relies on it to see gcmSenderId, which has no getter.
        return "KGSDKConfig{gcmSenderId=" + gcmSenderId
                + ", googleClientId=" + googleClientId
                + ", googlePlayIAPBase64Key=" + googlePlayIAPBase64Key
                + ", vkAppId=" + vkAppId
                + ", wechatAppId=" + wechatAppId
                + ", wechatAppSecret=" + wechatAppSecret + "}";
    }
}
