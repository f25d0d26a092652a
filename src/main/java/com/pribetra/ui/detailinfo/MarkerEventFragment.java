/*
 * Shows a marker's event history as a vertical list with dividers. A factory stores the marker
 * identifier in the fragment arguments, onCreate reads it back, and onCreateView queries the
 * events stored for that identifier, newest first, and hands them to the adapter. View bindings
 * are made when the view is created and released when it is destroyed.
 */
package com.pribetra.ui.detailinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pribetra.R;
import com.pribetra.core.dm.model.MarkerEvent;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class MarkerEventFragment extends Fragment {
    /**
     * Arguments key shared by newInstance and onCreate.
     */
    private static final String UID_PARAM = "UID";

    @BindView((R.id.events))
    RecyclerView rc;

    private String uid;

    private Unbinder unbinder;

    /**
     * Passing the identifier through arguments lets it survive when the framework recreates the
     * fragment.
     */
    public static MarkerEventFragment newInstance(String uid) {
        MarkerEventFragment fragment = new MarkerEventFragment();
        Bundle args = new Bundle();
        args.putString(UID_PARAM, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments, uid stays null and the query below runs with null.
        if (getArguments() != null) {
            uid = getArguments().getString(UID_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_events_marker_info, container, false);
        // Must come before rc is used. The returned unbinder is kept so the binding can be
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, v);

        // Selects events whose RECIEVED_UID column equals uid, latest creation first. The query
        // runs again each time the view is recreated.
        List<MarkerEvent> markerEvents = Select.from(MarkerEvent.class)
                .where(Condition.prop("RECIEVED_UID").eq(uid))
                .orderBy("DATE_OF_CREATION DESC")
                .list();
        MarkerEventAdapter markerEventAdapter = new MarkerEventAdapter(markerEvents);

        // RecyclerView lays out nothing without a layout manager.
        rc.setLayoutManager(new LinearLayoutManager(getActivity()));
        rc.setItemAnimator(new DefaultItemAnimator());
        rc.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rc.setAdapter(markerEventAdapter);

        return v;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Clears rc. A second unbind on the same binder throws.
        unbinder.unbind();
    }
}
