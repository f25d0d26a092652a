/*
 * Binds Setting's active user label and timeout picker, and makes the user_del_button click call
 * removeUserFromActiveList. unbind clears both fields, detaches the click listener and then lets
 * the superclass release AnkfActivity's bindings.
 */
package com.pribetra.ui.setting;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribetra.R;
import com.pribetra.ui.main.AnkfActivity_ViewBinding;

public class Setting_ViewBinding extends AnkfActivity_ViewBinding {
    private Setting target;

    /**
     * Kept only so unbind can detach the listener set in the constructor.
     */
    private View userDelButton;

    @UiThread
    public Setting_ViewBinding(Setting target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Setting_ViewBinding(final Setting target, View source) {
        super(target, source);

        this.target = target;

        target.activeUser = Utils.findRequiredViewAsType(source, R.id.active_user, "field 'activeUser'", TextView.class);
        target.picker = Utils.findRequiredViewAsType(source, R.id.timeout_picker, "field 'picker'", NumberPicker.class);
        View view;
        // The button is required but not stored in Setting; the binding holds it instead.
        view = Utils.findRequiredView(source, R.id.user_del_button, "method 'removeUserFromActiveList'");
        userDelButton = view;
        // Debouncing suppresses repeated clicks in quick succession, so a double tap does not run
        // the removal twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeUserFromActiveList();
            }
        });
    }

    @Override
    public void unbind() {
        Setting target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.activeUser = null;
        target.picker = null;

        // Detaching the listener drops its reference to the activity along with the view.
        userDelButton.setOnClickListener(null);
        userDelButton = null;

        super.unbind();
    }
}
