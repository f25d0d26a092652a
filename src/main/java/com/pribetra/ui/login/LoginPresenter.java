/*
 * Checks credentials against the server through the REST helper, remembers the last successful
 * login in shared preferences for a day, and stores each verified user in the database.
 * checkAlreadyLogin and list-row taps both lead into validateCredential or, when offline, straight
 * into onSuccess. Results reach the view only while it is attached; onDestroy sets it to null so
 * later callbacks go nowhere. On success a hardware statistics report is also posted to a separate
 * endpoint.
 */
package com.pribetra.ui.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pribetra.AnkfApplication;
import com.pribetra.R;
import com.pribetra.core.dm.configuration.HardwareStatistic;
import com.pribetra.core.dm.configuration.User;
import com.pribetra.network.AnkfRESTClient;
import com.pribetra.network.AnkfRESTHelperFactory;
import com.pribetra.network.ApiAnkfRESTHelper;
import com.pribetra.network.client.HTTPClientFactory;
import com.pribetra.util.Constant;
import com.pribetra.util.Logger;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class LoginPresenter implements LoginMVPContract.Presenter {

    private SharedPreferences options;
    private ApiAnkfRESTHelper restHelper;
    private String login;
    private String password;
    private LoginMVPContract.View view;

    LoginPresenter(LoginMVPContract.View view) {
        this.view = view;
        // The helper comes from the factory's latest version and is reused for every credential
        // check.
        this.restHelper = AnkfRESTHelperFactory.getFactory()
                .getHelper(AnkfRESTHelperFactory.LAST_VERSION, AnkfApplication.getInstance());
        // Requires view.getContext() to be non-null at construction; the preferences file name
        // comes from a string resource.
        this.options = view.getContext().getSharedPreferences(view.getContext().getString(R.string.optionsFile), Context.MODE_PRIVATE);

    }

    @Override
    public void checkAlreadyLogin() {
        Calendar calendar = Calendar.getInstance();
        // "expire" is stored in seconds since the epoch
        if(options.contains("login")
                && options.contains("expire")
                && options.getLong("expire", 0) > calendar.getTimeInMillis()/1000) {
            login = options.getString("login", "");
            password = options.getString("password", "");
            // The stored login is always revalidated as a phone login, whatever type was used
            // before.
            validateCredential(login, password, true);
        }
    }

    @Override
    public void validateCredential(String userNameOrPhone, String password, boolean isPhone) {
        restHelper.checkLoginAsync(userNameOrPhone, password, new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Success needs both HTTP OK and the Simpleobjects-Errorcode header equal to OK; a
                // missing header counts as an authentication failure.
                if (response.code() == Constant.HTTP_ERROR_CODE_OK) {
                    String errorCode = response.headers().get("Simpleobjects-Errorcode");
                    if ("OK".equals(errorCode)) {
                        // Preferences and the login field are updated before onSuccess, so
                        // Crashlytics and the statistics report see the new login.
                        setLoginAndPassword(userNameOrPhone, password);
                        saveUserToDb(userNameOrPhone, password, isPhone);
                        onSuccess();
                    } else {
                        onError("MESSAGE_ERROR_AUTH_FAIL");
                    }
                } else {
                    onError("MESSAGE_ERROR_HTTP_CODE");
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<ResponseBody> call, @NonNull Throwable t) {
                // Any transport failure, not only a timeout, is reported under the timeout key.
                onError("MESSAGE_ERROR_SERVER_TIMEOUT");
            }
        });
    }

    @Override
    public UserAdapter getAdapter() {
        // Reads only users whose ACTIVE column equals 1; a null result is replaced by an empty
        // list so the adapter can count it.
        List<User> users = User.find(User.class, "ACTIVE = ?", "1");
        if(users == null)
            users = Collections.emptyList();
        return new UserAdapter(users, user -> {
            // Offline taps skip the server entirely: the stored credentials are accepted as they
            // are and the menu opens.
            if(view.isNetworkAvailable()) {
                validateCredential(user.getLogin(), user.getPassword(), true);
            } else {
                setLoginAndPassword(user.getLogin(), user.getPassword());
                onSuccess();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The callbacks check for this null before they touch the view.
        this.view = null;
    }

    private void setLoginAndPassword(String userNameOrPhone, String password) {
        this.login = userNameOrPhone;
        Calendar calendar = Calendar.getInstance();
        SharedPreferences.Editor e = options.edit();
        e.putString("login", userNameOrPhone);
        e.putString("password", password);
        // saved login stays valid for one day
        e.putLong("expire", calendar.getTimeInMillis() / 1000 + Constant.SECONDS_IN_DAY);
        e.apply();
    }

    private void onError(String message) {
        // The error is dropped silently once the view has been destroyed.
        if(view != null) {
            view.showLoginFail(message);
        }
    }

    private void onSuccess() {
        // This is set before the view check, so the crash reporter's user name updates even when
        // no screen remains.
        Crashlytics.setUserName(this.login);
        if(this.view != null) {
            sendStat();
            view.navigateToMenu();
        }
    }

    private void sendStat() {
        // A new client is built on each call; the base URL comes from the STAT_URL preference,
        // with a built-in default.
        AnkfRESTClient client = new Retrofit.Builder()
                .baseUrl(options.getString("STAT_URL", "https://www.service.example/"))
                .client(HTTPClientFactory.getHttpsClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AnkfRESTClient.class);
        HardwareStatistic stat = new HardwareStatistic(AnkfApplication.getInstance().getApplicationContext());
        stat.setLogin(this.login);
        client.statisticSend(stat).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // The body is read and logged only on HTTP OK; other responses are ignored, and
                // only failures are logged.
                if(response.code() == Constant.HTTP_ERROR_CODE_OK && body != null) {
                    try {
                        Log.i(Logger.getTag(LoginActivity.class), body.string());
                    } catch (IOException e) {
                        Log.e(Logger.getTag(LoginActivity.class), String.valueOf(e.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e(Logger.getTag(LoginActivity.class), String.valueOf(t.getMessage()));
            }
        });
    }

    private void saveUserToDb(String phoneOrLogin, String password, boolean isPhoneUser) {
        // Saved with an empty description and zero numeric fields; each successful server login
        // calls this again.
        User.save(new User(phoneOrLogin, password, "", 0L, 0L, isPhoneUser));
    }
}
