/*
 * STAND-IN for Google Play services' advertising id service, a device and ad service that is not
 * to be had here. Only the members that KGDevice calls. The id is a random UUID, made once per app
 * process and the same on every later call.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {

    private static final Info info = new Info(UUID.randomUUID().toString());

    public static Info getAdvertisingIdInfo(Context context) {
        return info;
    }

    public static final class Info {

        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
