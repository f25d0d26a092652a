/*
 * Builds the About dialog from a bound layout. It shows the app's version name and code, plus
 * support site and mail texts with clickable links. Strings and views are injected by its binding
 * class, so bind must run before any field is read. onDestroyView releases the views.
 */
package com.pribetra.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pribetra.R;
import com.pribetra.util.Logger;

public class AboutDialog extends DialogFragment {

    @BindView(R.id.build_version) TextView buildVersionView;
    @BindView(R.id.support_site) TextView supportSiteView;
    @BindView(R.id.support_email) TextView supportMailView;

    /**
     * Resource strings injected at bind time; they stay set after unbind.
     */
    @BindString(R.string.about_title) String aboutDialogTitle;
    @BindString(R.string.apply) String positiveButtonTitle;
    @BindString(R.string.support_site) String supportSiteString;
    @BindString(R.string.support_email) String supportMailString;
    @BindString(R.string.build_version) String buildString;

    private Unbinder unbinder;

    public static AboutDialog getAboutDialog() {
        return new AboutDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // No parent is given, because the AlertDialog supplies the container for this view.
        final View aboutView = View.inflate(getActivity(), R.layout.about, null);
        unbinder = ButterKnife.bind(this, aboutView);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(aboutDialogTitle);
        builder.setView(aboutView);
        builder.setCancelable(true);
        // The single button just dismisses the dialog.
        builder.setPositiveButton(positiveButtonTitle, (dialog, which) -> {
            getDialog().dismiss();
        });
        // Fallbacks: if the package lookup fails, the version shows as an empty name and code 0.
        String versionName = "";
        int versionCode = 0;
        try {
            // Flag 0 asks for basic package info only, which is enough for the version fields.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = info.versionName;
            String packageName = info.packageName;
            versionCode = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(Logger.getTag(AboutDialog.class), e.getMessage());
        }
        // buildString is formatted with the version name first and the version code second.
        buildVersionView.setText(String.format(buildString, versionName, versionCode));
        // Html.fromHtml turns the markup into spans, and LinkMovementMethod makes the links inside
        // them respond to taps.
        supportSiteView.setText(Html.fromHtml(supportSiteString));
        supportSiteView.setClickable(true);
        supportSiteView.setMovementMethod(LinkMovementMethod.getInstance());
        supportMailView.setText(Html.fromHtml(supportMailString));
        supportMailView.setClickable(true);
        supportMailView.setMovementMethod(LinkMovementMethod.getInstance());
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        // Views are released before the superclass tears down the view.
        unbinder.unbind();
        super.onDestroyView();
    }
}
