/*
 * Checks, under a fixed Moscow time zone, the result dialog of a manual UID check, the marker
 * detail screen it leads to, and the detail presenter's date and quantity texts called directly.
 * The end-to-end tests change the stub server data with editData before launching, type a UID into
 * the manual input screen, and wait in check until the marker is stored and its dialog shows.
 * Views are then read by id through text and shown, which accept a view, an activity or a dialog.
 */
package com.pribetra.ui.detailinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pribetra.HostedTest;
import com.pribetra.R;
import com.pribetra.core.dm.model.Marker;
import com.pribetra.ui.manual.ManualInputActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.TimeZone;

import ankf.host.AnkfHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResultAndDetailJobsTest extends HostedTest {
    /**
     * Captured when the test instance is built, before moscow changes the default, so zoneBack can
     * restore the JVM-wide default for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void moscow() {
        // Pinned so epoch-second dates format to the calendar days the assertions expect, for
        // example 1647907200 to 2022-03-22.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
    }

    @After
    public void zoneBack() {
        TimeZone.setDefault(zone);
    }

    /** A manual check of the UID; returns its result dialog. */
    private AlertDialog check(ManualInputActivity screen, String uid) throws Exception {
        ((EditText) screen.findViewById(R.id.uid_input)).setText(uid);
        screen.findViewById(R.id.button1).performClick();
        // Polls for up to 20 s of wall-clock time, advancing the host in small steps each round,
        // until a Marker row with this UID exists. If the row never appears, the loop ends and the
        // error names the UID.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; host.run(50, 50)) {
            if (!Marker.find(Marker.class, "UID = ?", uid).isEmpty()) {
                // Gives the app time to show the dialog after the save, before the latest dialog
                // is taken.
                host.run(300, 5000);
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                return dialog;
            }
        }
        throw new AssertionError("not saved: " + uid);
    }

    private static TextView text(Object window, int id) {
        // A View is searched directly, and an Activity or dialog through its window's decor view.
        // Any other object fails the AlertDialog cast.
        return (window instanceof View ? (View) window : window instanceof Activity
                ? ((Activity) window).getWindow().getDecorView() : ((AlertDialog) window).getWindow().getDecorView()).findViewById(id);
    }

    private static String shown(Object window, int id) {
        return text(window, id).getText().toString();
    }

    @Test
    public void resultDialogClosesAfterTheTimeoutOrOpensTheDetailScreen() throws Exception {
        session();
        // A two-second result timeout makes the halfway point easy to check. After one second the
        // progress bar reads 50, and after the next second the dialog has closed.
        options().edit().putInt("timeout", 2).commit();
        // Zeroing the production date makes the date field show the single not-set text instead of
        // a date pair.
        editData("\"dateOfProduction\": 1639958400", "\"dateOfProduction\": 0");
        ManualInputActivity screen = host.launch(ManualInputActivity.class, null);
        host.run(300, 5000);
        AlertDialog rejected = check(screen, "4650001000024");
        assertEquals("4650001000024 — отклонён", shown(rejected, R.id.uid_value));
        assertEquals(AnkfHost.app().getColor(R.color.marker_rejected), text(rejected, R.id.uid_value).getCurrentTextColor());
        assertEquals("100 м.", shown(rejected, R.id.quantity_value));
        assertEquals("Не установлена", shown(rejected, R.id.date_value));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(50, ((ProgressBar) rejected.findViewById(R.id.timer_progressbar)).getProgress());
        assertTrue(rejected.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(rejected.isShowing());

        AlertDialog ok = check(screen, "4650001000017");
        assertEquals(AnkfHost.app().getColor(R.color.marker_ok), text(ok, R.id.uid_value).getCurrentTextColor());
        assertEquals("2023-03-22 / 2022-03-22", shown(ok, R.id.date_value));
        assertEquals("2.7 кг.", shown(ok, R.id.quantity_value));
        // The positive button opens the detail screen for the shown UID, passed as the UID extra.
        ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity detail = host.run(500, 10000);
        assertEquals(MarkerDetailActivity.class, detail.getClass());
        assertEquals("4650001000017", detail.getIntent().getStringExtra("UID"));
    }

    @Test
    public void detailScreenShowsTheMarkerAndItsEventsNewestFirst() throws Exception {
        session();
        // Puts an escaped line break into the technical conditions. The detail screen must then
        // render them as two lines joined by the platform line separator.
        editData("\"techUslv\": \"ГОСТ 6465-76\"", "\"techUslv\": \"ГОСТ 6465-76\\\\nТУ 2312-001\"");
        ManualInputActivity screen = host.launch(ManualInputActivity.class, null);
        host.run(300, 5000);
        check(screen, "4650001000017").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity detail = host.run(500, 10000);
        ActionBar bar = ((AppCompatActivity) detail).getSupportActionBar();
        assertEquals(2, bar.getTabCount());
        assertEquals("Информация о маркере", bar.getTabAt(0).getText());
        assertEquals("События", bar.getTabAt(1).getText());

        assertEquals("4650001000017 — подлинный", shown(detail, R.id.uid_value));
        assertEquals(AnkfHost.app().getColor(R.color.marker_ok), text(detail, R.id.uid_value).getCurrentTextColor());
        assertEquals("Эмаль ПФ-115 белая", shown(detail, R.id.name_value));
        assertEquals("ООО «СтройМаркет»", shown(detail, R.id.vendor_value));
        assertEquals("2023-03-22 / 2022-03-22", shown(detail, R.id.date_value));
        // The expected expiry 2023-03-22 is the same pair that makes the presenter call setRedDate
        // in dateAndQuantityTexts.
        assertEquals(Color.RED, text(detail, R.id.date_value).getCurrentTextColor());
        assertEquals("2.7 кг.", shown(detail, R.id.quantity_value));
        assertEquals("Номер партии: П-0322-15", shown(detail, R.id.batch_num_value));
        assertEquals("Номер паспорта: КП-1187", shown(detail, R.id.qpassport_value));
        assertEquals("Номер бланка: 004512", shown(detail, R.id.qpassport_blank_value));
        assertEquals("ГОСТ 6465-76" + System.lineSeparator() + "ТУ 2312-001", shown(detail, R.id.tech_cond_value));
        assertEquals(2, text(detail, R.id.tech_cond_value).getLineCount());

        // Selecting the second tab must also move the pager to page 1, which is checked before
        // reading the event rows.
        bar.selectTab(bar.getTabAt(1));
        host.run(300, 5000);
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.page)).getCurrentItem());
        RecyclerView events = detail.findViewById(R.id.events);
        // Two events, newest first: the 22.03 row comes before the 21.03 one.
        assertEquals(2, events.getChildCount());
        assertEquals("22.03.2022", shown(events.getChildAt(0), R.id.event_date));
        assertEquals("ООО «СтройМаркет»", shown(events.getChildAt(0), R.id.quant_label));
        assertEquals("21.03.2022", shown(events.getChildAt(1), R.id.event_date));
        assertEquals("ООО «Типография Печатник»", shown(events.getChildAt(1), R.id.quant_label));
    }

    @Test
    public void dateAndQuantityTexts() {
        boolean[] red = {false};
        DetailMarkerInfoPresenter presenter = new DetailMarkerInfoPresenter();
        // A stub view that only records setRedDate, so the test can see whether a date pair was
        // flagged.
        presenter.attach("", new DetailMarkerMVCContract.View() {
            public void showError() {
            }

            public void showMarker(Marker marker) {
            }

            public void setRedDate() {
                red[0] = true;
            }

            public Context getContext() {
                return AnkfHost.app();
            }
        });
        // getDate takes epoch seconds and a period in months and returns expiry / production. Zero
        // seconds gives the single not-set text with 0 or 12 months. Zero months keeps the
        // production date but marks the expiry not set. 4102444800 plus 6 months gives 2100-07-01
        // / 2100-01-01 without turning the date red.
        assertEquals("Не установлена", presenter.getDate(0, 0));
        assertEquals("Не установлено / 2022-03-22", presenter.getDate(1647907200, 0));
        assertEquals("2100-07-01 / 2100-01-01", presenter.getDate(4102444800L, 6));
        assertEquals("Не установлена", presenter.getDate(0, 12));
        assertFalse(red[0]);
        // 1647907200 plus 12 months is 2023-03-22, already past, and only this call flips the
        // flag.
        assertEquals("2023-03-22 / 2022-03-22", presenter.getDate(1647907200, 12));
        assertTrue(red[0]);
        // Whole numbers lose the fraction while 2.7 keeps it, and a null unit leaves the number
        // followed by a trailing space.
        assertEquals("25 кг.", presenter.getQuant(25f, "кг."));
        assertEquals("2.7 кг.", presenter.getQuant(2.7f, "кг."));
        assertEquals("5 ", presenter.getQuant(5f, null));
    }
}
