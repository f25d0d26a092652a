/*
 * Resolves the fake_mark string into MarkerAdapter's fakeMark field from a context's resources;
 * the view-taking constructor just uses that view's context. unbind does nothing, since no views
 * or listeners are held.
 */
package com.pribetra.ui.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.pribetra.R;

public class MarkerAdapter_ViewBinding implements Unbinder {
  @Deprecated
  @UiThread
  public MarkerAdapter_ViewBinding(MarkerAdapter target, View source) {
    this(target, source.getContext());
  }

  @UiThread
  public MarkerAdapter_ViewBinding(MarkerAdapter target, Context context) {
    Resources res = context.getResources();
    target.fakeMark = res.getString(R.string.fake_mark);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
