/*
 * Builds the MarkerAdapter for the history view and filters it. attach picks the marker source and
 * passes the adapter to the view, applyFilter narrows it from a stored FilterOptions, and detach
 * drops the view. applyFilter needs attach to have run first, since it uses the adapter that
 * attach creates.
 */
package com.pribetra.ui.history;

import androidx.annotation.NonNull;

import com.pribetra.core.dm.configuration.FilterOptions;
import com.pribetra.core.dm.model.Marker;
import com.pribetra.core.security.AnkfCredential;
import com.pribetra.core.security.AnkfCredentialImpl;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

/**
 * Physical presenter who controls this model-view
 */

public class HistoryListPresenter implements HistoryListContract.Presenter {

    private HistoryListContract.View view;
    private MarkerAdapter adapter;


    HistoryListPresenter(HistoryListContract.View view) {
        this.view = view;
    }

    @Override
    public void attach(@NonNull List<Marker> deferredList) {

        AnkfCredential credential = new AnkfCredentialImpl(view.getContext());

        // An empty list means load from storage: all markers whose USER column equals the login,
        // newest scan first. A non-empty list is shown as given, in its own order.
        if (deferredList.isEmpty()) {

            List<Marker> markerList = Select.from(Marker.class)
                    .where(new Condition("USER").eq(credential.getLogin()))
                    .orderBy("DATE_OF_SCAN DESC")
                    .list();
            // Taps are forwarded to the view, which opens the marker's detail.
            adapter = new MarkerAdapter(markerList, new MarkerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Marker marker) {
                    view.showMarkerDetail(marker);
                }
            });

            view.showMarkersList(adapter);
        } else {

            adapter = new MarkerAdapter(deferredList, new MarkerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Marker marker) {
                    view.showMarkerDetail(marker);
                }
            });

            view.showMarkersList(adapter);
        }

    }

    @Override
    public void applyFilter(FilterOptions options) {
        // A disabled record restores the full list and ignores its dates and flags.
        if (!options.isEnable()) {
            adapter.dropFilter();
            return;
        }

        // One day in milliseconds (86,400,000) is added so the chosen end day is included: a
        // to-date at local midnight of day D covers scans up to midnight of D+1. The date pass
        // must run first, because it rebuilds from the full list and would undo an earlier status
        // pass.
        adapter.toFilterByDate(options.getFromDate(), options.getToDate() + 24 * 60 * 60 * 1000);
        adapter.toFilterByStatus(options.isOkEntered(), options.isUncheckEntered(),
                options.isRejectEntered(), options.isFakeEntered());
    }

    @Override
    public void detach() {
        view = null;
    }

}
