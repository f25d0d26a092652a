/*
 * Drives the main menu activity Ankf against the stub server. It covers the menu buttons and about
 * dialog, the online and GPS indicators, the periodic recheck of unchecked markers, the settings
 * screen, and the debug settings opened by a long press. Each test first clears the static
 * singletons and the shared checked-marker list, then starts the menu with a stored session
 * through menu so login is skipped. Time moves only through tick, which advances the main looper
 * clock and then lets the host run, so periodic checks fire at the expected seconds. Sounds are
 * verified through SoundPlayer's pool with played.
 */
package com.pribetra.ui.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pribetra.HostedTest;
import com.pribetra.R;
import com.pribetra.core.dm.configuration.User;
import com.pribetra.core.dm.model.Marker;
import com.pribetra.core.dm.model.MarkerEvent;
import com.pribetra.core.ui.AppBarCommonActivity;
import com.pribetra.dictionary.ui.DictionaryActivity;
import com.pribetra.ui.camera.CameraActivity;
import com.pribetra.ui.history.HistoryListActivity;
import com.pribetra.ui.login.LoginActivity;
import com.pribetra.ui.manual.ManualInputActivity;
import com.pribetra.ui.setting.DebugSetting;
import com.pribetra.ui.setting.Setting;
import com.pribetra.util.location.LocatorService;
import com.pribetra.util.sound.SoundPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import ankf.host.AnkfHost;
import ankf.stub.AnkfStubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuJobsTest extends HostedTest {

    /**
     * Static fields outlive a single test in one JVM, so without this a test could reuse a
     * service, player or list filled by an earlier one.
     */
    @Before
    public void freshProcess() {
        // Process-wide singletons and the shared list start empty, as in a newly started app.
        ReflectionHelpers.setStaticField(LocatorService.class, "instance", null);
        ReflectionHelpers.setStaticField(SoundPlayer.class, "instance", null);
        AppBarCommonActivity.checkedMarkerList.clear();
    }

    @Test
    public void menuButtonsOpenTheirScreensAndExitLogsOut() throws Exception {
        Ankf ankf = menu("ivanov", "Ivanov2022");
        // With host.grant off, permission requests are refused and scan opens manual input instead
        // of the camera.
        host.grant = false;
        assertEquals(ManualInputActivity.class, open(ankf, R.string.scan).getClass());
        host.grant = true;
        assertEquals(CameraActivity.class, open(ankf, R.string.scan).getClass());
        Activity history = open(ankf, R.string.history);
        assertEquals(HistoryListActivity.class, history.getClass());
        // History from the menu opens the full list, not the deferred one.
        assertFalse(history.getIntent().getBooleanExtra("DEFER", true));
        assertEquals(DictionaryActivity.class, open(ankf, R.string.dictionaries).getClass());
        assertEquals(Setting.class, open(ankf, R.string.options).getClass());

        click(ankf, R.string.about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("Версия 1.0 (сборка 1)", text(about.findViewById(R.id.build_version)));
        assertEquals("https://support.server.example/", link(about.findViewById(R.id.support_site)));
        assertEquals("mailto:support@server.example", link(about.findViewById(R.id.support_email)));

        // Exit returns to login, finishes the menu, and removes the stored login, password and
        // expiry.
        assertEquals(LoginActivity.class, click(ankf, R.string.exit).getClass());
        assertTrue(ankf.isFinishing());
        assertFalse(options().contains("login") || options().contains("password") || options().contains("expire"));
    }

    @Test
    public void statusAndGpsIndicators() throws Exception {
        shadowOf(AnkfHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) AnkfHost.app().getSystemService(Context.LOCATION_SERVICE);
        // Both location providers are off, so the GPS button starts visible.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Ankf ankf = menu("ivanov", "Ivanov2022");
        // The status button switches between two drawable fields, compared by identity. It shows
        // online once the server is reached, and offline when there is no active network or the
        // server stops, each change picked up within a one-second tick.
        until(() -> ankf.statusButton.getDrawable() == ankf.onlineDrawable);

        ConnectivityManager network = (ConnectivityManager) ankf.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        tick(1);
        until(() -> ankf.statusButton.getDrawable() == ankf.offlineDrawable);
        shadowOf(network).setActiveNetworkInfo(connected);
        tick(1);
        until(() -> ankf.statusButton.getDrawable() == ankf.onlineDrawable);
        server.stop();
        tick(1);
        until(() -> ankf.statusButton.getDrawable() == ankf.offlineDrawable);

        assertEquals(View.VISIBLE, ankf.gpsButton.getVisibility());
        ankf.gpsButton.performClick();
        host.run(500, 20000);
        // The GPS button sends an intent for the system location settings, which the host records
        // as a foreign intent. Enabling GPS hides the button on the next tick.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host.foreignIntents.get(0).getAction());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tick(1);
        assertEquals(View.INVISIBLE, ankf.gpsButton.getVisibility());

        // Resumed without a stop (a dialog was over it), the checks go on in one loop, not two.
        Handler loops = ReflectionHelpers.getField(ankf, "handler");
        host.activities.get(0).pause().resume();
        // Each of message codes 1 to 4 on the menu's private handler is checked for a pending
        // entry.
        for (int check = 1; check <= 4; check++) {
            assertFalse(loops.hasMessages(check));
        }
    }

    @Test
    public void deferredCheckRechecksUncheckedMarkersEveryTenSeconds() throws Exception {
        unchecked("4650001000017", "ivanov");
        Ankf ankf = menu("ivanov", "Ivanov2022");
        Marker known = marker("4650001000017");
        // Launching the menu checks the stored unchecked marker at once. It becomes status 0 with
        // the vendor filled in, the row is updated rather than duplicated, and two events are
        // saved.
        assertEquals(0, known.getCheckStatus());
        assertEquals("ООО «СтройМаркет»", known.getVendorName());
        assertEquals(1, Marker.count(Marker.class));
        assertEquals(2, MarkerEvent.count(MarkerEvent.class));

        unchecked("4650001000093", "ivanov");
        // A marker added later is picked up by the ten-second recheck and ends as fake (-2). The
        // error sound plays and the message button appears with the scheduled-scan picture, then
        // shows the fake picture after another ten seconds.
        tick(10);
        assertEquals(-2, marker("4650001000093").getCheckStatus());
        played(R.raw.markererror);
        assertEquals(View.VISIBLE, ankf.msgButton.getVisibility());
        assertSame(ankf.scheduleScanPic, ankf.msgButton.getDrawable());
        tick(10);
        assertSame(ankf.fakePic, ankf.msgButton.getDrawable());

        // The message button opens the deferred history with both checked markers, empties the
        // shared list, and hides itself.
        ankf.msgButton.performClick();
        HistoryListActivity history = (HistoryListActivity) host.run(500, 20000);
        assertTrue(history.getIntent().getBooleanExtra("DEFER", false));
        assertEquals(2, ((RecyclerView) history.findViewById(R.id.marker_recycl)).getAdapter().getItemCount());
        assertTrue(AppBarCommonActivity.checkedMarkerList.isEmpty());
        assertEquals(View.INVISIBLE, ankf.msgButton.getVisibility());
    }

    @Test
    public void deferredCheckStopsAtTheRequestLimitAndRejectedMarkersShowTheFakePicture() throws Exception {
        unchecked("4650001000024", "petrova");
        unchecked("4650001000017", "petrova");
        unchecked("4650001000031", "petrova");
        Ankf ankf = menu("petrova", "Petrova7");
        // Only two of petrova's three markers get a result; the third stays -1 and is not added to
        // the checked list. After the next ten seconds, the button shows the fake picture.
        assertEquals(1, marker("4650001000024").getCheckStatus());
        assertEquals(0, marker("4650001000017").getCheckStatus());
        assertEquals(-1, marker("4650001000031").getCheckStatus());
        assertEquals(2, AppBarCommonActivity.checkedMarkerList.size());
        tick(10);
        assertSame(ankf.fakePic, ankf.msgButton.getDrawable());
    }

    @Test
    public void settingsSaveTheTimeoutAndRemoveTheUser() throws Exception {
        new User("ivanov", "Ivanov2022", "", 0L, 0L, true).save();
        Ankf ankf = menu("ivanov", "Ivanov2022");
        Activity setting = click(ankf, R.string.options);
        assertEquals("ivanov", text(setting.findViewById(R.id.active_user)));
        NumberPicker picker = setting.findViewById(R.id.timeout_picker);
        // The result timeout picker runs from 0 to 10 seconds, and saving 3 stores it and closes
        // settings.
        assertEquals(0, picker.getMinValue());
        assertEquals(10, picker.getMaxValue());
        picker.setValue(3);
        click(setting, R.string.save);
        assertTrue(setting.isFinishing());
        assertEquals(3, options().getInt("timeout", 0));

        Activity camera = click(ankf, R.string.scan);
        // The camera screen shows the saved timeout. A manual check's result dialog fragment is
        // gone after five seconds, past the 3 s timeout.
        assertEquals("Результат закроется через 3 с", text(camera.findViewById(R.id.time_out_value)));
        camera.findViewById(R.id.manual_input).performClick();
        ManualInputActivity manual = (ManualInputActivity) host.run(500, 20000);
        ((EditText) manual.findViewById(R.id.uid_input)).setText("4650001000017");
        manual.findViewById(R.id.button1).performClick();
        until(() -> !manual.getSupportFragmentManager().getFragments().isEmpty());
        DialogFragment result = (DialogFragment) manual.getSupportFragmentManager().getFragments().get(0);
        assertTrue(result.getDialog().isShowing());
        tick(5);
        assertTrue(manual.getSupportFragmentManager().getFragments().isEmpty());

        setting = click(ankf, R.string.options);
        // Deleting the user logs out: back to login, the menu finishes, no user stays active, and
        // the stored login is removed.
        setting.findViewById(R.id.user_del_button).performClick();
        assertEquals(LoginActivity.class, host.run(500, 20000).getClass());
        assertTrue(ankf.isFinishing());
        assertEquals(0, User.count(User.class, "ACTIVE = ?", new String[]{"1"}));
        assertNull(options().getString("login", null));
    }

    @Test
    public void debugSettingsFromALongPressOnTheMenu() throws Exception {
        shadowOf(AnkfHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) AnkfHost.app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is on with a simulated fix and Wi-Fi is connected, so the debug switches read
        // connected and Wi-Fi on, mobile off.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(location(55.75, 37.62));
        ConnectivityManager network = (ConnectivityManager) AnkfHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Ankf ankf = menu("ivanov", "Ivanov2022");
        // A long press on the menu content opens the debug settings.
        ankf.findViewById(android.R.id.content).performLongClick();
        Activity debug = host.run(500, 20000);
        assertEquals(DebugSetting.class, debug.getClass());
        EditText address = debug.findViewById(R.id.ip_address);
        assertEquals(options().getString("SERVER_IP", null), text(address));
        assertTrue(((Switch) debug.findViewById(R.id.netIndicator)).isChecked());
        assertTrue(((Switch) debug.findViewById(R.id.wifiNetIndicator)).isChecked());
        assertFalse(((Switch) debug.findViewById(R.id.mobileNetIndicator)).isChecked());

        tick(1);
        // After a tick the latitude of the simulated fix shows and the no-GPS label is hidden.
        assertEquals("55.75", text(debug.findViewById(R.id.lat)));
        assertEquals(View.INVISIBLE, debug.findViewById(R.id.gpsLabel).getVisibility());
        // Two pause and resume rounds must not stop location updates, so a new fix still shows
        // after the next tick.
        host.activities.get(host.activities.size() - 1).pause().resume().pause().resume();
        shadowOf(locations).simulateLocation(location(59.94, 30.31));
        tick(1);
        assertEquals("30.31", text(debug.findViewById(R.id.lng)));
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tick(1);
        // With GPS off, the coordinates reset to 0 and the label shows.
        assertEquals("0", text(debug.findViewById(R.id.lat)));
        assertEquals(View.VISIBLE, debug.findViewById(R.id.gpsLabel).getVisibility());

        AudioManager audio = (AudioManager) AnkfHost.app().getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setStreamMaxVolume(10);
        // Volume 4 of a maximum 10 on the notification stream gives a playback volume of 0.4. The
        // play-sound button plays every listed sound.
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);
        click(debug, R.string.play_sound);
        played(R.raw.notmarker, R.raw.offline, R.raw.online, R.raw.scan, R.raw.scheduledscan, R.raw.markererror);
        SoundPool pool = ReflectionHelpers.getField(SoundPlayer.getInstance(), "soundPool");
        assertEquals(0.4f, shadowOf(pool).getResourcePlaybacks(R.raw.scan).get(0).leftVolume, 0.001f);

        // A second stub server on a free port serves the same data. Saving its address makes a
        // newly opened screen go online even after the first server stops.
        AnkfStubServer other = AnkfStubServer.start(0, data);
        try {
            String otherAddress = "http://127.0.0.1:" + other.getPort() + "/";
            address.setText(otherAddress);
            click(debug, R.string.save);
            assertTrue(debug.isFinishing());
            assertEquals(otherAddress, options().getString("SERVER_IP", null));
            server.stop();
            AnkfActivity setting = (AnkfActivity) click(ankf, R.string.options);
            until(() -> setting.statusButton.getDrawable() == setting.onlineDrawable);
        } finally {
            other.stop();
        }
    }

    @Test
    public void addressFieldShowsTheSavedAddressOrTheDefaultAndTakesOnlyAddressCharacters() throws Exception {
        // An empty saved address and a missing one both show the default address.
        options().edit().putString("SERVER_IP", "").commit();
        EditText address = host.launch(DebugSetting.class, null).findViewById(R.id.ip_address);
        assertEquals("https://dev.server.example/", text(address));
        options().edit().remove("SERVER_IP").commit();
        address = host.launch(DebugSetting.class, null).findViewById(R.id.ip_address);
        assertEquals("https://dev.server.example/", text(address));
        address.setText("");
        address.getText().append("http://10.0.0.7:8080/");
        // Each appended piece leaves the field's text unchanged, so only the valid address
        // remains.
        for (String typed : new String[]{" ", "-", "?a=1", "_", "й"}) {
            address.getText().append(typed);
        }
        assertEquals("http://10.0.0.7:8080/", text(address));
    }

    @Test
    public void checksGoOnAfterAMalformedServerAddressIsSaved() throws Exception {
        Ankf ankf = menu("ivanov", "Ivanov2022");
        ankf.findViewById(android.R.id.content).performLongClick();
        Activity debug = host.run(500, 20000);
        ((EditText) debug.findViewById(R.id.ip_address)).setText("127.0.0.1:" + server.getPort() + "/");
        // An address without a scheme is saved. A manual check afterwards still stores the marker,
        // which stays at -1.
        click(debug, R.string.save);
        host.grant = false;
        ManualInputActivity manual = (ManualInputActivity) click(ankf, R.string.scan);
        ((EditText) manual.findViewById(R.id.uid_input)).setText("4650001000017");
        manual.findViewById(R.id.button1).performClick();
        until(() -> Marker.count(Marker.class) == 1);
        assertEquals(-1, marker("4650001000017").getCheckStatus());
    }

    private Ankf menu(String login, String password) throws Exception {
        // A stored login and password, with an expiry an hour ahead in epoch seconds, let Ankf
        // start without the login screen.
        options().edit().putString("login", login).putString("password", password)
                .putLong("expire", System.currentTimeMillis() / 1000 + 3600).commit();
        Ankf ankf = host.launch(Ankf.class, null);
        host.run(500, 20000);
        return ankf;
    }

    private Activity click(Activity screen, int text) throws Exception {
        ArrayList<View> views = new ArrayList<>();
        // Finds views whose text matches the string resource, clicks the first, and returns
        // whatever activity the host reports after running.
        screen.getWindow().getDecorView().findViewsWithText(views, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        return host.run(500, 20000);
    }

    /** Opens a screen from the menu and goes back. */
    private Activity open(Ankf ankf, int text) throws Exception {
        // Finishing the opened screen returns to the menu, so the next button can be clicked
        // there.
        Activity screen = click(ankf, text);
        screen.finish();
        host.run(300, 5000);
        return screen;
    }

    /** Lets the app's clock run on by the given seconds. */
    private void tick(int seconds) throws Exception {
        // idleFor moves the main looper's clock and runs tasks due in that span, and host.run then
        // gives the rest of the app time to follow.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        host.run(300, 20000);
    }


    private static void unchecked(String uid, String user) {
        // Stores a marker for the user with whatever status getUnknownMarker gives, so the menu's
        // check has something to pick up.
        Marker marker = Marker.getUnknownMarker(uid);
        marker.setUser(user);
        marker.save();
    }

    /** Each sound was loaded; SoundPlayer plays a sound once it has loaded. */
    private static void played(int... raw) {
        // Marking each resource loaded fires the player's load callback, after which the pool must
        // record a playback of it.
        ShadowSoundPool sounds = shadowOf(ReflectionHelpers.<SoundPool>getField(SoundPlayer.getInstance(), "soundPool"));
        for (int id : raw) {
            sounds.notifyResourceLoaded(id, true);
            assertTrue(sounds.wasResourcePlayed(id));
        }
    }

    private static Marker marker(String uid) {
        return Marker.find(Marker.class, "UID = ?", uid).get(0);
    }

    private static Location location(double lat, double lng) {
        // A GPS-provider fix stamped with the current time.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static String link(TextView view) {
        // Reads the URL of the first link span in the text, so the text must be a Spanned.
        return ((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class)[0].getURL();
    }
}
