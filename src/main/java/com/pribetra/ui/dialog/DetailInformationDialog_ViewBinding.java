/*
 * Fills the dialog's view, list, colour and string fields from an inflated layout, and clears the
 * view fields again on unbind. The constructor looks up each view by id and stores it on the
 * target, builds the three view lists from further lookups, then resolves colours and strings
 * through the layout's context. Several ids are looked up more than once, so a list entry and a
 * single field refer to the same view object. The instance holds its target until unbind, which
 * may run only once.
 */
package com.pribetra.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribetra.R;

public class DetailInformationDialog_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until the first unbind; null afterwards marks the bindings as
	 * cleared.
	 */
	private DetailInformationDialog target;

	@UiThread
	public DetailInformationDialog_ViewBinding(DetailInformationDialog target, View source) {
		this.target = target;

		// Each lookup is required: a missing id or a view of another type stops the constructor
		// with an exception whose message names the field given here.
		target.techConditionValue = Utils.findRequiredViewAsType(source, R.id.tech_cond_value, "field 'techConditionValue'", TextView.class);
		target.techConditionLabel = Utils.findRequiredViewAsType(source, R.id.tech_condition_label, "field 'techConditionLabel'", TextView.class);
		target. uidValue = Utils.findRequiredViewAsType(source, R.id.uid_value, "field 'uidValue'", TextView.class);
		target.nameValue = Utils.findRequiredViewAsType(source, R.id.name_value, "field 'nameValue'", TextView.class);
		target.vendorValue = Utils.findRequiredViewAsType(source, R.id.vendor_value, "field 'vendorValue'", TextView.class);
		target.dateValue = Utils.findRequiredViewAsType(source, R.id.date_value, "field 'dateValue'", TextView.class);
		target.quantValue = Utils.findRequiredViewAsType(source, R.id.quantity_value, "field 'quantValue'", TextView.class);

		target.timerProgressbar = Utils.findRequiredViewAsType(source, R.id.timer_progressbar, "field 'timerProgressbar'", ProgressBar.class);
		// The entries follow the order of the annotation on the target; listFilteringNull would
		// drop nulls, but the required lookups throw rather than return one.
		target.allViews = Utils.listFilteringNull(
															 Utils.findRequiredViewAsType(source, R.id.name_label, "field 'allViews'", TextView.class),
															 Utils.findRequiredViewAsType(source, R.id.name_value, "field 'allViews'", TextView.class),
															 Utils.findRequiredViewAsType(source, R.id.vendor_label, "field 'allViews'", TextView.class),
															 Utils.findRequiredViewAsType(source, R.id.vendor_value, "field 'allViews'", TextView.class),
															 Utils.findRequiredViewAsType(source, R.id.date_label, "field 'allViews'", TextView.class),
															 Utils.findRequiredViewAsType(source, R.id.date_value, "field 'allViews'", TextView.class),
															 Utils.findRequiredViewAsType(source, R.id.quantity_label, "field 'allViews'", TextView.class),
															 Utils.findRequiredViewAsType(source, R.id.quantity_value, "field 'allViews'", TextView.class),
															 Utils.findRequiredViewAsType(source, R.id.batch_info_label, "field 'allViews'", TextView.class),
															 Utils.findRequiredViewAsType(source, R.id.batch_num_value, "field 'allViews'", TextView.class),
															 Utils.findRequiredViewAsType(source, R.id.qpassport_info_label, "field 'allViews'", TextView.class),
															 Utils.findRequiredViewAsType(source, R.id.qpassport_value, "field 'allViews'", TextView.class),
															 Utils.findRequiredViewAsType(source, R.id.qpassport_blank_value, "field 'allViews'", TextView.class),
															 Utils.findRequiredViewAsType(source, R.id.tech_condition_label, "field 'allViews'", TextView.class),
															 Utils.findRequiredViewAsType(source, R.id.tech_cond_value, "field 'allViews'", TextView.class));
		target.qpassportViews = Utils.listFilteringNull(
															 Utils.findRequiredViewAsType(source, R.id.qpassport_info_label, "field 'qpassportViews'", TextView.class),
															 Utils.findRequiredViewAsType(source, R.id.qpassport_blank_value, "field 'qpassportViews'", TextView.class),
															 Utils.findRequiredViewAsType(source, R.id.qpassport_value, "field 'qpassportViews'", TextView.class));
		target.batchViews = Utils.listFilteringNull(
															 Utils.findRequiredViewAsType(source, R.id.batch_info_label, "field 'batchViews'", TextView.class),
															 Utils.findRequiredViewAsType(source, R.id.batch_num_value, "field 'batchViews'", TextView.class));

		// Colours and strings are read from the context of the inflated layout, the activity
		// passed in by onCreateDialog.
		Context context = source.getContext();
		Resources res = context.getResources();
		target.green = ContextCompat.getColor(context, R.color.marker_ok);
		target.grey = ContextCompat.getColor(context, R.color.marker_rejected);
		target.red = ContextCompat.getColor(context, R.color.marker_fake);
		target.yellow = ContextCompat.getColor(context, R.color.marker_unchecked);
		target.undef = res.getString(R.string.undef);
		target.markerOk = res.getString(R.string.marker_ok);
		target.markerFake = res.getString(R.string.marker_fake);
		target.markerUnchecked = res.getString(R.string.marker_unchecked);
		target.markerBroken = res.getString(R.string.marker_broken);
		target.dialogTitle = res.getString(R.string.marker_detail);
	}

	@Override
	@CallSuper
	public void unbind() {
		DetailInformationDialog target= this.target;
		// A second call throws, so each binding must be unbound exactly once.
		if (target == null) throw new IllegalStateException( "Bindings already cleared." );
		this.target= null;

		// Only the view references are cleared; the colours and strings stay on the target.
		target.techConditionValue = null;
			target.techConditionLabel = null;
			target. uidValue = null;
			target.nameValue = null;
			target.vendorValue = null;
			target.dateValue = null;
			target.quantValue = null;

		target.timerProgressbar = null;
			target.allViews = null;
			target.qpassportViews = null;
		target.batchViews = null;
	}
}
