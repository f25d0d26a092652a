/*
 * Drives login end to end against the stub server. It covers a new user through the login dialog,
 * start-up when location is denied or the server is down, failed logins, users saved on the
 * device, and automatic login from a stored session. Tests launch a screen, then wait with screen
 * or until for the host's current activity or a dialog to change. apply fills and confirms
 * whichever login dialog is newest. assertFails checks that a failure keeps the login screen,
 * toasts its message and shows a fresh dialog.
 */
package com.pribetra.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pribetra.HostedTest;
import com.pribetra.R;
import com.pribetra.core.dm.configuration.User;
import com.pribetra.ui.main.Ankf;
import com.pribetra.ui.splashscreen.SplashScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


import ankf.host.AnkfHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends HostedTest {

    @Test
    public void newUserLogsInFromTheDialog() throws Exception {
        host.launch(SplashScreen.class, null);
        assertEquals(LoginActivity.class, screen(LoginActivity.class).getClass());
        // The login dialog is the newest dialog, and its title is read from the appcompat alert
        // title view.
        assertEquals("Вход", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        apply("ivanov", "Ivanov2022", true);
        Activity menu = screen(Ankf.class);
        assertEquals(Ankf.class, menu.getClass());
        until(() -> !server.getStatistics().isEmpty());
        assertEquals("ivanov", options().getString("login", null));
        assertEquals("Ivanov2022", options().getString("password", null));
        // The expiry is stored in epoch seconds about one day (86400 s) after login, with under a
        // minute of slack.
        assertTrue(Math.abs(options().getLong("expire", 0) - System.currentTimeMillis() / 1000 - 86400) < 60);
        assertEquals("ivanov", User.find(User.class, "ACTIVE = ?", "1").get(0).getLogin());
        assertTrue(server.getStatistics().get(0).contains("\"login\":\"ivanov\""));
        // The logged-in user is written to the log under the Crashlytics tag.
        assertEquals("user ivanov", ShadowLog.getLogsForTag("Crashlytics").get(0).msg);
        assertEquals("Меню (ivanov)", ((Ankf) menu).getSupportActionBar().getTitle());
    }

    @Test
    public void startOpensTheLoginScreenWhenLocationIsDeniedOrTheServerIsDown() throws Exception {
        // With location denied, the splash shows the deny message, and confirming it still leads
        // to the login screen.
        host.grant = false;
        host.launch(SplashScreen.class, null);
        host.run(1000, 10000);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(AnkfHost.app().getString(R.string.app_permisson_deny_message),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class, screen(LoginActivity.class).getClass());
        host.grant = true;
        // With the server down, the splash also falls back to the login screen and finishes
        // itself.
        server.stop();
        Activity splash = host.launch(SplashScreen.class, null);
        assertEquals(LoginActivity.class, screen(LoginActivity.class).getClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedLoginsShowTheirMessageAndTheDialogAgain() throws Exception {
        host.launch(LoginActivity.class, null);
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertFails("Ivanov", R.string.auth_fail);
        // Breaking the stub data around the users key makes the next login fail with the code
        // error message. Stopping the server then yields the unreachable message.
        editData("\"users\"", "\"broken\" \"users\"");
        assertFails("Ivanov2022", R.string.code_error);
        server.stop();
        assertFails("Ivanov2022", R.string.server_unreachable);
    }

    @Test
    public void savedUserLogsInFromTheList() throws Exception {
        new User("ivanov", "Ivanov2022", "Иванов", 0L, 0L, true).save();
        // An inactive saved user is left out of the list, so only ivanov is shown.
        new User("petrova", "Petrova7", "", 0L, 0L, false).save();
        RecyclerView list = host.launch(LoginActivity.class, null).findViewById(R.id.users_list);
        host.run(1000, 10000);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Ankf.class, screen(Ankf.class).getClass());
        // The server's check saves the user again: its row is replaced, not added.
        assertEquals(2, User.count(User.class));
        assertEquals("", User.find(User.class, "LOGIN = ?", "ivanov").get(0).getDescription());
    }

    @Test
    public void savedUserIsCheckedOnlineAndGoesStraightInOffline() throws Exception {
        new User("ivanov", "Old", "", 0L, 0L, true).save();
        RecyclerView list = host.launch(LoginActivity.class, null).findViewById(R.id.users_list);
        host.run(1000, 10000);
        // Online, the stored password Old fails the server check, so an auth_fail toast shows and
        // the login screen stays.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(LoginActivity.class, host.current().getClass());
        assertEquals(AnkfHost.app().getString(R.string.auth_fail), ShadowToast.getTextOfLatestToast());
        // With no active network, the saved user goes in without the server check and keeps the
        // stored password Old.
        shadowOf((ConnectivityManager) AnkfHost.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Ankf.class, screen(Ankf.class).getClass());
        assertEquals("Old", options().getString("password", null));
    }

    @Test
    public void storedSessionLogsInAutomaticallyUntilItExpires() throws Exception {
        session();
        // An expiry one second in the past keeps the login screen, while a fresh session then goes
        // straight to the menu.
        options().edit().putLong("expire", System.currentTimeMillis() / 1000 - 1).commit();
        host.launch(LoginActivity.class, null);
        assertEquals(LoginActivity.class, host.run(2000, 10000).getClass());
        session();
        host.launch(LoginActivity.class, null);
        assertEquals(Ankf.class, screen(Ankf.class).getClass());
    }

    private void apply(String login, String password, boolean save) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login_input)).setText(login);
        ((EditText) dialog.findViewById(R.id.password_input)).setText(password);
        ((CheckBox) dialog.findViewById(R.id.save_user_checkbox)).setChecked(save);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void assertFails(String password, int message) throws Exception {
        // Kept so the replacement dialog can be told apart, since the failure path shows a new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        apply("ivanov", password, false);
        // Waits for a new dialog object rather than a toast, then checks the toast that came with
        // it.
        until(() -> ShadowDialog.getLatestDialog() != before);
        assertEquals(LoginActivity.class, host.current().getClass());
        assertEquals(AnkfHost.app().getString(message), ShadowToast.getTextOfLatestToast());
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private Activity screen(Class<? extends Activity> type) throws Exception {
        // Waits until the host's current activity is of the given type.
        until(() -> type.isInstance(host.current()));
        return host.current();
    }

}
