package com.pribetra.network.client;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP(S) client of the ANKF requests; they carry their own credentials in the form fields.
 */
public final class HTTPClientFactory {
    private static OkHttpClient client;

    private HTTPClientFactory() {
    }

    public static synchronized OkHttpClient getHttpsClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
