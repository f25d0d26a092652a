/*
 * Connects DetailMarkerInfoFragment's annotated fields to a layout. The constructor looks up each
 * view by id in the given root, builds the three view lists, and reads the status colours and
 * strings from that view's context. unbind reverses the view part by dropping the fragment
 * reference and setting every view and list field to null, while the colour and string fields keep
 * their values. Each instance binds once and can be unbound once.
 */
package com.pribetra.ui.detailinfo;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribetra.R;

public class DetailMarkerInfoFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind. Null afterwards marks the binding as cleared.
   */
  private DetailMarkerInfoFragment target;

  @UiThread
  public DetailMarkerInfoFragment_ViewBinding(DetailMarkerInfoFragment target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the quoted field if the id is missing from
    // the layout or is not a TextView. A layout lacking any of these ids therefore fails at bind
    // time, not at first use.
    target.batchLabel = Utils.findRequiredViewAsType(source, R.id.batch_info_label, "field 'batchLabel'", TextView.class);
    target.uidValue = Utils.findRequiredViewAsType(source, R.id.uid_value, "field 'uidValue'", TextView.class);
    target.nameValue = Utils.findRequiredViewAsType(source, R.id.name_value, "field 'nameValue'", TextView.class);
    target.techConditionValue = Utils.findRequiredViewAsType(source, R.id.tech_cond_value, "field 'techConditionValue'", TextView.class);
    target.techConditionLabel = Utils.findRequiredViewAsType(source, R.id.tech_condition_label, "field 'techConditionLabel'", TextView.class);
    target.vendorValue = Utils.findRequiredViewAsType(source, R.id.vendor_value, "field 'vendorValue'", TextView.class);
    target.dateValue = Utils.findRequiredViewAsType(source, R.id.date_value, "field 'dateValue'", TextView.class);
    target.quantValue = Utils.findRequiredViewAsType(source, R.id.quantity_value, "field 'quantValue'", TextView.class);
    target.batchNumValue = Utils.findRequiredViewAsType(source, R.id.batch_num_value, "field 'batchNumValue'", TextView.class);
    target.qpassportValue = Utils.findRequiredViewAsType(source, R.id.qpassport_value, "field 'qpassportValue'", TextView.class);
    target.qpassportBlankValue = Utils.findRequiredViewAsType(source, R.id.qpassport_blank_value, "field 'qpassportBlankValue'", TextView.class);
    // Required lookups never give null, so the filtering keeps all 15 views in the listed order.
    // Several views also belong to labelViews and qpassportViews, and batch_info_label is the same
    // view as batchLabel.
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
    // Seven labels, the same view objects as in allViews, that onCreateView makes bold.
    target.labelViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.name_label, "field 'labelViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.vendor_label, "field 'labelViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.date_label, "field 'labelViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.quantity_label, "field 'labelViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.batch_info_label, "field 'labelViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.qpassport_info_label, "field 'labelViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tech_condition_label, "field 'labelViews'", TextView.class));
    // The order here is info label, blank value, then document value. The fragment only hides this
    // list as a whole, so the order has no effect.
    target.qpassportViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.qpassport_info_label, "field 'qpassportViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.qpassport_blank_value, "field 'qpassportViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.qpassport_value, "field 'qpassportViews'", TextView.class));
    // Colours and strings are read once here from the root view's context, so they reflect its
    // configuration at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.green = ContextCompat.getColor(context, R.color.marker_ok);
    target.grey = ContextCompat.getColor(context, R.color.marker_rejected);
    target.red = ContextCompat.getColor(context, R.color.marker_fake);
    target.yellow = ContextCompat.getColor(context, R.color.marker_unchecked);
    target.unknown = ContextCompat.getColor(context, R.color.marker_unknown);
    target.undef = res.getString(R.string.undef);
    target.markerOk = res.getString(R.string.marker_ok);
    target.markerFake = res.getString(R.string.marker_fake);
    target.markerUnchecked = res.getString(R.string.marker_unchecked);
    target.markerBroken = res.getString(R.string.marker_broken);
    target.markerUndef = res.getString(R.string.marker_undef);
    target.qpassportNumberDoc = res.getString(R.string.qpassport_number_doc);
    target.qpassportNumberBlank = res.getString(R.string.qpassport_number_blank);
    target.batchNumFormat = res.getString(R.string.batch_num);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailMarkerInfoFragment target = this.target;
    // A second unbind throws here, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared.
    this.target = null;

    // Every view field and list is set to null, so the fragment holds no views after
    // onDestroyView. The int colours and the strings are left as they are.
    target.batchLabel = null;
    target.uidValue = null;
    target.nameValue = null;
    target.techConditionValue = null;
    target.techConditionLabel = null;
    target.vendorValue = null;
    target.dateValue = null;
    target.quantValue = null;
    target.batchNumValue = null;
    target.qpassportValue = null;
    target.qpassportBlankValue = null;
    target.allViews = null;
    target.labelViews = null;
    target.qpassportViews = null;
  }
}
