/*
 * Retrofit declaration of the server's endpoints: a generic form-encoded RPC post whose path is
 * built from protocol version, API version and application name, a statistics upload, and a
 * download of files under the Android client software path. Each method returns an unstarted Call
 * that the caller enqueues or executes.
 */
package com.pribetra.network;

import com.pribetra.core.dm.configuration.HardwareStatistic;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AnkfRESTClient {

    /**
     * Retrofit form-encodes the field values. The leading '/' makes the path resolve from the host
     * root, ignoring any path in the base URL.
     */
    @FormUrlEncoded
    @POST("/{protoVersion}/{apiVersion}/{applicationName}/")
    @Headers({
            "Connection: keep-alive",
            "Content-Type: application/x-www-form-urlencoded; charset=UTF-8"
    })
    Call<ResponseBody> requestBuilder(
            @Path("protoVersion") String protoVersion,
            @Path("apiVersion") String apiVersion,
            @Path("applicationName") String applicationName,
            @Field(value ="clientzone") String clientZone,
            @Field(value = "clienttime") String clientTime,
            @Field(value = "authblock") String authBlock,
            @Field(value = "authencription") String authEncryption,
            @Field(value = "requestobj") String requestObject,
            @Field(value = "signature") String signature);

    @POST("/stat/")
    Call<ResponseBody> statisticSend(@Body HardwareStatistic statistic);

    /**
     * The file name becomes the last path segment, e.g. "version.txt" requests
     * /software/androidclient/version.txt from the host root.
     */
    @GET("/software/androidclient/{type}")
    Call<ResponseBody> newVersionRequest(@Path("type") String fileType);
}
