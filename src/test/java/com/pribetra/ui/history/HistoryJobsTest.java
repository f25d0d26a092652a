/*
 * Exercises the history list screen. It covers the current user's stored checks, the deferred list
 * of just-checked markers, and filtering by date range and check status, either through the filter
 * screen or a filter saved straight to the database. Tests store Marker rows with mark, open the
 * list with open, and read rows by view id. After a filter is saved directly, resumeList pauses
 * and resumes the list so it reloads. The last test shows how status codes map to the filter
 * boxes: 0 ok, -1 unchecked, 1 rejected, -2 fake.
 */
package com.pribetra.ui.history;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pribetra.HostedTest;
import com.pribetra.R;
import com.pribetra.core.dm.configuration.FilterOptions;
import com.pribetra.core.dm.model.Marker;
import com.pribetra.core.ui.AppBarCommonActivity;
import com.pribetra.ui.detailinfo.MarkerDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HistoryJobsTest extends HostedTest {
    /**
     * One day in milliseconds, used to move scan times and picked dates across day boundaries.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * The filter screen shows its dates in this pattern, and parsing a formatted date yields
     * midnight of that day in the default zone.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault());

    /**
     * Saves a marker for the given user with a name built from a fixed prefix and the UID, a
     * status code, and a scan time in milliseconds.
     */
    private static Marker mark(String user, String uid, int status, long scan) {
        Marker m = Marker.getUnknownMarker(uid);
        m.setUser(user);
        m.setName("Товар " + uid);
        m.setCheckStatus(status);
        m.setDateOfScan(scan);
        m.save();
        return m;
    }

    private RecyclerView open(Intent intent) throws Exception {
        session();
        Activity history = host.launch(HistoryListActivity.class, intent);
        host.run(500, 5000);
        return history.findViewById(R.id.marker_recycl);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list comes back to the foreground, as after the filter screen, and applies the saved filter. */
    private void resumeList() throws Exception {
        // The list is taken to be the first activity the host started.
        host.activities.get(0).pause().resume();
        host.run(200, 5000);
    }

    /**
     * Clears every stored filter before saving, so exactly one FilterOptions row exists and the
     * lookups by user read this one.
     */
    private void saveFilter(boolean enable, long from, long to, boolean ok, boolean uncheck, boolean reject, boolean fake) {
        FilterOptions f = new FilterOptions();
        f.setUser("ivanov");
        f.setEnable(enable);
        f.setFromDate(from);
        f.setToDate(to);
        f.setOkEntered(ok);
        f.setUncheckEntered(uncheck);
        f.setRejectEntered(reject);
        f.setFakeEntered(fake);
        FilterOptions.deleteAll(FilterOptions.class);
        f.save();
    }

    @Test
    public void historyListsTheUsersChecksNewestFirst() throws Exception {
        long now = System.currentTimeMillis();
        Marker ok = mark("ivanov", "4650001000017", 0, now - 3000);
        mark("ivanov", "4650001000024", -2, now - 1000);
        mark("petrova", "4650001000031", 1, now);
        // petrova's marker belongs to another user, so only ivanov's two appear. The fake check
        // (-2), scanned later, is row 0.
        RecyclerView list = open(new Intent().putExtra(HistoryListActivity.INTENT_DEFER_KEY, false));
        assertEquals(2, list.getAdapter().getItemCount());
        View fake = list.getChildAt(0), row = list.getChildAt(1);
        assertEquals("4650001000024", text(fake, R.id.UID));
        // A fake marker shows a fixed label in place of its stored name and a red UID, while an ok
        // marker's UID is green.
        assertEquals("Подделка", text(fake, R.id.name));
        assertEquals(0xFFFF0000, ((TextView) fake.findViewById(R.id.UID)).getCurrentTextColor());
        assertEquals("Товар 4650001000017", text(row, R.id.name));
        assertEquals(0xFF00FF00, ((TextView) row.findViewById(R.id.UID)).getCurrentTextColor());
        assertEquals(new SimpleDateFormat("HH:mm:ss dd.MM.yyyy", Locale.getDefault()).format(new Date(now - 3000)),
                text(row, R.id.scan_date));
        // The id field holds the stored row id of the marker.
        assertEquals(String.valueOf(ok.getId()), text(row, R.id.id));
        row.performClick();
        Activity detail = host.run(1000, 10000);
        assertEquals(MarkerDetailActivity.class, detail.getClass());
        assertEquals("4650001000017", detail.getIntent().getStringExtra(MarkerDetailActivity.UID));
    }

    @Test
    public void deferredHistoryListsTheCheckedMarkersAndEmptiesThem() throws Exception {
        mark("ivanov", "4650001000017", 0, 1000);
        // In deferred mode only markers in the shared checked list are listed, so the other stored
        // marker is left out. The list is emptied once shown.
        AppBarCommonActivity.checkedMarkerList.add(mark("ivanov", "4650001000024", 1, 2000));
        RecyclerView list = open(new Intent().putExtra(HistoryListActivity.INTENT_DEFER_KEY, true));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("4650001000024", text(list.getChildAt(0), R.id.UID));
        // A status 1 marker's UID is grey.
        assertEquals(0xFF888888, ((TextView) list.getChildAt(0).findViewById(R.id.UID)).getCurrentTextColor());
        assertTrue(AppBarCommonActivity.checkedMarkerList.isEmpty());
    }

    @Test
    public void filterAppliesAndDrops() throws Exception {
        long now = System.currentTimeMillis();
        mark("ivanov", "4650001000017", 0, now - 3 * DAY);
        mark("ivanov", "4650001000024", -2, now);
        mark("ivanov", "4650001000031", 1, now - 1000);
        RecyclerView list = open(new Intent());
        Activity history = host.current();
        assertEquals(3, list.getAdapter().getItemCount());
        Toolbar toolbar = history.findViewById(R.id.toolbar);
        // Opens the filter screen from the toolbar. With no saved filter, all four boxes start
        // checked and the end date is today.
        toolbar.getMenu().performIdentifierAction(R.id.open_filter, 0);
        FilterActivity filter = (FilterActivity) host.run(500, 5000);
        assertTrue(filter.ok.isChecked() && filter.uncheck.isChecked() && filter.reject.isChecked() && filter.fake.isChecked());
        assertEquals(DATE.format(new Date(now)), filter.toDate.getText().toString());
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now - DAY);
        filter.fromDate.performClick();
        host.run(300, 5000);
        // The screen turns while the picker is open.
        filter = (FilterActivity) host.activities.get(host.activities.size() - 1).recreate().get();
        host.run(300, 5000);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(300, 5000);
        // The picked day is yesterday.
        assertEquals(DATE.format(day.getTime()), filter.fromDate.getText().toString());
        // Clearing the fake box with the start set to yesterday leaves one row: the status 1
        // marker scanned a second ago. The fake one is dropped by status and the ok one, three
        // days old, by date.
        filter.fake.performClick();
        filter.findViewById(R.id.apply_filter).performClick();
        // Applying returns to the same history activity, which reloads its adapter.
        assertEquals(history, host.run(500, 5000));
        assertEquals(1, list.getAdapter().getItemCount());
        FilterOptions saved = FilterOptions.find(FilterOptions.class, "USER = ?", "ivanov").get(0);
        assertTrue(saved.isEnable() && saved.isRejectEntered() && !saved.isFakeEntered());
        // The saved start is midnight of the picked day, found by formatting and reparsing it.
        assertEquals(DATE.parse(DATE.format(day.getTime())).getTime(), saved.getFromDate());
        toolbar.getMenu().performIdentifierAction(R.id.open_filter, 0);
        // Dropping the filter disables it and brings back all three rows, but the box states stay
        // as last applied.
        host.run(500, 5000).findViewById(R.id.drop_filter_btn).performClick();
        assertEquals(history, host.run(500, 5000));
        assertEquals(3, list.getAdapter().getItemCount());
        saved = FilterOptions.find(FilterOptions.class, "USER = ?", "ivanov").get(0);
        assertFalse(saved.isEnable());
        assertFalse(saved.isFakeEntered());
    }

    @Test
    public void savedFilterTakesWholeDaysThenStatuses() throws Exception {
        // from and to are midnights of March 1 and March 3. Whole days count, so to + DAY - 1000
        // on March 3 is kept, while from - 1 and to + DAY + 1 fall outside, leaving 4 of 6.
        long from = DATE.parse("Mar 01 2022").getTime(), to = DATE.parse("Mar 03 2022").getTime();
        mark("ivanov", "4650001000017", 0, from);
        mark("ivanov", "4650001000024", -1, to + DAY - 1000);
        mark("ivanov", "4650001000031", 1, to);
        mark("ivanov", "4650001000048", -2, from + DAY);
        mark("ivanov", "4650001000055", 0, from - 1);
        mark("ivanov", "4650001000062", 0, to + DAY + 1);
        saveFilter(true, from, to, true, true, true, true);
        RecyclerView list = open(new Intent());
        assertEquals(4, list.getAdapter().getItemCount());
        // Each row turns on one status box, in the order ok, unchecked, rejected, fake. The last
        // row turns all of them off and must show nothing.
        boolean[][] boxes = {{true, false, false, false}, {false, true, false, false},
                {false, false, true, false}, {false, false, false, true}, {false, false, false, false}};
        String[] shown = {"4650001000017", "4650001000024", "4650001000031", "4650001000048", null};
        for (int i = 0; i < boxes.length; i++) {
            saveFilter(true, from, to, boxes[i][0], boxes[i][1], boxes[i][2], boxes[i][3]);
            resumeList();
            assertEquals(shown[i] == null ? 0 : 1, list.getAdapter().getItemCount());
            if (shown[i] != null) {
                assertEquals(shown[i], text(list.getChildAt(0), R.id.UID));
            }
        }
        // With the filter disabled every stored marker shows, whatever the boxes say.
        saveFilter(false, from, to, false, false, false, false);
        resumeList();
        assertEquals(6, list.getAdapter().getItemCount());
    }
}
