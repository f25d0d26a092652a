/*
 * Backs the history RecyclerView with two lists: markerList, all markers given at construction,
 * and filteredList, the subset on screen, which starts as the same list. toFilterByDate rebuilds
 * the subset from all markers, toFilterByStatus narrows the current subset, and dropFilter points
 * it back at all markers; each then refreshes the view. Rows are coloured by check status and
 * forward clicks to the listener.
 */
package com.pribetra.ui.history;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.ButterKnife;

import com.pribetra.R;
import com.pribetra.core.dm.model.Marker;
import com.pribetra.util.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Inflating history list provider
 */

public class MarkerAdapter extends RecyclerView.Adapter<MarkerAdapter.MyViewHolder> {

    /**
     * Not reassigned after construction; every date filter and dropFilter starts from it.
     */
    private List<Marker> markerList;
    /**
     * The same list object as markerList until a filter replaces it.
     */
    private List<Marker> filteredList;
    private OnItemClickListener listener;

    @BindString(R.string.fake_mark)
    String fakeMark;

    MarkerAdapter(List<Marker> markerList, OnItemClickListener listener) {
        this.markerList = markerList;
        this.filteredList = markerList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_list_row, parent, false);

        // Binds this adapter rather than the holder, so fakeMark is resolved from the row's
        // resources.
        ButterKnife.bind(this, itemView);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        if(filteredList.isEmpty())
            return;


        Marker marker = filteredList.get(position);

        if(marker.getCheckStatus() == Constant.MARKER_UNCHECKED)
            holder.uid.setTextColor(Color.YELLOW);

        if(marker.getCheckStatus() == Constant.MARKER_FAKE)
            holder.uid.setTextColor(Color.RED);

        if(marker.getCheckStatus() == Constant.MARKER_OKEY)
            holder.uid.setTextColor(Color.GREEN);

        if(marker.getCheckStatus() == Constant.MARKER_REJECTED)
            holder.uid.setTextColor(Color.GRAY);

        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeInMillis(marker.getDateOfScan());
        // Shows the scan time as local hours:minutes:seconds followed by day.month.year.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd.MM.yyyy", Locale.getDefault());
        // Rebinding replaces the click listener, so a recycled row always reports its current
        // marker.
        holder.bind(marker, listener);
        holder.uid.setText(marker.getUID());

        // Fake markers show the fake_mark string in place of their stored name.
        if(marker.getCheckStatus() == Constant.MARKER_FAKE)
            holder.name.setText(fakeMark);
        else
            holder.name.setText(marker.getName());

        holder.scanDate.setText(sdf.format(cal.getTime()));
        holder.id.setText(String.format(Locale.getDefault(),"%d", marker.getId()));
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView uid;
        private TextView scanDate;
        private TextView id;

        MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            uid = view.findViewById(R.id.UID);
            scanDate = view.findViewById(R.id.scan_date);
            id = view.findViewById(R.id.id);
        }

        void bind(final Marker marker, final OnItemClickListener listener) {
            itemView.setOnClickListener(view -> listener.onItemClick(marker));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Marker marker);
    }

    public void toFilterByDate(long from, long to) {
        // Both bounds are inclusive; the filter starts from markerList, so any earlier status
        // filter is discarded.
        filteredList = new ArrayList<>();

        for(Marker mark : markerList) {
            if(mark.getDateOfScan() >= from && mark.getDateOfScan() <= to )
                filteredList.add(mark);
        }

        notifyDataSetChanged();
    }

    public void toFilterByStatus(boolean ok, boolean uncheck, boolean reject, boolean fake) {
        List<Marker> buffer = new ArrayList<>();

        // Works on the current subset, so it stacks on a preceding date filter. For example, ok
        // true and the other three false keep only MARKER_OKEY markers.
        for(Marker mark : filteredList) {

            if(ok && mark.getCheckStatus() == Constant.MARKER_OKEY)
                buffer.add(mark);

            if(uncheck && mark.getCheckStatus() == Constant.MARKER_UNCHECKED)
                buffer.add(mark);

            if(reject && mark.getCheckStatus() == Constant.MARKER_REJECTED)
                buffer.add(mark);

            if(fake && mark.getCheckStatus() == Constant.MARKER_FAKE)
                buffer.add(mark);
        }

        filteredList = buffer;
        notifyDataSetChanged();
    }

    public void dropFilter() {
        // Restores the full list object itself, without a copy.
        filteredList = markerList;
        notifyDataSetChanged();
    }

}
