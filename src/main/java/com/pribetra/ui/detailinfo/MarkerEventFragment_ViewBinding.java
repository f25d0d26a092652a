/*
 * Sets and clears the RecyclerView field that MarkerEventFragment uses for its event list.
 */
package com.pribetra.ui.detailinfo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribetra.R;

public class MarkerEventFragment_ViewBinding implements Unbinder {
    private MarkerEventFragment target;

    @UiThread
    public MarkerEventFragment_ViewBinding(MarkerEventFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the layout has no view with this id, naming the field
        // in the message.
        target.rc = Utils.findRequiredViewAsType(source, R.id.events, "field 'rc'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MarkerEventFragment target = this.target;
        // Clearing target first makes a second unbind fail instead of silently repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rc = null;
    }
}
