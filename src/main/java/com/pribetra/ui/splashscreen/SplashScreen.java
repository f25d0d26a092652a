/*
 * A splash activity that serves as the view for its presenter, which runs the startup checks. On
 * creation it binds its string resources, builds the presenter and attaches itself, which starts
 * the permission and version checks. Runtime permission results come back here and are passed on
 * to the presenter by request code: granted location leads to `init()`, granted storage leads to
 * `updateApply()`. A denial shows a dialog whose single button hands control back to the
 * presenter. It also shows the update prompt, which has apply and cancel buttons.
 */
package com.pribetra.ui.splashscreen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindString;
import butterknife.ButterKnife;

import com.pribetra.R;
import com.pribetra.util.PermissionUtils;

public class SplashScreen extends AppCompatActivity implements SplashScreenMVPContract.View {
    @BindString(R.string.apply)
    String apply;

    @BindString(R.string.cancel)
    String cancel;

    @BindString(R.string.attention)
    String alertDialogTitle;

    @BindString(R.string.deny_storage)
    String denyDownloadMessage;

    @BindString(R.string.apply)
    String alertButtonTitle;

    @BindString(R.string.app_permisson_deny_message)
    String denyAppPermission;

    @BindString(R.string.new_version_exist)
    String newVersionExist;

    @BindString(R.string.do_you_want_to_update)
    String doYouWantToUpdate;

    private SplashScreenMVPContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Binding has to fill the string fields before the presenter is attached, because `attach`
        // can start flows that end in dialogs using these strings.
        ButterKnife.bind(this);
        presenter = new SplashScreenPresenter();
        // `attach` at once either asks for location permission or calls `init()`, so startup
        // begins here.
        presenter.attach(this);
    }

    /**
     * Any permission array can pass through here, not only location. The presenter also sends
     * storage permissions with `STORAGE_PERMISSION`, and the request code tells the two apart in
     * `onRequestPermissionsResult`.
     */
    @Override
    public void requestLocationPermission(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this,
                permissions,
                requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionUtils.LOCATION_PERMISSION: {
                // Both entries are checked, matching the two permissions of `MANIFEST_LOCATION`
                // (fine, then coarse), and both must be granted. An empty array, as from an
                // interrupted request, goes to the denial dialog.
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    presenter.init();
                } else {
                    // No negative button is passed and the dialog can't be cancelled, so OK is the
                    // only exit, and it leads through `restrictDialogOk` to the login screen.
                    showAlertDialog(alertDialogTitle,
                            denyAppPermission,
                            apply,
                            (dialogInterface, i) -> presenter.restrictDialogOk(),
                            null,
                            null
                    );
                }
            }
            break;
            case PermissionUtils.STORAGE_PERMISSION: {
                // Only the first result, read storage, decides here.
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    presenter.updateApply();
                } else {
                    // After a storage denial the update is dropped, and `updateCancel` moves on to
                    // login.
                    showAlertDialog(alertDialogTitle,
                            denyDownloadMessage,
                            apply,
                            (dialogInterface, i) -> presenter.updateCancel(),
                            null,
                            null);
                }
            }
            break;
        }
    }


    /**
     * The negative button is added only when both its name and its listener are non-null. Because
     * the dialog is not cancelable, back or an outside tap won't close it, so the user must press
     * a button.
     */
    private void showAlertDialog(@NonNull String title,
                                 @NonNull String message,
                                 @NonNull String positiveBtnName,
                                 @NonNull DialogInterface.OnClickListener positiveBtnClickListener,
                                 @Nullable String negativeBtnName,
                                 @Nullable DialogInterface.OnClickListener negativeBtnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveBtnName, positiveBtnClickListener);
        if (negativeBtnName != null && negativeBtnClickListener != null) {
            builder.setNegativeButton(negativeBtnName, negativeBtnClickListener);
        }
        builder.create().show();
    }

    /**
     * The presenter uses the activity as its Context for permission checks, package lookup and
     * starting `LoginActivity`.
     */
    @Override
    public Activity getViewActivity() {
        return this;
    }

    @Override
    public void showUpdateDialog() {
        // Apply goes to `updateApply`, which may first ask for storage permission. Cancel goes to
        // `updateCancel`, which opens login.
        showAlertDialog(newVersionExist,
                doYouWantToUpdate,
                apply,
                (dialog, which) -> presenter.updateApply(),
                cancel,
                (dialog, which) -> presenter.updateCancel()
        );
    }

}
