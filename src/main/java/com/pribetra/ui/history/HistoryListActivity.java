/*
 * Hosts the marker history list. onCreate builds the presenter and attaches it either to a copy of
 * the shared checkedMarkerList, when the launching intent sets the DEFER extra, or to an empty
 * list, which makes the presenter load all markers for the login. The presenter hands back an
 * adapter through showMarkersList and routes item taps to showMarkerDetail. Each onResume re-reads
 * the login's stored filter and passes it on, so returning from FilterActivity applies what was
 * saved there.
 */
package com.pribetra.ui.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribetra.R;
import com.pribetra.core.dm.configuration.FilterOptions;
import com.pribetra.core.dm.model.Marker;
import com.pribetra.core.security.AnkfCredential;
import com.pribetra.core.security.AnkfCredentialImpl;
import com.pribetra.core.ui.AppBarCommonActivity;
import com.pribetra.ui.detailinfo.MarkerDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity responsible for management of Mark list view
 */

public class HistoryListActivity extends AppBarCommonActivity implements HistoryListContract.View {

    /**
     * Boolean intent extra; true shows the markers from the shared checked list instead of the
     * stored ones.
     */
    public static final String INTENT_DEFER_KEY = "DEFER";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.marker_recycl)
    RecyclerView recyclerView;

    @BindString(R.string.history)
    String historyTitle;

    private HistoryListContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_list);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        setUpActionBar(true);

        boolean deferred_status = getIntent().getBooleanExtra(INTENT_DEFER_KEY, false);
        presenter = new HistoryListPresenter(this);
        if (deferred_status) {
            // Copied before clearing, since clearing the shared list would otherwise empty the
            // very list the adapter holds. An empty shared list is treated by the presenter like
            // the non-deferred case and loads from storage.
            presenter.attach(new ArrayList<>(AppBarCommonActivity.checkedMarkerList));
            AppBarCommonActivity.checkedMarkerList.clear();
        } else {
            presenter.attach(Collections.emptyList());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnkfCredential credential = new AnkfCredentialImpl(this);
        // Runs after onCreate's attach, so the adapter exists when applyFilter uses it.
        List<FilterOptions> filterOptions = FilterOptions.find(FilterOptions.class,
                "USER = ?", credential.getLogin());
        if(filterOptions==null || filterOptions.isEmpty())
            return;
        presenter.applyFilter(filterOptions.get(0));
    }

    @Override
    public void showMarkersList(MarkerAdapter markerAdapter) {

        // Called once per attach, with the adapter the presenter just built.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(markerAdapter);

    }

    @Override
    public void showMarkerDetail(Marker marker) {
        Intent intent = new Intent(this, MarkerDetailActivity.class);

        Bundle bundle = new Bundle();
        // The detail screen receives only the marker's UID, under the "UID" key.
        bundle.putString("UID", marker.getUID());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The presenter drops its view reference before the activity goes away.
        presenter.detach();
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.open_filter:
                filterActivityCall();
                return true;
        }
        // Items other than open_filter are left to the parent class.
        return super.onOptionsItemSelected(item);
    }

    private void filterActivityCall() {
        startActivity(new Intent(this, FilterActivity.class));
    }

}
