/*
 * Injects AboutDialog's three text views and five resource strings from the inflated about layout,
 * and clears the views on unbind. The strings are read from the resources of the source view's
 * context. unbind nulls only the view fields, so the strings keep their values. Unbinding twice
 * throws.
 */
package com.pribetra.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribetra.R;

public class AboutDialog_ViewBinding implements Unbinder {

    private AboutDialog target;

    @UiThread
    public AboutDialog_ViewBinding(AboutDialog target, View source) {
        this.target = target;

        // Each lookup throws if the layout lacks the id, naming the field that could not be bound.
        target.buildVersionView = Utils.findRequiredViewAsType(source, R.id.build_version, "field 'buildVersionView'", TextView.class);
        target.supportSiteView = Utils.findRequiredViewAsType(source, R.id.support_site, "field 'supportSiteView'", TextView.class);
        target.supportMailView = Utils.findRequiredViewAsType(source, R.id.support_email, "field 'supportMailView'", TextView.class);
        // Strings come from the context of the inflated view, so they follow that context's
        // configuration.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.aboutDialogTitle = res.getString(R.string.about_title);
        target.positiveButtonTitle = res.getString(R.string.apply);
        target.supportSiteString = res.getString(R.string.support_site);
        target.supportMailString = res.getString(R.string.support_email);
        target.buildString = res.getString(R.string.build_version);
    }

    /**
     * Only the views are dropped. The string fields keep their values after unbind.
     */
    @Override
    @CallSuper
    public void unbind() {
        AboutDialog target = this.target;
        // A second call fails here, because target was nulled by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buildVersionView = null;
        target.supportSiteView = null;
        target.supportMailView = null;
    }
}
