/*
 * Assigns DebugSetting's seven view fields from its layout and clears them again on unbind. Unlike
 * the activity bindings that extend AnkfActivity_ViewBinding, it implements Unbinder directly and
 * has no superclass fields to bind. Both constructors must run on the UI thread, and the
 * one-argument form searches the activity's whole window.
 */
package com.pribetra.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribetra.R;

public class DebugSetting_ViewBinding implements Unbinder {
    private DebugSetting target;

    @UiThread
    public DebugSetting_ViewBinding(DebugSetting target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DebugSetting_ViewBinding(DebugSetting target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or has another type, so the layout must hold all
        // seven views.
        target.ipAddressInputField = Utils.findRequiredViewAsType(source, R.id.ip_address, "field 'ipAddressInputField'", EditText.class);
        target.lat = Utils.findRequiredViewAsType(source, R.id.lat, "field 'lat'", TextView.class);
        target.lng = Utils.findRequiredViewAsType(source, R.id.lng, "field 'lng'", TextView.class);
        target.gpsLabel = Utils.findRequiredViewAsType(source, R.id.gpsLabel, "field 'gpsLabel'", ImageView.class);
        target.netIndicator = Utils.findRequiredViewAsType(source, R.id.netIndicator, "field 'netIndicator'", Switch.class);
        target.wifiNetIndicator = Utils.findRequiredViewAsType(source, R.id.wifiNetIndicator, "field 'wifiNetIndicator'", Switch.class);
        target.mobileNetIndicator = Utils.findRequiredViewAsType(source, R.id.mobileNetIndicator, "field 'mobileNetIndicator'", Switch.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DebugSetting target = this.target;
        // target is cleared before the fields, so a repeated unbind throws instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field leaves the activity with no references to the unbound views.
        target.ipAddressInputField = null;
        target.lat = null;
        target.lng = null;
        target.gpsLabel = null;
        target.netIndicator = null;
        target.wifiNetIndicator = null;
        target.mobileNetIndicator = null;
    }
}
