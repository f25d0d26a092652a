/*
 * Request codes and permission arrays for runtime requests, plus checks of whether each permission
 * group is fully granted.
 */
package com.pribetra.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public final class PermissionUtils {

    public static final int LOCATION_PERMISSION = 1;
    /**
     * The order matters: `SplashScreen` reads `grantResults[0]` as fine location and `[1]` as
     * coarse location.
     */
    public static final String[] MANIFEST_LOCATION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final int STORAGE_PERMISSION = 2;
    /**
     * When the result comes back, the activity checks only the first entry, read storage.
     */
    public static final String[] MANIFEST_STORAGE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Camera has a request code and a check but no permission array here.
     */
    public static final int CAMERA_PERMISSION = 3;

    /**
     * A private constructor stops instantiation of this static-only holder.
     */
    private PermissionUtils() {

    }

    /**
     * Returns true only if both fine and coarse location are granted. If either is missing, the
     * presenter asks for both again.
     */
    public static boolean isLocationPermissionGranted(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isStoragePermissionGranted(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Takes any Context, unlike the other two checks, which need an Activity.
     */
    public static boolean isCameraPermissionGranted(Context context) {
        return ActivityCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }
}
