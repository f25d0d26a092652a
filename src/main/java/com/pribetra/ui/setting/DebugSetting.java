/*
 * Developer screen that edits the server address stored under SERVER_IP in the options file, shows
 * network state once at creation, shows GPS coordinates refreshed every second while started, and
 * plays each sound for checking. onStart starts a self-repeating handler loop and onStop ends it;
 * saveOptions writes the address and closes the screen.
 */
package com.pribetra.ui.setting;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribetra.R;
import com.pribetra.core.net.util.NetworkManager;
import com.pribetra.core.ui.AppBarCommonActivity;
import com.pribetra.util.filters.RegexpFilter;
import com.pribetra.util.location.LocatorService;
import com.pribetra.util.sound.SoundPlayer;
import com.pribetra.util.sound.SoundPlayerInterface;

/**
 * Debug settings for developer
 * Server address setting, location and network state display, sound check.
 */
public class DebugSetting extends AppBarCommonActivity {

    @BindView(R.id.ip_address)
    EditText ipAddressInputField;

    @BindView(R.id.lat) TextView lat;
    @BindView(R.id.lng) TextView lng;
    @BindView(R.id.gpsLabel) ImageView gpsLabel;

    @BindView(R.id.netIndicator) Switch netIndicator;
    @BindView(R.id.wifiNetIndicator) Switch wifiNetIndicator;
    @BindView(R.id.mobileNetIndicator) Switch mobileNetIndicator;

    private LocatorService locatorService;
    private Handler handler;

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_setting_layout);
        ButterKnife.bind(this);

        SharedPreferences options = getSharedPreferences(getString(R.string.optionsFile), MODE_PRIVATE);
        // Prefills the stored address, otherwise a built-in default; a stored empty string also
        // falls back to the default through the check below.
        if (options.contains("SERVER_IP")) {
            ipAddressInputField.setText(options.getString("SERVER_IP", "https://dev.server.example/"));
        } else {
            ipAddressInputField.setText("https://dev.server.example/");
        }
        if ("".equals(ipAddressInputField.getText().toString())) {
            ipAddressInputField.setText("https://dev.server.example/");
        }

        // The pattern admits only letters, digits, '/', ':' and '.', so typed text is held to
        // those characters.
        ipAddressInputField.setFilters(new InputFilter[]{new RegexpFilter("[A-Za-z0-9\\/\\:\\.]+")});

        // Read once here, so the switches do not follow network changes while the screen stays
        // open.
        netIndicator.setChecked(NetworkManager.Companion.isNetworkAvailable(this));
        mobileNetIndicator.setChecked(NetworkManager.Companion.isMobileAvailable(this));
        wifiNetIndicator.setChecked(NetworkManager.Companion.isWIFIAvailable(this));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onStart() {
        // Obtained on every start because onStop clears it.
        locatorService = LocatorService.getInstance(this);

        // Each run schedules the next one, so the coordinates refresh every second until onStop
        // removes the pending messages.
        handler = new Handler(message -> {
            // When location is unavailable the GPS label shows and both coordinates read "0".
            if (!locatorService.isAvailable()) {
                gpsLabel.setVisibility(View.VISIBLE);
                lat.setText("0");
                lng.setText("0");
            } else {
                gpsLabel.setVisibility(View.INVISIBLE);
                lat.setText(Double.toString(locatorService.getLatitude()));
                lng.setText(Double.toString(locatorService.getLongitude()));
            }

            handler.sendMessageDelayed(new Message(), 1000);
            return true;
        });

        // First refresh comes one second after start; later ones are scheduled by the callback
        // itself.
        handler.sendMessageDelayed(new Message(), 1000);
        super.onStart();
    }

    @Override
    protected void onStop() {
        locatorService = null;
        // Removing every pending message breaks the self-rescheduling loop; otherwise the callback
        // would run after locatorService was cleared and fail on it.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onStop();
    }

    public void saveOptions(View view) {
        // Saves the field text as it stands; only the input filter limits its content.
        savePrefs(ipAddressInputField.getText().toString());
        finish();
    }

    private void savePrefs(int timeout) {
        SharedPreferences options = getSharedPreferences("options", MODE_PRIVATE);
        SharedPreferences.Editor editor = options.edit();
        editor.putInt("timeout", timeout);
        editor.apply();
    }

    /**
     * apply writes the address in the background; onCreate reads the same key from the same file
     * next time.
     */
    private void savePrefs(final String ip) {
        SharedPreferences options = getSharedPreferences(getString(R.string.optionsFile), MODE_PRIVATE);
        final SharedPreferences.Editor editor = options.edit();
        editor.putString("SERVER_IP", ip);
        editor.apply();
    }

    public void cancelOptions(View view) {
        finish();
    }

    /**
     * Calls each of the player's six sounds in turn so they can all be checked from one button.
     */
    public void playSound(View view) {

        SoundPlayerInterface soundPlayer = SoundPlayer.getInstance();

        soundPlayer.playNotMarker();
        soundPlayer.playOffLine();
        soundPlayer.playOnLine();
        soundPlayer.playScan();
        soundPlayer.playScheduledScan();
        soundPlayer.playMarkerError();

    }
}
