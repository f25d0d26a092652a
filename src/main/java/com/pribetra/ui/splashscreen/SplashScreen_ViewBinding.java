package com.pribetra.ui.splashscreen;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.pribetra.R;

public class SplashScreen_ViewBinding implements Unbinder {
    @UiThread
    public SplashScreen_ViewBinding(SplashScreen newVersionActivity) {
        this(newVersionActivity, newVersionActivity);
    }

    @Deprecated
    @UiThread
    public SplashScreen_ViewBinding(SplashScreen newVersionActivity, View source) {
        this(newVersionActivity, source.getContext());
    }

    @UiThread
    public SplashScreen_ViewBinding(SplashScreen newVersionActivity, Context context) {
        Resources res = context.getResources();
        newVersionActivity.alertDialogTitle = res.getString(R.string.attention);
        newVersionActivity.denyDownloadMessage = res.getString(R.string.deny_storage);
        newVersionActivity.alertButtonTitle = res.getString(R.string.apply);
        newVersionActivity.denyAppPermission = res.getString(R.string.app_permisson_deny_message);
        newVersionActivity.newVersionExist = res.getString(R.string.new_version_exist);
        newVersionActivity.doYouWantToUpdate = res.getString(R.string.do_you_want_to_update);
        newVersionActivity.apply = res.getString(R.string.apply);
        newVersionActivity.cancel = res.getString(R.string.cancel);
    }

    @Override
    @CallSuper
    public void unbind() {

    }
}
