/*
 * Binds a list of marker events to rows that show the vendor name and scan date. The adapter reads
 * straight from the list it is given, so the row count follows that list's size.
 */
package com.pribetra.ui.detailinfo;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribetra.R;
import com.pribetra.core.dm.model.MarkerEvent;

import java.util.Date;
import java.util.List;

public class MarkerEventAdapter extends RecyclerView.Adapter<MarkerEventAdapter.MyViewHolder> {

    /**
     * Held as given, not copied; the adapter reads from the caller's list directly.
     */
    private List<MarkerEvent> markerEventList;

    public MarkerEventAdapter(List<MarkerEvent> markerEventList){
        this.markerEventList = markerEventList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int type){
        // Inflated with the parent for layout parameters but not attached, since RecyclerView
        // attaches the rows itself.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_event_row, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MarkerEvent markerEvent = markerEventList.get(position);
        // The stored creation time is in seconds and is scaled to milliseconds; for example, 60
        // becomes 60000.
        Date date = new Date(markerEvent.getDateOfCreation() * 1000l);

        holder.vendorName.setText(markerEvent.getVendorName());
        // Day, month and four-digit year, separated by dots.
        holder.dateOfScan.setText(DateFormat.format("dd.MM.yyyy", date));
    }

    @Override
    public int getItemCount() {
        return markerEventList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dateOfScan;
        private TextView vendorName;

        public MyViewHolder(View itemView) {
            super(itemView);
            dateOfScan = itemView.findViewById(R.id.event_date);
            // The vendor name is shown in the row view with id quant_label.
            vendorName = itemView.findViewById(R.id.quant_label);
        }
    }

}
