/*
 * Robolectric tests drive the manual marker-check screen: each test types a code, presses the
 * check button, then reads back the saved marker, the result dialog and the sounds played. open
 * resets the sound player and launches the screen, check runs one check, and shown and played read
 * the dialog and the sound pool. The session and the stub server data are set before open, and one
 * test changes and then stops the server partway through.
 */
package com.pribetra.ui.manual;

import android.app.Dialog;
import android.media.SoundPool;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribetra.HostedTest;
import com.pribetra.R;
import com.pribetra.core.dm.model.Marker;
import com.pribetra.core.dm.model.MarkerEvent;
import com.pribetra.util.sound.SoundPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;


import ankf.host.AnkfHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManualCheckJobsTest extends HostedTest {
    private ManualInputActivity screen;

    private void open() throws Exception {
        // Clearing the singleton makes the screen build a new sound player, so its pool records
        // only this test's plays.
        ReflectionHelpers.setStaticField(SoundPlayer.class, "instance", null);
        screen = host.launch(ManualInputActivity.class, null);
        // Lets the screen settle: this returns once nothing has happened for 300 ms, or after 5 s
        // at most.
        host.run(300, 5000);
    }

    private Marker check(String uid) throws Exception {
        ((EditText) screen.findViewById(R.id.uid_input)).setText(uid);
        screen.findViewById(R.id.button1).performClick();
        // After the click, saved looks up the marker that the check stored for this uid.
        return saved(uid);
    }

    private static TextView shown(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test unless the newest dialog is still on screen.
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    private static String shown() {
        return shown(R.id.uid_value).getText().toString();
    }

    /** How many times a sound was asked for since open(). */
    private static int played(int sound) {
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(SoundPlayer.getInstance(), "soundPool"));
        // Order matters: earlier records are cleared first, so the count holds only the plays made
        // in answer to the load notification.
        pool.clearPlayed();
        pool.notifyResourceLoaded(sound, true);
        return pool.getResourcePlaybacks(sound).size();
    }

    @Test
    public void knownMarkerIsSavedWithItsEventsAndShown() throws Exception {
        session();
        open();
        EditText input = screen.findViewById(R.id.uid_input);
        // The button is enabled only for the 13-digit code; the 12- and 14-digit inputs leave it
        // disabled.
        input.setText("465000100001");
        assertFalse(screen.findViewById(R.id.button1).isEnabled());
        input.setText("46500010000170");
        assertFalse(screen.findViewById(R.id.button1).isEnabled());
        input.setText("4650001000017");
        assertTrue(screen.findViewById(R.id.button1).isEnabled());
        long before = System.currentTimeMillis();
        Marker marker = check("4650001000017");
        assertEquals(0, marker.getCheckStatus());
        assertEquals("ivanov", marker.getUser());
        assertEquals("4650001000017", marker.getEntry());
        assertEquals("Эмаль ПФ-115 белая", marker.getName());
        // The scan date is taken during the check, so it is no earlier than the time read just
        // before it.
        assertTrue(marker.getDateOfScan() >= before);
        assertEquals(2, MarkerEvent.find(MarkerEvent.class, "RECIEVED_UID = ?", "4650001000017").size());
        assertEquals("4650001000017 — подлинный", shown());
        assertEquals(1, played(R.raw.scan));
    }

    @Test
    public void noHashIsFakeAndFailuresAreDeferred() throws Exception {
        options().edit().putString("login", "petrova").putString("password", "Petrova7")
                .putLong("expire", System.currentTimeMillis() / 1000 + 3600).commit();
        open();
        // Status -2 is shown as a fake in the fake colour, with the name row hidden.
        assertEquals(-2, check("4650001000099").getCheckStatus());
        assertEquals("4650001000099 — подделка", shown());
        assertEquals(AnkfHost.app().getColor(R.color.marker_fake), shown(R.id.uid_value).getCurrentTextColor());
        assertEquals(View.GONE, shown(R.id.name_value).getVisibility());
        assertEquals(1, played(R.raw.markererror));
        // Once statusCode in the stub data is an array, the next check comes back as -1, deferred.
        editData("\"statusCode\": 1,", "\"statusCode\": [1],");
        assertEquals(-1, check("4650001000024").getCheckStatus());
        // petrova's third request is over her limit
        assertEquals(-1, check("4650001000017").getCheckStatus());
        assertEquals("4650001000017 — не проверен, проверка отложена", shown());
        assertEquals(AnkfHost.app().getColor(R.color.marker_unchecked), shown(R.id.uid_value).getCurrentTextColor());
        // With the server stopped, the check still saves a -1 marker under the logged-in user.
        server.stop();
        Marker offline = check("4650001000031");
        assertEquals(-1, offline.getCheckStatus());
        assertEquals("petrova", offline.getUser());
        assertEquals(4, played(R.raw.scan));
        assertEquals(1, played(R.raw.markererror));
    }

    @Test
    public void typedTextReachesTheServerAsTyped() throws Exception {
        // The stub record's uid becomes the odd string, so status 1 means the typed characters
        // reached the server unchanged.
        editData("\"uid\": \"4650001000024\"", "\"uid\": \"465000%30<&24\"");
        session();
        open();
        Marker marker = check("465000%30<&24");
        assertEquals(1, marker.getCheckStatus());
        assertEquals("465000%30<&24 — отклонён", shown());
    }
}
