/*
 * Checks the app-update flow against the stub. When the stub offers a higher version, the splash
 * dialog or the main screen's button downloads the package into Downloads and sends an install
 * intent with a FileProvider URI. Other cases show that cancelling, denied storage permission or
 * an unreadable version leads to the login screen without an install intent, and that a failed
 * download sends no install intent. Every test first raises the stub's version by editing its
 * data.
 */
package com.pribetra.service.task;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.pribetra.HostedTest;
import com.pribetra.R;
import com.pribetra.ui.login.LoginActivity;
import com.pribetra.ui.main.Ankf;
import com.pribetra.ui.splashscreen.SplashScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import ankf.host.AnkfHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateJobsTest extends HostedTest {

    @Test
    public void splashDialogDownloadsAndOffersTheUpdate() throws Exception {
        editData("\"version\": 1", "\"version\": 2");
        host.launch(SplashScreen.class, null);
        until(() -> ShadowDialog.getLatestDialog() != null);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertInstallOffered();
    }

    @Test
    public void mainScreenButtonShowsForANewerVersionAndDownloadsTheUpdate() throws Exception {
        editData("\"version\": 1", "\"version\": 2");
        session();
        View button = host.launch(Ankf.class, null).findViewById(R.id.new_version_button);
        until(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        assertInstallOffered();
        // The version is lowered again and the main looper idled for 10 s; the button must then
        // become INVISIBLE.
        editData("\"version\": 2", "\"version\": 1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        until(() -> button.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void splashOpensTheLoginScreenOnCancelDeniedStorageOrUnreadableVersion() throws Exception {
        editData("\"version\": 1", "\"version\": 2");
        Activity splash = host.launch(SplashScreen.class, null);
        until(() -> ShadowDialog.getLatestDialog() != null);
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertLoginScreenAfter(splash);
        // The current latest dialog is kept, so the wait below ends only when the new splash shows
        // a newer dialog.
        Dialog login = ShadowDialog.getLatestDialog();
        splash = host.launch(SplashScreen.class, null);
        until(() -> ShadowDialog.getLatestDialog() != login);
        // From here on permission requests are refused, so accepting the update shows the
        // deny_storage message, and confirming that leads to login.
        host.grant = false;
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        host.run(500, 5000);
        assertEquals(AnkfHost.app().getString(R.string.deny_storage),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertLoginScreenAfter(splash);
        // A non-numeric version sends splash straight to login; across all three paths no install
        // intent was sent.
        editData("\"version\": 2", "\"version\": \"x\"");
        assertLoginScreenAfter(host.launch(SplashScreen.class, null));
        assertTrue(host.foreignIntents.stream().noneMatch(i -> Intent.ACTION_INSTALL_PACKAGE.equals(i.getAction())));
    }

    @Test
    public void aFailedDownloadOffersNoInstall() throws Exception {
        editData("\"version\": 1", "\"version\": 2");
        // The stub fails (500) on an update without content.
        editData("\"content\":", "\"contents\":");
        host.launch(SplashScreen.class, null);
        until(() -> ShadowDialog.getLatestDialog() != null);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The progress dialog is closed once the download ends, here with a failure, and no
        // install intent may follow.
        until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && !d.isShowing()));
        host.run(500, 5000);
        assertTrue(host.foreignIntents.stream().noneMatch(i -> Intent.ACTION_INSTALL_PACKAGE.equals(i.getAction())));
    }

    private void assertLoginScreenAfter(Activity splash) throws Exception {
        until(splash::isFinishing);
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    private static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    private void assertInstallOffered() throws Exception {
        // The wait ends when the last intent sent outside the app carries data; the saved file
        // must then match, byte for byte, what the stub serves at the package path.
        until(() -> !host.foreignIntents.isEmpty() && host.foreignIntents.get(host.foreignIntents.size() - 1).getData() != null);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ankf-android.apk");
        try (InputStream served = new URL("http://127.0.0.1:" + server.getPort() + "/software/androidclient/ankf-android.apk").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        // The download's progress dialog must have been shown and then closed.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && !d.isShowing()));
        Intent install = host.foreignIntents.get(host.foreignIntents.size() - 1);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The URI comes from the release FileProvider authority, and the read-permission flag lets
        // the receiving app open it.
        assertEquals(FileProvider.getUriForFile(AnkfHost.app(), "com.pribetra.release.fileprovider", file), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
