/*
 * Fills SplashScreen's `@BindString` fields from resources when `ButterKnife.bind` runs, each
 * field getting the string named in its annotation.
 */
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
    public SplashScreen_ViewBinding(SplashScreen target) {
        // The activity itself serves as the Context for resource lookup.
        this(target, target);
    }

    @Deprecated
    @UiThread
    public SplashScreen_ViewBinding(SplashScreen target, View source) {
        // Resources come from the given view's context.
        this(target, source.getContext());
    }

    @UiThread
    public SplashScreen_ViewBinding(SplashScreen target, Context context) {
        Resources res = context.getResources();
        target.alertDialogTitle = res.getString(R.string.attention);
        target.denyDownloadMessage = res.getString(R.string.deny_storage);
        target.alertButtonTitle = res.getString(R.string.apply);
        target.denyAppPermission = res.getString(R.string.app_permisson_deny_message);
        target.newVersionExist = res.getString(R.string.new_version_exist);
        target.doYouWantToUpdate = res.getString(R.string.do_you_want_to_update);
        target.apply = res.getString(R.string.apply);
        target.cancel = res.getString(R.string.cancel);
    }

    /**
     * Nothing is released because only strings are bound, with no views or listeners.
     */
    @Override
    @CallSuper
    public void unbind() {

    }
}
