/*
 * Pairs the splash view with its presenter: the view asks for permissions, shows the update prompt
 * and exposes its activity, while the presenter reacts to results and the user's choices.
 */
package com.pribetra.ui.splashscreen;

import android.app.Activity;

public interface SplashScreenMVPContract {
    interface View {
        void requestLocationPermission(String[] permissions, int requestCode);

        void showUpdateDialog();

        Activity getViewActivity();
    }

    interface Presenter {
        //api request
        void init();

        void updateApply();

        void updateCancel();

        void restrictDialogOk();

        void attach(View view);

        void detach();
    }
}
