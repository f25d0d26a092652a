package com.pribetra.network.client;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A parameter class used to generate a <i>client data model</i> needed in {@link RequestWrapper} to
 * send requests to the AnKF server.
 */
public class RequestParam {

    private String authblock, requestobj, clientzone, clienttime, authencription, signature;

    private RequestParam(String authblock, String requestobj) {
        initDefaultParam();
        this.authblock = authblock;
        this.requestobj = requestobj;
    }

    /**
     * Initialisiert lediglich Feldattribute, bei denen sich nicht (ohne weiteres) überschreiben lassen können.
     */
    private void initDefaultParam() {
        Calendar calendar = Calendar.getInstance();
        this.signature = "simpleObjects";
        // Raw offset in whole hours, with its sign
        this.clientzone = String.format(Locale.US, "UTC%+d", TimeZone.getDefault().getRawOffset() / 1000 / 3600);
        // Current time in seconds, hex encoded
        this.clienttime = Long.toHexString(calendar.getTime().getTime() / 1000);

        this.authencription = "disabled";
    }

    public static RequestParam getDefaultParam(String authBlock, String requestObject) {
        return new RequestParam(authBlock, requestObject);
    }

    public String getSignature() {
        return signature;
    }

    public String getAuthblock() {
        return authblock;
    }

    public String getRequestobj() {
        return requestobj;
    }

    public String getClientzone() {
        return clientzone;
    }

    public String getClienttime() {
        return clienttime;
    }

    public String getAuthencription() {
        return authencription;
    }
}
