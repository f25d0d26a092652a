/*
 * Asks for a login, a password and a remember-user choice in a dialog that only its two buttons
 * can close. The apply button hands the three values to the presenter given through setInteractor,
 * if one has been set, and the cancel button dismisses the fragment. Views and title are bound
 * when the dialog is built and unbound when the fragment's view is destroyed.
 */
package com.pribetra.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pribetra.R;
import com.pribetra.ui.login.LoginMVPContract;

public class LoginFromDialog extends DialogFragment {
	@BindView(R.id.login_input)
	EditText loginInput;
	@BindView(R.id.password_input)
	EditText passwordInput;
	@BindView(R.id.save_user_checkbox)
	CheckBox saveUserCheckbox;
	private Unbinder unbinder;
	@BindString(R.string.login_dialog_title) String dialogTitle;
	/**
	 * May be null; apply then closes the dialog without validating anything.
	 */
	private LoginMVPContract.Presenter interactor;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this fragment, and with it the presenter reference, across configuration changes,
		// since the presenter is held only in a field.
		setRetainInstance(true);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View inflated = View.inflate(getActivity(), R.layout.login_form, null);
		// Bound before the builder setup, which reads dialogTitle.
		unbinder = ButterKnife.bind(this, inflated);
		AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());

					// Not cancelable: back and outside touches do nothing, so only the buttons
					// close it. The fragment's own flag would otherwise override the builder's.
					setCancelable(false);
					ad.setView(inflated)
					.setCancelable(false)
					.setTitle(dialogTitle)
					.setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							if(interactor != null) {
								interactor.validateCredential(
										loginInput.getText().toString(),
										passwordInput.getText().toString(),
										saveUserCheckbox.isChecked()
								);
							}

						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dismiss();
						}
					});
		return ad.create();
	}

	@Override
	public void onDestroyView() {
		unbinder.unbind();
		super.onDestroyView();
	}

	public void setInteractor(LoginMVPContract.Presenter interactor) {
		this.interactor = interactor;
	}
}
