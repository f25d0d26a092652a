/*
 * Splits the history screen into a View, which supplies a Context and shows the list or one
 * marker's detail, and a Presenter, which is attached once with a deferred marker list, filtered
 * repeatedly and then detached.
 */
package com.pribetra.ui.history;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pribetra.core.dm.configuration.FilterOptions;
import com.pribetra.core.dm.model.Marker;

import java.util.List;

/**
 * MVP pattern contract for history marker activity.
 */

public interface HistoryListContract {

    interface View {

        Context getContext();

        void showMarkersList(MarkerAdapter adapter);

        void showMarkerDetail(Marker marker);

    }

    interface Presenter {

        void attach(@NonNull List<Marker> deferredList);

        void applyFilter(FilterOptions options);

        void detach();

    }

}
