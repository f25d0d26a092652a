/*
 * Shows one marker's check result and details in an alert dialog, and can close the dialog itself
 * after a countdown. The static factory stores the marker, dismiss listener and timeout in fields.
 * onCreateDialog binds the layout and fills it through createOutputInformation. onStart runs a
 * once-a-second handler that advances the progress bar until it cancels the dialog. The check
 * status picks the UID colour and suffix and decides whether the detail rows are shown; closing
 * without the more-info button tells the dismiss listener, while that button opens the detail
 * screen for the marker's UID.
 */
package com.pribetra.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.pribetra.R;
import com.pribetra.core.dm.model.Marker;
import com.pribetra.ui.detailinfo.MarkerDetailActivity;
import com.pribetra.util.Constant;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DetailInformationDialog extends DialogFragment {
	/**
	 * Called from onDismiss when the dialog closes without the more-info button having been
	 * pressed, so it must be set through the factory before the dialog can close.
	 */
	private OnDialogDismissedListener dismissListener;
	@BindView(R.id.uid_value) TextView uidValue;
	@BindView(R.id.tech_cond_value)	TextView techConditionValue;
	@BindView(R.id.name_value) TextView nameValue;
	@BindView(R.id.vendor_value) TextView vendorValue;
	@BindView(R.id.date_value) TextView dateValue;
	@BindView(R.id.quantity_value) TextView quantValue;
	@BindView(R.id.timer_progressbar) ProgressBar timerProgressbar;
	/**
	 * Every label and value row except the UID, hidden as a group for fake and unchecked markers;
	 * its entries are the same view objects as those in qpassportViews, batchViews and the
	 * single-view fields.
	 */
	@BindViews({	R.id.name_label, R.id.name_value,
					R.id.vendor_label, R.id.vendor_value,
					R.id.date_label, R.id.date_value,
					R.id.quantity_label, R.id.quantity_value,
					R.id.batch_info_label, R.id.batch_num_value,
					R.id.qpassport_info_label, R.id.qpassport_value, R.id.qpassport_blank_value,
					R.id.tech_condition_label, R.id.tech_cond_value })
	List <TextView> allViews;
	@BindViews({	R.id.qpassport_info_label,
					R.id.qpassport_blank_value, R.id.qpassport_value })
	List <TextView> qpassportViews;
	@BindViews({	R.id.batch_info_label, R.id.batch_num_value })
	List <TextView> batchViews;
	@BindView(R.id.tech_condition_label) TextView techConditionLabel;
	/**
	 * Colours for the UID text, one for each check status handled in createOutputInformation.
	 */
	@BindColor(R.color.marker_ok) int green;
	@BindColor(R.color.marker_rejected) int grey;
	@BindColor(R.color.marker_fake) int red;
	@BindColor(R.color.marker_unchecked) int yellow;

	@BindString(R.string.undef) String undef;
	/**
	 * Suffixes appended directly after the UID, one for each check status.
	 */
	@BindString(R.string.marker_ok) String markerOk;
	@BindString(R.string.marker_fake) String markerFake;
	@BindString(R.string.marker_unchecked) String markerUnchecked;
	@BindString(R.string.marker_broken) String markerBroken;
	@BindString(R.string.marker_detail) String dialogTitle;
	private Marker marker;
	/**
	 * Countdown length, roughly in seconds since each tick is one second apart; zero or less
	 * starts no timer in onStart.
	 */
	private int timeout;
	private Handler handler;
	private Unbinder unbinder;
	/**
	 * Set by the more-info button so that onDismiss skips the listener; the cancel button clears
	 * it again.
	 */
	private boolean detailPressed = false;

	/**
	 * The values go into fields rather than an arguments bundle, so they survive recreation only
	 * because onActivityCreated retains the instance.
	 */
	public static DetailInformationDialog getDetailInformationDialog(Marker marker, OnDialogDismissedListener onDialogDismissedListener, int timeout) {
		DetailInformationDialog dialog = new DetailInformationDialog();
		dialog.setMarker(marker);
		dialog.setDismissListener(onDialogDismissedListener);
		dialog.setTimeout(timeout);
		return dialog;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this fragment object, with its marker, listener and timeout fields, across
		// configuration changes; those values are never put into a bundle and would otherwise be
		// lost.
		setRetainInstance(true);
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.tab_detail_marker_info, null);
		// Binding must come first because the title set below, and the colours, strings and views
		// used by createOutputInformation, are filled by it.
		unbinder = ButterKnife.bind(this, view);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(dialogTitle);
		builder.setCancelable(true);
		builder.setView(view);
		// Passes only the UID to the detail screen and marks the press, so the dismiss that
		// follows the button skips the listener.
		builder.setPositiveButton(getString(R.string.moreInfo), (dialog, which) -> {
			Intent i = new Intent(getActivity(), MarkerDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("UID", marker.getUID());
			i.putExtras(bundle);
			startActivity(i);
			this.detailPressed = true;
		});
		builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> detailPressed = false);
		AlertDialog dialog = builder.create();
		// Runs after binding and before the dialog is returned, so the views are filled when it
		// first appears.
		createOutputInformation();
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (! detailPressed) {
			dismissListener.dialogDismissed();
		}
		super.onDismiss(dialog);
	}

	@SuppressLint("SetTextI18n")
	private void createOutputInformation() {
		// Batch and passport rows start hidden for every status, and nothing below shows them
		// again.
		hideUnusedFields();
		// check status: -2 fake, -1 unchecked, 0 ok, 1 rejected
		switch (marker.getCheckStatus()) {
			// Returning here skips the detail fill below, so a fake marker shows only its UID.
			case Constant.MARKER_FAKE: {
				uidValue.setTextColor(red);
				uidValue.setText(marker.getUID() + markerFake);
				ViewCollections.run(allViews, (v, i) -> v.setVisibility(View.GONE));
				return;
			}
			case Constant.MARKER_UNCHECKED: {
				uidValue.setTextColor(yellow);
				uidValue.setText(marker.getUID() + markerUnchecked);
				break;
			}
			case Constant.MARKER_OKEY: {
				uidValue.setTextColor(green);
				uidValue.setText(marker.getUID() + markerOk);
				break;
			}
			case Constant.MARKER_REJECTED: {
				uidValue.setTextColor(grey);
				uidValue.setText(marker.getUID() + markerBroken);
				break;
			}

		}

		// A status matching none of the cases above leaves the UID text unset but still falls to
		// the else branch and fills the details.
		if (marker.getCheckStatus() == Constant.MARKER_UNCHECKED) {
			ViewCollections.run(allViews, (v, i) -> v.setVisibility(View.GONE));
			ViewCollections.run(uidValue, (v, i) -> v.setVisibility(View.VISIBLE));
		} else {
			if ("".equals(marker.getName())) {
				nameValue.setText(undef);
			} else { nameValue.setText(marker.getName()); }

			// A missing, empty or "---" condition hides both the label and the value.
			if (marker.getTechCondition() == null ||
				"".equalsIgnoreCase(marker.getTechCondition()) ||
				"---".equalsIgnoreCase(marker.getTechCondition())) {
				ViewCollections.run(new View[]{techConditionValue, techConditionLabel}, (v, i) -> v.setVisibility(View.GONE));
			} else {
				// The regex matches a literal backslash followed by n, so a value holding "A\nB"
				// with those two characters yields two lines; that count sizes the view before the
				// same sequences become real line breaks.
				String[] chunked = marker.getTechCondition().split("\\\\n");
				techConditionValue.setLines(chunked.length);
				techConditionValue.setText(marker.getTechCondition()
					.replace("\\n", System.getProperty("line.separator")));
			}

			if ("".equals(marker.getVendorName())) {
				vendorValue.setText(undef);
			} else { vendorValue.setText(marker.getVendorName()); }
			// getDate may also turn dateValue red, so it has to run while the views are bound.
			dateValue.setText(getDate(marker.getDateOfProduction(), marker.getExpirationTime()));
			quantValue.setText(getQuant(marker.getQuantity(), marker.getUnitMeasure()));
		}
	}

	private void hideUnusedFields() {
		ViewCollections.run(qpassportViews, (v, i) -> v.setVisibility(View.GONE));
		ViewCollections.run(batchViews, (v, i) -> v.setVisibility(View.GONE));
	}

	public void setMarker(Marker marker) { this.marker = marker; }

	/**
	 * timestamp is production time in epoch seconds, expirationMonths is shelf life in months. The
	 * result reads "expiry / production", e.g. production plus 24 months gives an expiry two years
	 * later.
	 */
	private String getDate(long timestamp, long expirationMonths) {
		if (timestamp > 0) {

			if (expirationMonths <= 0) {
				Calendar calProduction = GregorianCalendar.getInstance();
				// Multiplied by 1000 because Date takes milliseconds, not seconds.
				calProduction.setTime(new Date(timestamp * 1000));

				return String.format(Locale.getDefault(), "Неизвестно / %tF", calProduction);
			} else { //вычисляем дату экспирации
				//делаем календарь из даты производства
				Calendar calProduction = GregorianCalendar.getInstance();
				calProduction.setTime(new Date(timestamp * 1000));

				//делаем календарь из даты экспирации
				Calendar calExpiration = GregorianCalendar.getInstance();
				calExpiration.setTime(new Date(timestamp * 1000));
				// Month arithmetic keeps the day of month where possible and clamps it otherwise,
				// so a production date on day 31 plus one month, landing in a 30-day month, gives
				// day 30.
				calExpiration.add(Calendar.MONTH, (int) expirationMonths);

				//проверяем, истек ли срок
				if (GregorianCalendar.getInstance().after(calExpiration)) {
					dateValue.setTextColor(Color.RED);
				}

				//выводим даты
				return String.format(Locale.getDefault(), "%tF / %tF", calExpiration, calProduction);
			}
		} else {
			// Without a production time, neither date can be given.
			return "Не установлена";
		}

	}

	/**
	 * Whole values print without a fraction: 12.0 with "kg" gives "12 kg", while 2.5 gives "2.5
	 * kg"; a null measure leaves the number followed by a space.
	 */
	private String getQuant(float quant, String measure) {

		if (quant == (long) (quant)) {
			return String.format(Locale.getDefault(),
				"%d %s", (long) (quant), measure == null ? "" : measure);
		} else {
			return String.format(Locale.getDefault(),
				"%s %s", Float.toString(quant), measure == null ? "" : measure);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (timeout > 0) {
			timerProgressbar.setVisibility(View.VISIBLE);
			timerProgressbar.setMax(100);
			// Progress added per one-second tick: a timeout of 5 gives 20, so progress reaches 100
			// on the fifth tick and the dialog is cancelled about five seconds after it starts.
			int steps = 100 / timeout;
			// Each tick posts the next one; the chain stops once the fragment has no dialog, or
			// when onStart runs again and starts a new one.
			if (handler != null) handler.removeCallbacksAndMessages(null);
			handler = new Handler(message -> {
				if (timerProgressbar != null) {
					timerProgressbar.setProgress(timerProgressbar.getProgress() + steps);
				}
				if (getDialog() != null) {
					if (timerProgressbar.getProgress() >= timerProgressbar.getMax()) {
						// Cancelling closes the dialog, which leads to onDismiss and so to the
						// listener, unless the more-info button was pressed.
						getDialog().cancel();
					}
				}
				if (getDialog() == null) {
					return false;
				}
				handler.sendMessageDelayed(new Message(), 1000);
				return true;
			});
			handler.sendMessageDelayed(new Message(), 1000);
		}
	}

	public void setDismissListener(OnDialogDismissedListener dismissListener) { this.dismissListener = dismissListener; }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the view fields filled in onCreateDialog; the colour and string fields keep their
		// values.
		unbinder.unbind();
	}

	private void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
