package com.pribetra.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.pribetra.HostedTest;
import com.pribetra.R;
import com.pribetra.ui.main.Ankf;
import com.pribetra.ui.splashscreen.SplashScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class LoginJobsTest extends HostedTest {

    @Test
    public void newUserLogsInFromTheDialog() throws Exception {
        host.launch(SplashScreen.class, null);
        assertEquals(LoginActivity.class, host.run(2000, 20000).getClass());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login_input)).setText("ivanov");
        ((EditText) dialog.findViewById(R.id.password_input)).setText("Ivanov2022");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity menu = host.run(2000, 20000);
        assertEquals(Ankf.class, menu.getClass());
        assertEquals("ivanov", options().getString("login", null));
    }
}
