/*
 * Client-side API over the server: server info, login check, marker lookups and version queries.
 * Async methods hand the result to a Retrofit callback, while the sync ones block the calling
 * thread and throw IOException on transport failure.
 */
package com.pribetra.network;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Interface for Ankf Http(s) client API. Any api calls are specified here and manipulated by Retrofit
 *
 * @see retrofit2.Retrofit
 */
public interface ApiAnkfRESTHelper {
    void getServerInfoAsync(@NonNull Callback<ResponseBody> callback);

    void checkLoginAsync(@NonNull String login, @NonNull String password, Callback<ResponseBody> callback);

    void checkQrMarkByEntryAsync(@NonNull String qrMark, Callback<ResponseBody> callback);

    void checkQrMarkAsync(@NonNull String qrMark, Callback<ResponseBody> callback);

    /**
     * Blocks until the response arrives, so Android callers must run it off the main thread.
     */
    Response<ResponseBody> checkQrMarkSync(@NonNull String qrMark) throws IOException;

    void sendNotValidMarker(String notValidMark, Callback<ResponseBody> callback);

    void getVersionAsync(Callback<ResponseBody> callback);

    void getURLAsync(Callback<ResponseBody> callback);

    @Deprecated
    String getVersion() throws IOException;
}
