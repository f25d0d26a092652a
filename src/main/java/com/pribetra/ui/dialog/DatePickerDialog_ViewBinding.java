/*
 * Injects DatePickerDialog's date picker from the inflated dialog layout and its Apply label from
 * resources, and clears the picker on unbind. The label survives unbind. Unbinding twice throws.
 */
package com.pribetra.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribetra.R;

public class DatePickerDialog_ViewBinding implements Unbinder {
    private DatePickerDialog target;

    @UiThread
    public DatePickerDialog_ViewBinding(DatePickerDialog target, View source) {
        this.target = target;

        // Throws if the layout has no view with the date_picker id, naming the field in the
        // message.
        target.datePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'datePicker'", DatePicker.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        // Read from the source view's context, so the label follows that context's language and
        // configuration.
        target.apply = res.getString(R.string.apply);
    }

    @Override
    @CallSuper
    public void unbind() {
        DatePickerDialog target = this.target;
        // Nulling target on the first call makes a repeated unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.datePicker = null;
    }
}
