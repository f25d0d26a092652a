/*
 * Callback run when a dialog closes without the further-detail action being taken.
 */
package com.pribetra.ui.dialog;

public interface OnDialogDismissedListener {

	void dialogDismissed();
}
