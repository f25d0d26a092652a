/*
 * Wires FilterActivity's layout to its fields and handlers. Each required view is looked up by id
 * and cast to the field's type. The four clickable views get debouncing listeners that call
 * onFromClicked, onToClicked, applyFilter and dropFilter. Those views are kept in fields so that
 * unbind can detach their listeners and drop every reference into the activity. Construction must
 * come after setContentView, since all lookups run against the window's views.
 */
package com.pribetra.ui.history;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribetra.R;

public class FilterActivity_ViewBinding implements Unbinder {
  private FilterActivity target;

  private View viewFromDate;

  private View viewToDate;

  private View viewApplyFilter;

  private View viewDropFilterBtn;

  @UiThread
  public FilterActivity_ViewBinding(FilterActivity target) {
    // Uses the window decor view as the lookup root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterActivity_ViewBinding(final FilterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description names the field and method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.from_date, "field 'fromDate' and method 'onFromClicked'");
    target.fromDate = Utils.castView(view, R.id.from_date, "field 'fromDate'", TextView.class);
    viewFromDate = view;
    // The listener holds the target, so the activity stays reachable from the view until unbind
    // clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFromClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.to_date, "field 'toDate' and method 'onToClicked'");
    target.toDate = Utils.castView(view, R.id.to_date, "field 'toDate'", TextView.class);
    viewToDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToClicked();
      }
    });
    // The check boxes need only fields and no listeners, so no view reference is kept for them.
    target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", CheckBox.class);
    target.uncheck = Utils.findRequiredViewAsType(source, R.id.uncheck, "field 'uncheck'", CheckBox.class);
    target.reject = Utils.findRequiredViewAsType(source, R.id.reject, "field 'reject'", CheckBox.class);
    target.fake = Utils.findRequiredViewAsType(source, R.id.fake, "field 'fake'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.apply_filter, "method 'applyFilter'");
    viewApplyFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.drop_filter_btn, "method 'dropFilter'");
    viewDropFilterBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dropFilter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterActivity target = this.target;
    // A second unbind fails fast instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fromDate = null;
    target.toDate = null;
    target.ok = null;
    target.uncheck = null;
    target.reject = null;
    target.fake = null;

    // Removing the listeners stops the views from pointing back at the activity.
    viewFromDate.setOnClickListener(null);
    viewFromDate = null;
    viewToDate.setOnClickListener(null);
    viewToDate = null;
    viewApplyFilter.setOnClickListener(null);
    viewApplyFilter = null;
    viewDropFilterBtn.setOnClickListener(null);
    viewDropFilterBtn = null;
  }
}
