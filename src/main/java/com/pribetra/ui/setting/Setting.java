/*
 * Shows the logged-in user and lets them choose the detail-dialog timeout, stored under "timeout"
 * in the options file that ManualInputActivity reads. Saving writes the picker value and closes
 * the screen. Removing the user deactivates the matching User record, erases the stored login,
 * password and expire entries, and restarts at LoginActivity in a fresh task.
 */
package com.pribetra.ui.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribetra.R;
import com.pribetra.core.dm.configuration.User;
import com.pribetra.ui.login.LoginActivity;
import com.pribetra.ui.main.AnkfActivity;
import com.pribetra.util.Constant;

import java.util.List;

public class Setting extends AnkfActivity {

    @BindView(R.id.active_user)
    TextView activeUser;
    @BindView(R.id.timeout_picker)
    NumberPicker picker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        ButterKnife.bind(this);
        SharedPreferences options = getSharedPreferences(getString(R.string.optionsFile), MODE_PRIVATE);
        activeUser.setText(options.getString("login", ""));
        picker.setMaxValue(Constant.MAX_TIMEOUT);
        picker.setMinValue(Constant.MIN_TIMEOUT);
        // Range is set before the value, so a stored value outside the constants' range is clamped
        // by the picker; a missing key gives 0.
        picker.setValue(options.getInt("timeout", 0));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void saveOptions(View view) {
        savePrefs(picker.getValue());
        finish();
    }

    @OnClick(R.id.user_del_button)
    void removeUserFromActiveList() {
        // Finds User records whose LOGIN equals the displayed name; the first match is deactivated
        // and saved.
        List<User> users = User.find(User.class, "LOGIN = ?", activeUser.getText().toString());
        users.get(0).setActive(false);
        users.get(0).save();
        SharedPreferences options = getSharedPreferences(getString(R.string.optionsFile), MODE_PRIVATE);
        SharedPreferences.Editor editor = options.edit();
        editor.remove("login");
        editor.remove("password");
        editor.remove("expire");
        editor.apply();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops the existing back stack, so Back cannot return to screens
        // of the removed login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);
    }

    /**
     * Writes the key ManualInputActivity reads in onCreate; apply saves it in the background.
     */
    private void savePrefs(int timeout) {
        SharedPreferences options = getSharedPreferences(getString(R.string.optionsFile), MODE_PRIVATE);
        SharedPreferences.Editor editor = options.edit();
        editor.putInt("timeout", timeout);
        editor.apply();
    }

    public void cancelOptions(View view) {
        finish();
    }

}
