/*
 * Produces a credential string of the form login:<login>:password:<password>, either from given
 * values or from the values saved in the private "options" preferences. The plain login and
 * password come from PreferenceHelper instead.
 */
package com.pribetra.core.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribetra.core.util.PreferenceHelper;

import static com.pribetra.core.util.Constant.SHARED_OPTION_NAME;

public class AnkfCredentialImpl implements AnkfCredential {

    private Context context;
    private PreferenceHelper helper;

    public AnkfCredentialImpl(Context context) {
        this.context = context;
        helper = new PreferenceHelper(context);
    }

    @Override
    public String getCredential() {
        return getAnkfCredentialFromSharedPreference();
    }

    @Override
    public String getCredential(String login, String password) {
        // Uses the same layout as the stored variant, so either overload can be passed on as the
        // credential.
        return String.format("login:%s:password:%s", login, password);
    }

    @Override
    public String getLogin() {
        return helper.getLogin();
    }

    @Override
    public String getPassword() {
        return helper.getPassword();
    }

    private String getAnkfCredentialFromSharedPreference(){
                //Getting Shared Preferences
        SharedPreferences sp = context.getSharedPreferences(SHARED_OPTION_NAME, Context.MODE_PRIVATE);
        // Missing keys read as empty strings, so with nothing saved the result is
        // "login::password:".
        return String.format("login:%s:password:%s",
                sp.getString("login",""),
                sp.getString("password", ""));
    }
}
