/*
 * A date-picker dialog that edits the text of a TextView supplied by the caller. It opens on the
 * date parsed from that text and, on Apply, writes the chosen date back in the same "MMM dd yyyy"
 * pattern, so the text round-trips between uses. The fragment is retained across activity
 * recreation and re-finds its TextView by id in the new activity.
 */
package com.pribetra.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribetra.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePickerDialog extends AppCompatDialogFragment {


    @BindView(R.id.date_picker) DatePicker datePicker;
    @BindString(R.string.apply) String apply;

    /**
     * The view that is both read on open and written on Apply. It is set through the factory and
     * replaced in onActivityCreated.
     */
    private TextView dateView;
    private String title;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retention keeps title and dateView across configuration changes.
        setRetainInstance(true);
        // A retained instance outlives its activity: Apply writes into the same view of the current one.
        dateView = getActivity().findViewById(dateView.getId());
    }

    /**
     * Use this factory so dateView is set. onActivityCreated needs it non-null and needs its id to
     * exist in the activity's layout.
     */
    public static DatePickerDialog getDatePicker(TextView dateView, String title) {
        DatePickerDialog retDialog = new DatePickerDialog();
        retDialog.setDateView(dateView);
        retDialog.setTitle(title);
        return retDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final View dialogView = View.inflate(getActivity(), R.layout.date_dialog, null);
        ButterKnife.bind(this, dialogView);

        // Установка даты из предыдущей
        Calendar gCal = Calendar.getInstance();
        try {
            // Parsed with the default locale. If the text does not match "MMM dd yyyy", gCal keeps
            // the current time and the picker opens on today.
            Date date = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault()).parse(this.dateView.getText().toString());
            gCal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A null listener means changes are not reported; the chosen date is read only when Apply
        // is pressed.
        datePicker.init(gCal.get(Calendar.YEAR), gCal.get(Calendar.MONTH), gCal.get(Calendar.DAY_OF_MONTH), null);
        datePicker.setCalendarViewShown(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setPositiveButton(apply, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // DatePicker months start at 0, the same as Calendar.set, so no adjustment is
                // needed.
                Integer itemDay = datePicker.getDayOfMonth();
                Integer itemMonth = datePicker.getMonth();
                Integer itemYear = datePicker.getYear();
                // Only year, month and day are replaced, so the current time of day remains. The
                // format below drops it anyway.
                Calendar gCal = GregorianCalendar.getInstance();
                gCal.set(itemYear, itemMonth, itemDay);
                // Same pattern and locale as the parse step, so reopening the dialog reads this
                // text back.
                SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault());
                DatePickerDialog.this.dateView.setText(df.format(gCal.getTime()));
            }
        });

        return builder.create();
    }

    public void setDateView(TextView dateView) {
        this.dateView = dateView;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
