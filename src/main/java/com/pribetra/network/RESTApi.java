/*
 * Implements the client API on top of a Retrofit proxy that the constructor builds once from the
 * server address saved in preferences. Each RPC call gathers the standard form fields from
 * RequestParam, using either the stored credential or a given login and password, then posts them
 * to the ServerManager or Utility endpoint. Marker lookups fill the XML request template with the
 * function name, timestamp, current coordinates, time zone and encoded mark before sending. Async
 * methods enqueue the caller's callback, and the sync variants block on execute.
 */
package com.pribetra.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pribetra.AnkfApplication;
import com.pribetra.core.security.AnkfCredentialImpl;
import com.pribetra.network.client.HTTPClientFactory;
import com.pribetra.network.client.RequestParam;
import com.pribetra.util.Constant;
import com.pribetra.util.Logger;
import com.pribetra.util.location.LocatorService;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Performs all http(s) calls through the Ankf client httpsRestClient interface.
 *
 * @see AnkfRESTClient
 */
public class RESTApi implements ApiAnkfRESTHelper {
    private static final String TAG = Logger.getTag(RESTApi.class);
    /**
     * Used when no SERVER_IP preference is saved or when Retrofit rejects the saved one;
     * Retrofit's baseUrl requires the trailing slash.
     */
    private static final String DEFAULT_SERVER_URL = "https://app1.server.example/";
    private static final String SERVER_INFO_OBJECT = "<object type=\"SimpleObjectRequest\"> <child id=\"functionName\"> <string>getServerInfo</string></child><child id=\"paramStruct\"><struct/></child></object>";
    /**
     * Format template filled by the marker lookups in this order: function name, timestamp,
     * latitude, longitude, time zone, then the id and value of the search child. The OS version is
     * fixed once when the class loads, and with Locale.US each %1.5f prints five decimals, e.g.
     * 55.7558261 becomes 55.75583.
     */
    private static final String XML_OBJECT = "<object type=\"SimpleObjectRequest\"><child id=\"functionName\"><string>%s</string></child>" +
            "<child id=\"paramStruct\"><struct><child id=\"TerminalInfo\"><object type=\"TerminalInfo\">" +
            "<child id=\"OSVersion\"><string>" + Build.VERSION.RELEASE + "</string></child>" +
            "<child id=\"clientOS\"><string>android</string></child><child id=\"clientSoftware\"><string>ankf-android</string></child>" +
            "<child id=\"currentTime\"><int>%s</int></child>" +
            "<child id=\"latitude\"><float>%1.5f</float></child><child id=\"longtitude\"><float>%1.5f</float></child>" +
            "<child id=\"timezone\"><string>%s</string></child></object></child><child id=\"%s\"><string>%s</string></child></struct></child></object>";

    /**
     * Paired with SEARCH_ENTRY for checkQrMarkByEntryAsync; the UID pair below serves
     * checkQrMarkAsync and checkQrMarkSync.
     */
    private static final String GET_LOG_BY_ENTRY = "getLogByEntry";
    private static final String GET_LOG_BY_UID = "getLogByUID";
    private static final String SEARCH_ENTRY = "markerEntry";
    private static final String SEARCH_UID = "searchUID";

    private Context context;
    private AnkfRESTClient httpsRestClient;

    /**
     * Called by AnkfRESTHelperFactory; the constructor is private, so this is the only way to
     * build an instance.
     */
    static ApiAnkfRESTHelper create(Context context) {
        return new RESTApi(context);
    }

    private RESTApi(Context context) {
        this.context = context;
        // The proxy is built here, once per instance, so a changed server address affects only
        // helpers created afterwards.
        restClientInit();
    }

    /**
     * Must be called before using by HTTP(S) client.
     */
    private void restClientInit() {
        //Retrofit init
        Retrofit retrofitClient = null;
        //Getting Shared Preferences
        SharedPreferences sp = context.getSharedPreferences("options", Context.MODE_PRIVATE);
        // Reads the same "options" preferences that hold the login, and any stored value overrides
        // the default.
        String serverUrl = sp.getString("SERVER_IP", DEFAULT_SERVER_URL);
        try {
            // Retrofit throws IllegalArgumentException for an unparsable URL or for one whose path
            // lacks a trailing slash.
            retrofitClient = buildRetrofit(serverUrl);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
            Crashlytics.log(e.getMessage());
            // An address Retrofit rejects gives way to the default one.
            retrofitClient = buildRetrofit(DEFAULT_SERVER_URL);
        }
        // Retrofit generates the AnkfRESTClient implementation here, and each interface method
        // then yields a fresh Call.
        httpsRestClient = retrofitClient.create(AnkfRESTClient.class);
    }

    private static Retrofit buildRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HTTPClientFactory.getHttpsClient())
                .build();
    }

    @Override
    public void getServerInfoAsync(@NonNull Callback<ResponseBody> callback) {
        // Uses the stored credential and the ServerManager application at protocol 1.0, API 0.2.
        RequestParam postData = getDefaultPOSTParam(new AnkfCredentialImpl(context).getCredential(), SERVER_INFO_OBJECT);
        Call<ResponseBody> call = httpsRestClient.requestBuilder("1.0", "0.2", "ServerManager", postData.getClientzone(),
                postData.getClienttime(), postData.getAuthblock(), postData.getAuthencription(),
                postData.getRequestobj(), postData.getSignature());
        call.enqueue(callback);
    }

    @Override
    public void checkLoginAsync(@NonNull String login, @NonNull String password, Callback<ResponseBody> callback) {
        // Sends the same server-info request as getServerInfoAsync, but builds the auth data from
        // the supplied login and password instead of the stored ones.
        RequestParam postData = getDefaultPOSTParam(login, password, SERVER_INFO_OBJECT);
        Call<ResponseBody> call = httpsRestClient.requestBuilder("1.0", "0.2", "ServerManager", postData.getClientzone(),
                postData.getClienttime(), postData.getAuthblock(), postData.getAuthencription(),
                postData.getRequestobj(), postData.getSignature());
        call.enqueue(callback);
    }

    @Override
    public void sendNotValidMarker(String notValidMark, Callback<ResponseBody> callback) {
        // Reports the mark through the ordinary UID lookup, so an invalid mark is sent exactly as
        // checkQrMarkAsync would send it.
        checkQrMarkAsync(notValidMark, callback);
    }

    @Override
    public void checkQrMarkByEntryAsync(@NonNull String qrMark, Callback<ResponseBody> callback) {
        // The request object from RequestParam is used below as the format string, so it must
        // still hold the template placeholders.
        RequestParam postData = getDefaultPOSTParam(new AnkfCredentialImpl(context).getCredential(), XML_OBJECT);
        //Getting current coordinates
        double[] coordinates = getCoordinates();
        // Locale.US keeps a decimal point in the coordinates whatever the device locale. The
        // millisecond timestamp fills a %s, the client zone doubles as the time zone, and
        // htmlEncode escapes characters such as < and & so the mark cannot break the XML.
        Call<ResponseBody> call = httpsRestClient.requestBuilder("1.0", "0.2", "Utility", postData.getClientzone(),
                postData.getClienttime(), postData.getAuthblock(), postData.getAuthencription(),
                String.format(Locale.US, postData.getRequestobj(), GET_LOG_BY_ENTRY, new Date().getTime(),
                        coordinates[0], coordinates[1], postData.getClientzone(),
                        SEARCH_ENTRY, TextUtils.htmlEncode(qrMark)), postData.getSignature());
        call.enqueue(callback);
    }

    @Override
    public void checkQrMarkAsync(@NonNull String qrMark, Callback<ResponseBody> callback) {
        RequestParam postData = getDefaultPOSTParam(new AnkfCredentialImpl(context).getCredential(), XML_OBJECT);
        //Getting current coordinates
        double[] coordinates = getCoordinates();
        // Unlike the entry lookup, only the text before the first newline is sent, e.g.
        // "AB12\nnote" goes out as "AB12", and an empty mark sends an empty string.
        Call<ResponseBody> call = httpsRestClient.requestBuilder("1.0", "0.2", "Utility", postData.getClientzone(),
                postData.getClienttime(), postData.getAuthblock(), postData.getAuthencription(),
                String.format(Locale.US, postData.getRequestobj(), GET_LOG_BY_UID, new Date().getTime(),
                        coordinates[0], coordinates[1], postData.getClientzone(),
                        SEARCH_UID, TextUtils.htmlEncode(qrMark.split("\n")[0])), postData.getSignature());

        call.enqueue(callback);
    }

    @Override
    public Response<ResponseBody> checkQrMarkSync(@NonNull String qrMark) throws IOException {
        RequestParam postData = getDefaultPOSTParam(new AnkfCredentialImpl(context).getCredential(), XML_OBJECT);
        //Getting current coordinates
        double[] coordinates = getCoordinates();
        Call<ResponseBody> call = httpsRestClient.requestBuilder("1.0", "0.2", "Utility", postData.getClientzone(),
                postData.getClienttime(), postData.getAuthblock(), postData.getAuthencription(),
                String.format(Locale.US, postData.getRequestobj(), GET_LOG_BY_UID, new Date().getTime(),
                        coordinates[0], coordinates[1], postData.getClientzone(),
                        SEARCH_UID, TextUtils.htmlEncode(qrMark.split("\n")[0])), postData.getSignature());
        // execute runs on the calling thread and throws IOException on a network failure, while
        // HTTP error codes come back as a normal Response.
        return call.execute();
    }

    @Override
    public void getVersionAsync(Callback<ResponseBody> callback) {
        // Fetches the version text file from the software path; getURLAsync does the same for
        // url.txt.
        httpsRestClient.newVersionRequest("version.txt").enqueue(callback);
    }

    @Override
    public void getURLAsync(Callback<ResponseBody> callback) {
        httpsRestClient.newVersionRequest("url.txt").enqueue(callback);
    }

    @Override
    @Deprecated
    public String getVersion() throws IOException {
        Response<ResponseBody> response = httpsRestClient.newVersionRequest("version.txt").execute();
        ResponseBody responseBody = response.body();
        // Only the OK status with a body yields text, and string() reads the whole body; any other
        // outcome is logged and returns an empty string.
        if (response.code() == Constant.HTTP_ERROR_CODE_OK && responseBody != null) {
            return responseBody.string();
        }
        Log.i(TAG, "Version not found!");
        return "";
    }

    private RequestParam getDefaultPOSTParam(String credential, String xmlObject) {
        return RequestParam.getDefaultParam(credential, xmlObject);
    }

    private RequestParam getDefaultPOSTParam(String login, String password, String xmlObject) {
        // Formats the given login and password into the credential string without saving them.
        return RequestParam.getDefaultParam(new AnkfCredentialImpl(context).getCredential(login, password), xmlObject);
    }

    /**
     * Requests coordinates of the current location as {latitude, longitude}
     */
    private double[] getCoordinates() {
        // Uses the application context, not this helper's context, to obtain the LocatorService
        // instance.
        LocatorService locatorService = LocatorService.getInstance(AnkfApplication.getInstance().getApplicationContext());
        double longitude = locatorService.getLongitude();
        double latitude = locatorService.getLatitude();
        // Latitude comes first to match the order of the float placeholders in XML_OBJECT.
        return new double[]{latitude, longitude};
    }
}
