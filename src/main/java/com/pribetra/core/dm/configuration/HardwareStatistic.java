/*
 * Collects a one-time snapshot of device and app details when it is constructed. It records the
 * Android API level, the ANDROID_ID secure setting, the app's version name, whether the camera
 * flash feature is present, the manufacturer plus model, and the screen size in pixels. The only
 * field set after construction is login, through setLogin.
 */
package com.pribetra.core.dm.configuration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

public class HardwareStatistic {

    private String login;

    private int apiLevel;
    private String appId;
    private String version;
    private boolean flashligth;
    private String terminalModel;
    private int terminalScreenW;
    private int terminalScreenH;

    @SuppressLint("HardwareIds")
    public HardwareStatistic(Context context) {
        // Uses the system-wide display metrics, not those of any particular activity or window.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        apiLevel = Build.VERSION.SDK_INT;
        PackageInfo info = null;
        // If the package lookup fails, the error is only logged and version stays null, while the
        // remaining fields are still filled.
        try {
            info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("HWS", e.getMessage());
        }
        appId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (info != null) {
            version = info.versionName;
        }
        flashligth = context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);
        // For example, manufacturer "Acme" and model "X1" give "Acme X1".
        terminalModel = Build.MANUFACTURER + " " + Build.MODEL;
        terminalScreenW = dm.widthPixels;
        terminalScreenH = dm.heightPixels;
    }

    public void setLogin(String login) {
        this.login = login;
    }
}
