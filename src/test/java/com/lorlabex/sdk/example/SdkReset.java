package com.lorlabex.sdk.example;

import com.lorlabex.sdk.KGSDK;

import java.lang.reflect.Field;

/**
 * KGSDK is a singleton that lives as long as the app: each test starts from a new one, with the
 * log switched off.
 */
final class SdkReset {

    static void reset() throws Exception {
        Field instance = KGSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        KGSDK.getInstance().setLogEnable(false);
    }
}
