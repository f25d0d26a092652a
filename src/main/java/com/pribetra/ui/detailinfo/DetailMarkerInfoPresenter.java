/*
 * Looks up a single marker by identifier and the current user's login, then passes the marker, or
 * an error, to the attached view. It also turns a marker's dates and quantity into display
 * strings. attach must run before getDate, because getDate can call back into the stored view to
 * mark an expired date in red. detach clears that view again.
 */
package com.pribetra.ui.detailinfo;

import androidx.annotation.NonNull;

import com.pribetra.core.dm.model.Marker;
import com.pribetra.core.security.AnkfCredential;
import com.pribetra.core.security.AnkfCredentialImpl;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DetailMarkerInfoPresenter implements DetailMarkerMVCContract.Presenter {
    /**
     * Created from the view's context on every attach; supplies the login that limits the marker
     * query to the current user.
     */
    private AnkfCredential ankfCredential;
    private DetailMarkerMVCContract.View view;
    private String uid;

    @Override
    public void attach(@NonNull String uid, @NonNull DetailMarkerMVCContract.View view) {
        this.uid = uid;
        this.view = view;
        ankfCredential = new AnkfCredentialImpl(view.getContext());
        // An empty identifier skips the query and goes straight to the error state.
        if ("".equals(uid)) {
            this.view.showError();
        } else {
            // Only markers stored under the current login match, so another user's marker with the
            // same identifier counts as not found.
            List<Marker> mList = Marker.find(Marker.class, "UID = ? AND USER = ?", uid, ankfCredential.getLogin());
            // Exactly one match is shown. No match, or two and more, is treated the same way, as
            // an error.
            if (!mList.isEmpty() && mList.size() <= 1) {
                this.view.showMarker(mList.get(0));
            } else {
                this.view.showError();
            }
        }
    }

    @Override
    public String getDate(long crtDate, long expDate) {
        String formatString;
        // Without a creation date, neither date can be given.
        if (crtDate <= 0) {
            formatString = "Не установлена";
        } else if (expDate <= 0) {
            Calendar gCal = GregorianCalendar.getInstance();
            // crtDate is in seconds and is scaled to milliseconds; for example, 86400 becomes
            // 86400000.
            gCal.setTime(new Date(crtDate * 1000L));
            formatString = String.format(Locale.getDefault(), "Не установлено / %tF", gCal);
        } else {
            Calendar gCal = GregorianCalendar.getInstance();
            long lCrtDate = 1000L * crtDate;
            gCal.setTime(new Date(lCrtDate));
            Calendar endDate = GregorianCalendar.getInstance();
            endDate.setTime(new Date(lCrtDate));
            // expDate is narrowed to int and added as calendar months. For example, creation on the
            // 31st plus 1 month clamps to the last day of the next month.
            endDate.add(Calendar.MONTH, (int) expDate);
            // This runs during formatting, so the view must still be attached. The red mark is set
            // only when the current time is past the computed expiry.
            if (GregorianCalendar.getInstance().after(endDate)) {
                view.setRedDate();
            }
            // Expiry comes first and creation second, each in the ISO year-month-day form that %tF
            // produces.
            formatString = String.format(Locale.getDefault(), "%tF / %tF", endDate, gCal);
        }
        return formatString;
    }

    @Override
    public String getQuant(float quant, String units) {
        // The cast truncates toward zero. If the result equals quant, the value is whole and
        // prints without a fraction: 3.0f prints as "3" and 2.5f as "2.5", each followed by a
        // space and the units. Null units leave only the trailing space.
        long integerPart = (long) quant;
        String quantString;
        if (quant == integerPart) {
            quantString = String.format(Locale.getDefault(), "%d %s", integerPart,
                                        units == null ? "" : units);
        } else {
            quantString = String.format(Locale.getDefault(), "%s %s", Float.toString(quant),
                                        units == null ? "" : units);
        }
        return quantString;
    }


    @Override
    public void detach() {
        // The credential is kept, but view and uid are cleared. After this, getDate must not reach
        // an expired date, because that path calls the view.
        view = null;
        uid = null;
    }
}
