/*
 * Lazily created singleton that hands out REST helpers by API version; every version value,
 * LAST_VERSION and 1 included, yields a new RESTApi bound to the given context.
 */
package com.pribetra.network;

import android.content.Context;

import androidx.annotation.NonNull;

public class AnkfRESTHelperFactory {
    public static final int LAST_VERSION = -1;

    private static AnkfRESTHelperFactory instance;

    public static AnkfRESTHelperFactory getFactory() {
        if (instance == null) {
            instance = new AnkfRESTHelperFactory();
        }
        return instance;
    }

    @NonNull
    public ApiAnkfRESTHelper getHelper(int version, Context context) {
        switch (version) {
            case LAST_VERSION:
                return getNewestApi(context);
            case 1:
                return RESTApi.create(context);
            // Unrecognised versions such as 7 fall back to the newest API rather than failing,
            // which keeps the @NonNull promise.
            default:
                return getNewestApi(context);
        }
    }

    private ApiAnkfRESTHelper getNewestApi(Context context) {
        return RESTApi.create(context);
    }

    private AnkfRESTHelperFactory() {
    }
}
