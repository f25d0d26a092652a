/*
 * Fills the login dialog's three input views and its title string from the inflated form, and
 * clears the view fields on unbind. The lookups are required, so a missing id or a wrong view type
 * throws during construction; a second unbind throws as well.
 */
package com.pribetra.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribetra.R;

public class LoginFromDialog_ViewBinding implements Unbinder{

	private LoginFromDialog target;

	@UiThread
	public LoginFromDialog_ViewBinding(LoginFromDialog target, View source) {
		this.target = target;
		target.loginInput = Utils.findRequiredViewAsType(source, R.id.login_input, "field 'loginInput'", EditText.class);
		target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'passwordInput'", EditText.class);
		target.saveUserCheckbox = Utils.findRequiredViewAsType(source, R.id.save_user_checkbox, "field 'saveUserCheckbox'", CheckBox.class);


		Context context = source.getContext();
		Resources res = context.getResources();
		// Read at bind time, before the dialog builder uses it as the title.
		target.dialogTitle = res.getString(R.string.login_dialog_title);
	}

	@Override
	@CallSuper
	public void unbind() {
		LoginFromDialog target= this.target;
		if (target == null) throw new IllegalStateException( "Bindings already cleared." );
		this.target= null;
		// The title string is left on the target.
		target.loginInput = null;
		target.passwordInput = null;
		target.saveUserCheckbox = null;
	}
}
