/*
 * Shows and edits the per-user filter record stored as FilterOptions. onCreate loads the record
 * for the current login, or creates and saves a default one, and copies its two dates and four
 * status flags into the views. The date fields open a picker that writes into the TextViews.
 * applyFilter parses their text back with the same pattern, copies the check boxes and saves the
 * record with the filter enabled, while dropFilter only disables it. Both then finish, and the
 * list screen re-reads the record when it resumes.
 */
package com.pribetra.ui.history;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribetra.R;
import com.pribetra.core.dm.configuration.FilterOptions;
import com.pribetra.core.security.AnkfCredential;
import com.pribetra.core.security.AnkfCredentialImpl;
import com.pribetra.ui.dialog.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Activity responsible for opening and controlling filter dialog
 */

public class FilterActivity extends AppCompatActivity {

    @BindView(R.id.from_date)
    TextView fromDate;
    @BindView(R.id.to_date)
    TextView toDate;
    @BindView(R.id.ok)
    CheckBox ok;
    @BindView(R.id.uncheck)
    CheckBox uncheck;
    @BindView(R.id.reject)
    CheckBox reject;
    @BindView(R.id.fake)
    CheckBox fake;

    /**
     * Set in startupFilterOptions; its login is the key of the stored record.
     */
    private AnkfCredential credential;
    /**
     * The record being edited, held from onCreate until one of the two buttons saves it.
     */
    private FilterOptions options;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_layout);

        ButterKnife.bind(this);
        // Must run before the views are filled below, since they all read options.
        startupFilterOptions();

        // Display pattern; applyFilter parses with the same pattern and default locale, so the
        // text round-trips while the locale stays the same.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault());

        fromDate.setText(sdf.format(new Date(options.getFromDate())));
        toDate.setText(sdf.format(new Date(options.getToDate())));
        ok.setChecked(options.isOkEntered());
        uncheck.setChecked(options.isUncheckEntered());
        reject.setChecked(options.isRejectEntered());
        fake.setChecked(options.isFakeEntered());
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.apply_filter)
    void applyFilter() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault());
            // The parsed value is local midnight of the shown day; the presenter later adds one
            // day to make the end inclusive.
            Date date = sdf.parse(toDate.getText().toString());
            options.setToDate(date.getTime());

        } catch (ParseException e) {
            // Text that does not parse falls back to the current time instead of failing the whole
            // apply.
            options.setToDate(new Date().getTime());
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault());
            Date date = sdf.parse(fromDate.getText().toString());
            options.setFromDate(date.getTime());

        } catch (ParseException e) {
            options.setFromDate(new Date().getTime());
        }

        // Saved with enable set, so the list screen's next onResume applies it.
        options.setEnable(true);
        options.setOkEntered(ok.isChecked());
        options.setUncheckEntered(uncheck.isChecked());
        options.setRejectEntered(reject.isChecked());
        options.setFakeEntered(fake.isChecked());

        options.save();

        finish();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.drop_filter_btn)
    void dropFilter() {
        // Only the flag changes; the dates and status flags stay stored for the next time the
        // filter screen opens.
        options.setEnable(false);
        options.save();

        finish();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.from_date)
    void onFromClicked() {
        // The picker gets the TextView itself; whatever it writes there is what applyFilter later
        // parses.
        DatePickerDialog.getDatePicker(fromDate, "").show(getSupportFragmentManager(), "");
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.to_date)
    void onToClicked() {
        DatePickerDialog.getDatePicker(toDate, "").show(getSupportFragmentManager(), "");
    }

    private void startupFilterOptions() {
        // Must be set before getNewFilterOptions, which reads the login from it.
        credential = new AnkfCredentialImpl(FilterActivity.this);
        //sets up affordable filter
        List<FilterOptions> options = FilterOptions.find(FilterOptions.class, "USER = ?", credential.getLogin());

        // Only the first record per login is used; with none yet, a default record is made and
        // saved at once.
        if (options.isEmpty()) {
            this.options = getNewFilterOptions();

        } else {
            this.options = options.get(0);
        }

    }

    private FilterOptions getNewFilterOptions() {
        FilterOptions newOptions = new FilterOptions();
        // The default is disabled, with both dates now and all four statuses included, so enabling
        // it unchanged hides no status.
        newOptions.setEnable(false);
        newOptions.setToDate(new Date().getTime());
        newOptions.setFromDate(new Date().getTime());
        newOptions.setOkEntered(true);
        newOptions.setUncheckEntered(true);
        newOptions.setRejectEntered(true);
        newOptions.setFakeEntered(true);
        newOptions.setUser(credential.getLogin());
        newOptions.save();
        return newOptions;
    }

}
