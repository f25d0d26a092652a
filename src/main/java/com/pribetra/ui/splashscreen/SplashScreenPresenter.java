/*
 * Runs the startup flow for the splash screen. `attach` checks location permission on API 23 and
 * up, then either asks the view or calls `init`. `init` fetches the server's latest version code
 * and compares it with the installed `versionCode`; it shows the update dialog when the server is
 * newer and opens login otherwise. Choosing to update checks storage permission, fetches a
 * download URL and hands it to `DownloadFile`. Every network failure, non-200 response or
 * exception on these paths ends at the login screen.
 */
package com.pribetra.ui.splashscreen;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pribetra.AnkfApplication;
import com.pribetra.network.AnkfRESTHelperFactory;
import com.pribetra.network.ApiAnkfRESTHelper;
import com.pribetra.service.task.DownloadFile;
import com.pribetra.ui.login.LoginActivity;
import com.pribetra.util.Constant;
import com.pribetra.util.Logger;
import com.pribetra.util.PermissionUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenPresenter implements SplashScreenMVPContract.Presenter {

    private static final String TAG = Logger.getTag(SplashScreen.class);
    private SplashScreenMVPContract.View view;
    /**
     * Assigned only in `init()`, and `getNewVersion` reuses it, so `init` must have run before
     * `updateApply`.
     */
    private ApiAnkfRESTHelper restApi;

    @Override
    public void attach(SplashScreenMVPContract.View view) {
        this.view = view;
        // Runtime permissions exist from API 23 (M). Below that, permissions are granted at
        // install, so the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.isLocationPermissionGranted(view.getViewActivity())) {
                view.requestLocationPermission(PermissionUtils.MANIFEST_LOCATION, PermissionUtils.LOCATION_PERMISSION);
            } else {
                init();
            }
        } else {
            init();
        }
    }

    @Override
    public void detach() {
        this.view = null;
    }

    @Override
    public void updateApply() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.isStoragePermissionGranted(view.getViewActivity())) {
                // The request code `STORAGE_PERMISSION` routes the result back through the
                // activity to `updateApply` or `updateCancel`.
                view.requestLocationPermission(PermissionUtils.MANIFEST_STORAGE, PermissionUtils.STORAGE_PERMISSION);
            } else {
                getNewVersion();
            }
        } else {
            getNewVersion();
        }
    }

    @Override
    public void updateCancel() {
        getLoginScreen();
    }

    @Override
    public void init() {
        restApi = AnkfRESTHelperFactory.getFactory().getHelper(AnkfRESTHelperFactory.LAST_VERSION, AnkfApplication.getInstance());
        restApi.getVersionAsync(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                // A response counts only if it is HTTP 200 and has a body. Anything else opens
                // login.
                if (response.code() == Constant.HTTP_ERROR_CODE_OK && responseBody != null) {
                    String responseString;
                    try {
                        responseString = responseBody.string();
                        PackageInfo packageInfo =
                                view.getViewActivity().getPackageManager().getPackageInfo(
                                        view.getViewActivity().getPackageName(),
                                        0);
                        int currentVersion = packageInfo.versionCode;
                        // The body must be a plain integer. For example, "42" against an installed
                        // 41 shows the update dialog, "41" or lower opens login, and text that
                        // isn't a number throws and is caught below.
                        int serverVersion = Integer.parseInt(responseString);
                        if (currentVersion < serverVersion) {
                            view.showUpdateDialog();
                        } else {
                            getLoginScreen();
                        }
                    } catch (Exception e) {
                        // Catches number parsing and package lookup failures. `String.valueOf`
                        // turns a null message into "null".
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        getLoginScreen();
                    }
                } else {
                    getLoginScreen();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call,
                                  @NonNull Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                //go to login screen because the server version could not be fetched
                getLoginScreen();
            }
        });
    }

    @Override
    public void restrictDialogOk() {
        getLoginScreen();
    }

    private void getLoginScreen() {
        Intent intent = new Intent(view.getViewActivity(), LoginActivity.class);
        // `NEW_TASK` with `CLEAR_TASK` empties the current task so login becomes its root.
        // Together with `finish()`, this means back does not return to the splash.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        view.getViewActivity().startActivity(intent);
        view.getViewActivity().finish();
    }

    private void getNewVersion() {
        // The body of this response is taken as the download URL text.
        restApi.getURLAsync(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                if (response.code() == Constant.HTTP_ERROR_CODE_OK && responseBody != null) {
                    try {
                        downloadNewVersion(responseBody.string());
                    } catch (Exception e) {
                        // `getClass()` here is the anonymous `Callback`, whose simple name is
                        // empty, so the tag comes out as "ANKF Anonymous class".
                        Log.e(Logger.getTag(getClass()), String.valueOf(e.getMessage()));
                        getLoginScreen();
                    }
                } else {
                    getLoginScreen();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call,
                                  @NonNull Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                getLoginScreen();
            }
        });
    }

    private void downloadNewVersion(String url) {
        // The activity is passed as both constructor arguments. This path does not open login, so
        // the splash stays open.
        new DownloadFile(view.getViewActivity(), view.getViewActivity()).execute(
                url
        );
    }
}
