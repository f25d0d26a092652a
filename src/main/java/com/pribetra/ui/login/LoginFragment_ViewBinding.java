/*
 * Wires LoginFragment's annotated members to the inflated view: it looks up the users list,
 * attaches a click handler to the add-user button and fills the four error strings from resources.
 * unbind clears the list and listener and may run only once per binding.
 */
package com.pribetra.ui.login;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribetra.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View addUserView;

  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    View view;
    // Throws if users_list is missing or not a RecyclerView, naming the quoted field in the
    // message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.users_list, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_user, "method 'onUserAddButtonClicked'");
    addUserView = view;
    // The debouncing listener ignores rapid repeat taps before forwarding to
    // onUserAddButtonClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAddButtonClicked();
      }
    });
    Resources res = source.getContext().getResources();
    target.authFailError = res.getString(R.string.auth_fail);
    target.serverTimeOutError = res.getString(R.string.server_unreachable);
    target.serverCodeError = res.getString(R.string.code_error);
    target.loginUnknownError = res.getString(R.string.login_error);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // The listener is removed so the button no longer holds a reference to the fragment.
    addUserView.setOnClickListener(null);
    addUserView = null;

  }
}
