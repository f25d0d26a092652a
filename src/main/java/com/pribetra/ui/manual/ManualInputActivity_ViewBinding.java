/*
 * Binds ManualInputActivity's input field, check button and detail title to its layout and
 * releases them again. The superclass binds AnkfActivity's own fields first, and unbind clears
 * this class's views before delegating back to it.
 */
package com.pribetra.ui.manual;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.pribetra.R;
import com.pribetra.ui.main.AnkfActivity_ViewBinding;

public class ManualInputActivity_ViewBinding extends AnkfActivity_ViewBinding {
    private ManualInputActivity target;

    @UiThread
    public ManualInputActivity_ViewBinding(ManualInputActivity target) {
        // Without an explicit view, lookups search the activity's whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ManualInputActivity_ViewBinding(ManualInputActivity target, View source) {
        super(target, source);

        this.target = target;

        // Throws if the id is absent from the layout or the view has another type.
        target.UIDEdit = Utils.findRequiredViewAsType(source, R.id.uid_input, "field 'UIDEdit'", EditText.class);
        target.checkButton = Utils.findRequiredViewAsType(source, R.id.button1, "field 'checkButton'", Button.class);
        // The title is read once from resources; unbind leaves it set because it holds no view.
        target.markerDetailTitle = source.getContext().getResources().getString(R.string.marker_detail);
    }

    @Override
    public void unbind() {
        ManualInputActivity target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.UIDEdit = null;
        target.checkButton = null;

        super.unbind();
    }
}
