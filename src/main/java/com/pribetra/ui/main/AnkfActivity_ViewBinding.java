/*
 * Connects AnkfActivity's annotated fields to views and resources: the constructor finds the four
 * ImageButtons under the given root, installs click listeners on the GPS and message buttons, and
 * loads the drawables and strings. unbind reverses the view part by clearing the button fields and
 * listeners, and it works only once per instance.
 */
package com.pribetra.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribetra.R;

public class AnkfActivity_ViewBinding implements Unbinder {
  private AnkfActivity target;

  private View viewGpsStatus;

  private View viewMessageButton;

  @UiThread
  public AnkfActivity_ViewBinding(AnkfActivity target) {
    // Without an explicit root the window's decor view is searched, so the activity's layout must
    // be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnkfActivity_ViewBinding(final AnkfActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws, with the field named in the message, so every layout used by a subclass
    // needs all four ids.
    target.newVersionButton = Utils.findRequiredViewAsType(source, R.id.new_version_button, "field 'newVersionButton'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.gps_status, "field 'gpsButton' and method 'openGPSSettings'");
    target.gpsButton = Utils.castView(view, R.id.gps_status, "field 'gpsButton'", ImageButton.class);
    viewGpsStatus = view;
    // The debouncing listener drops clicks that arrive before the main thread's next pass, so a
    // rapid double tap triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openGPSSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.message_button, "field 'msgButton' and method 'onMessageButtonClicked'");
    target.msgButton = Utils.castView(view, R.id.message_button, "field 'msgButton'", ImageButton.class);
    viewMessageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageButtonClicked();
      }
    });
    target.statusButton = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusButton'", ImageButton.class);

    // Drawables and strings are read through the root view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.fakePic = ContextCompat.getDrawable(context, R.drawable.fakebutton);
    target.scheduleScanPic = ContextCompat.getDrawable(context, R.drawable.scheduledscan);
    target.onlineDrawable = ContextCompat.getDrawable(context, R.drawable.online);
    target.offlineDrawable = ContextCompat.getDrawable(context, R.drawable.offline);
    target.alertDialogTitle = res.getString(R.string.attention);
    target.denyDownloadMessage = res.getString(R.string.deny_storage);
    target.alertButtonTitle = res.getString(R.string.apply);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnkfActivity target = this.target;
    // The first call clears target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields and listeners are cleared; the drawables and strings stay on the activity.
    target.newVersionButton = null;
    target.gpsButton = null;
    target.msgButton = null;
    target.statusButton = null;

    viewGpsStatus.setOnClickListener(null);
    viewGpsStatus = null;
    viewMessageButton.setOnClickListener(null);
    viewMessageButton = null;
  }
}
