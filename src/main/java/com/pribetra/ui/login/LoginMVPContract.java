/*
 * Defines the two sides of the login screen: the view that navigates, reports failures and checks
 * connectivity, and the presenter that checks and restores credentials and supplies the user list.
 */
package com.pribetra.ui.login;

import android.content.Context;

public interface LoginMVPContract {
    interface View {
        void navigateToMenu();
        Context getContext();
        boolean isNetworkAvailable();
        void showLoginFail(String reason);
    }

    interface Presenter {
        void validateCredential(String userNameOrPhone, String password, boolean isPhone);
        void checkAlreadyLogin();
        void onDestroy();
        UserAdapter getAdapter();
    }
}
