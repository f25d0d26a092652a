/*
 * Shared app constants: preference keys, server status and error strings, API and protocol
 * versions, server base URLs, timeout bounds, the HTTP success code and marker codes.
 */
package com.pribetra.util;

public class Constant {

    public static final String API_VERSION = "0.2";
    public static final String PROTOCOL_VERSION = "1.0";
    public static final String IP_ADDR = "SERVER_IP";
    public static final String APP_SERVER_MANAGER = "ServerManager";
    public static final String SHARED_OPTION_NAME = "options";
    public static final String LOGIN_SP = "login";
    public static final String PASSWORD_SP = "password";
    public static final String EXPIRE_SP = "expire";
    public static final String ONLINE = "SERVER_AVALIABLE";
    public static final String OFFLINE = "SERVER_DOWN";
    public static final String MESSAGE_ERROR_HTTP_CODE = "MESSAGE_ERROR_HTTP_CODE";
    public static final String MESSAGE_ERROR_AUTH_FAIL = "MESSAGE_ERROR_AUTH_FAIL";
    public static final String MESSAGE_ERROR_SERVER_TIMEOUT = "MESSAGE_ERROR_SERVER_TIMEOUT";
    public static final String UNDEFINED_DATE_STRING = "Не установлена";
    /**
     * 24 × 60 × 60 = 86400.
     */
    public static final long SECONDS_IN_DAY = 86400;
    public static final String TIMEOUT_OPTION = "timeout";

    public static final String PROD_SERVER_API_URL = "https://app1.api-server.example/";
    public static final String DEV_SERVER_API_URL = "https://dev.api-server.example/";

    /**
     * These bounds are public and not final, so other code can reassign them at runtime.
     */
    public static int MAX_TIMEOUT = 10;
    public static int MIN_TIMEOUT = 0;

    /**
     * The presenter compares response codes with this value to accept a reply. Like the fields
     * around it, it is not final.
     */
    public static int HTTP_ERROR_CODE_OK = 200;
    public static String APS_EXCEEDED_LIMIT = "APS_EXCEEDED_LIMIT";
    public static int APS_EXCEEDED_LIMIT_CODE = -1;

    /**
     * The four marker values 0, -2, -1 and 1 are distinct, so a marker maps to one state.
     */
    public static final int MARKER_OKEY = 0;
    public static final int MARKER_FAKE = -2;
    public static final int MARKER_UNCHECKED = -1;
    public static final int MARKER_REJECTED = 1;
}
