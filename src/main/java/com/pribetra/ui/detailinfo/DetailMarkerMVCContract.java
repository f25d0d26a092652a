/*
 * Defines the two sides of the marker detail screen. The view receives either a marker or an
 * error, and the presenter loads by identifier and formats dates and quantities for it.
 */
package com.pribetra.ui.detailinfo;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pribetra.core.dm.model.Marker;

interface DetailMarkerMVCContract {
    interface View {
        void showError();
        void showMarker(Marker marker);
        /**
         * Called by the presenter while formatting, when the expiry has already passed.
         */
        void setRedDate();
        Context getContext();
    }

    interface Presenter {
        void attach(@NonNull String uid, @NonNull View view);
        void detach();
        String getDate(long crtDate, long expDate);
        String getQuant(float quant, String units);
    }
}
