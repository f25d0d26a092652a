/*
 * Lets a user type a 13-character marker UID, checks it against a REST server, and shows the
 * outcome in a detail dialog. onCreate reads the dialog timeout from the shared options file,
 * binds the views, and adds a watcher that enables the check button only at exactly 13 characters.
 * checkMarker shows a blocking progress dialog, builds an unknown marker for the UID and calls the
 * server asynchronously. The callback then saves either the parsed server marker with its events
 * or the marker marked fake, or it falls back to markerDeferCheck, which saves it as unchecked; on
 * every path the progress dialog is dismissed and the result goes through showMarkerNG.
 */
package com.pribetra.ui.manual;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribetra.AnkfApplication;
import com.pribetra.R;
import com.pribetra.core.dm.model.Marker;
import com.pribetra.core.dm.model.MarkerEvent;
import com.pribetra.core.security.AnkfCredential;
import com.pribetra.core.security.AnkfCredentialImpl;
import com.pribetra.network.AnkfRESTHelperFactory;
import com.pribetra.network.ApiAnkfRESTHelper;
import com.pribetra.ui.dialog.DetailInformationDialog;
import com.pribetra.ui.dialog.OnDialogDismissedListener;
import com.pribetra.ui.main.AnkfActivity;
import com.pribetra.util.Constant;
import com.pribetra.util.Logger;
import com.pribetra.util.parser.MarkerExtractorContract;
import com.pribetra.util.parser.PullXMLHelper;
import com.pribetra.util.sound.SoundPlayer;
import com.pribetra.util.sound.SoundPlayerInterface;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p>
 * This activity is responsible for manual markers information check. Only uid
 * consisting of 13 characters could be processed.
 */
public class ManualInputActivity extends AnkfActivity implements OnDialogDismissedListener {

    private static final String TAG = Logger.getTag(ManualInputActivity.class);
    @BindView(R.id.uid_input)
    EditText UIDEdit;
    @BindView(R.id.button1)
    Button checkButton;
    @BindString(R.string.marker_detail)
    String markerDetailTitle;
    private ProgressDialog progressDialog;
    private ApiAnkfRESTHelper restServer;
    private AnkfCredential credential;
    /**
     * Seconds or units the detail dialog is given, read once in onCreate from the "timeout" key
     * that the Setting screen writes; 0 when never saved.
     */
    private int markerDetailTimeout;
    private SoundPlayerInterface soundPlayer;
    /**
     * Most recent detail dialog; each showMarkerNG call replaces it.
     */
    private DetailInformationDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        soundPlayer = SoundPlayer.getInstance();
        setContentView(R.layout.manual_input);
        SharedPreferences options = getSharedPreferences(getString(R.string.optionsFile), MODE_PRIVATE);
        // Same options file and key that Setting.savePrefs writes, so a changed timeout applies
        // only to activities created afterwards.
        markerDetailTimeout = options.getInt("timeout", 0);
        // Must follow setContentView, because binding looks up uid_input and button1 in the
        // inflated layout; before it UIDEdit is null and adding the watcher below would fail.
        ButterKnife.bind(this);
        credential = new AnkfCredentialImpl(this);
        restServer = AnkfRESTHelperFactory.getFactory().getHelper(AnkfRESTHelperFactory.LAST_VERSION, AnkfApplication.getInstance());
        UIDEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 13 characters enables the button: typing a 12th keeps it disabled, a
                // 13th enables it, a 14th disables it again.
                if (s.length() == 13) {
                    checkButton.setEnabled(true);
                } else {
                    checkButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * Called when the user presses the "check marker" button on the layout. Sends the marker to
     * the server asynchronously and shows the result; if the server can't be reached or answers
     * with an error, the marker is saved for a deferred check.
     *
     * @param view reference to the button on activity layout.
     */
    @SuppressWarnings("unused")
    public void checkMarker(View view) {
        // Plays before validation, so the scan sound is heard even when the UID is rejected.
        soundPlayer.playScan();
        String UID = UIDEdit.getText().toString();
        // Repeats the watcher's length rule; a wrong length returns before any dialog or network
        // call.
        if (!isValid(UID)) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.marker_is_checking));
        // Not cancelable, so the user cannot start a second check while one is in flight. Every
        // outcome below dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The typed UID becomes an unknown marker whose entry is sent to the server and later
        // copied onto the parsed marker.
        final Marker marker = Marker.getUnknownMarker(UID);
        marker.setUser(credential.getLogin());

        restServer.checkQrMarkAsync(marker.getEntry(), new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                // A missing body or any status other than the OK code is handled like a network
                // failure: the marker is deferred, not reported as fake.
                if (responseBody == null || response.code() != Constant.HTTP_ERROR_CODE_OK) {
                    markerDeferCheck(marker);
                    return;
                }
                try {
                    // string() reads the whole body; a read or parse failure falls into the catch
                    // below and defers the marker.
                    MarkerExtractorContract extractor = PullXMLHelper.extractXMLInformation(responseBody.string());

                    // A limit-exceeded status from the server also defers the check instead of
                    // showing a result.
                    if (extractor.extractStatusCode() == Constant.APS_EXCEEDED_LIMIT_CODE) {
                        markerDeferCheck(marker);
                        return;
                    }

                    // A valid reply with no hash, null or empty, means the marker is fake. It gets
                    // status -2 and the error sound.
                    if (extractor.extractHash() == null || extractor.extractHash().equals("")) {
                        marker.setCheckStatus(Constant.MARKER_FAKE);
                        soundPlayer.playMarkerError();
                        marker.save();
                        progressDialog.dismiss();
                        showMarkerNG(marker);
                        return;
                    }

                    // The server's marker replaces the local one for saving and display; user,
                    // entry and scan time are overwritten with local values, so the entry stays
                    // the one typed here.
                    Marker checkedMarker = extractor.extractMarker();
                    checkedMarker.setUser(credential.getLogin());
                    checkedMarker.setEntry(marker.getEntry());
                    checkedMarker.setDateOfScan(Calendar.getInstance().getTimeInMillis());
                    checkedMarker.save();
                    // Events parsed from the same reply are saved as one batch after the marker
                    // itself.
                    MarkerEvent.saveInTx(extractor.extractMarkerEventList());
                    progressDialog.dismiss();
                    showMarkerNG(checkedMarker);
                } catch (XmlPullParserException | IOException e) {
                    // valueOf guards against a null exception message, which Log.e would not
                    // accept as text.
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    Crashlytics.logException(e);
                    markerDeferCheck(marker);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // No reply at all, such as no connection or a timeout, also defers the marker.
                markerDeferCheck(marker);
            }
        });
    }

    /**
     * Shared fallback for all four failure paths: marks the marker unchecked, saves it for a later
     * check, then closes the progress dialog created in checkMarker and shows the marker.
     */
    private void markerDeferCheck(Marker marker) {
        marker.setCheckStatus(Constant.MARKER_UNCHECKED);
        marker.save();
        progressDialog.dismiss();
        showMarkerNG(marker);
    }

    private void showMarkerNG(@NonNull Marker marker) {
        // Dialog gets the timeout read in onCreate; the activity passes itself as the dismissal
        // listener.
        dialog = DetailInformationDialog.getDetailInformationDialog(marker, this, markerDetailTimeout);
        getSupportFragmentManager()
                .beginTransaction()
                .add(dialog, "")
                .commitAllowingStateLoss();
    }

    /**
     * True only for a length of exactly 13, the same rule the text watcher applies.
     */
    private boolean isValid(String uid) {
        if (uid.length() == 13) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Closing a detail dialog triggers nothing, so the screen stays ready for the next UID.
     */
    @Override
    public void dialogDismissed() {
    }
}
