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

/**
 * Loads one marker by UID for the current login and formats its dates and quantity for the view.
 */
public class DetailMarkerInfoPresenter implements DetailMarkerMVCContract.Presenter {
    private AnkfCredential ankfCredential;
    private DetailMarkerMVCContract.View view;
    private String param;

    @Override
    public void attach(@NonNull String str, @NonNull DetailMarkerMVCContract.View view) {
        this.param = str;
        this.view = view;
        ankfCredential = new AnkfCredentialImpl(view.getContext());
        // An empty UID shows the error without querying the database.
        if ("".equals(param)) {
            this.view.showError();
        } else {
            Marker m;
            List<Marker> mList = Marker.find(Marker.class, "UID = ? AND USER = ?", param, ankfCredential.getLogin());
            // Only exactly one match is shown. No match, or duplicate rows for the same UID and
            // login, shows the error.
            if (!mList.isEmpty() && mList.size() <= 1) {
                m = mList.get(0);
                this.view.showMarker(m);
            } else {
                this.view.showError();
            }
        }
    }

    @Override
    public String getDate(long l, long l1) {
        String formatString;
        // Without a creation date, neither date can be given.
        if (l <= 0) {
            formatString = "Не установлена";
        } else if (l1 <= 0) {
            Calendar gCal = GregorianCalendar.getInstance();
            // Seconds to milliseconds, as Date expects.
            Date crtDate = new Date(l * 1000L);
            gCal.setTime(crtDate);
            formatString = String.format(Locale.getDefault(), "Не установлено / %tF", gCal);
        } else {
            Calendar gCal = GregorianCalendar.getInstance();
            long lCrtDate = 1000L * l;
            Date crtDate = new Date(lCrtDate);
            gCal.setTime(crtDate);
            Calendar endDate = GregorianCalendar.getInstance();
            endDate.setTime(new Date(lCrtDate));
            // l1 is narrowed to int and added as calendar months. For example, creation on the
            // 31st plus 1 month clamps to the last day of the next month.
            endDate.add(Calendar.MONTH, (int) l1);
            // Calls back into the view, so getDate must only run between attach and detach.
            if (GregorianCalendar.getInstance().after(endDate)) {
                view.setRedDate();
            }
            // The end date comes first, then the creation date.
            formatString = String.format(Locale.getDefault(), "%tF / %tF", endDate, gCal);
        }
        return formatString;
    }

    @Override
    public String getQuant(float v, String s) {
        long integerPart = (long) v;
        String quantString;
        if (v == integerPart) {
            quantString = String.format(Locale.getDefault(), "%d %s", integerPart,
                                        s == null ? "" : s);
        } else {
            quantString = String.format(Locale.getDefault(), "%s %s", Float.toString(v),
                                        s == null ? "" : s);
        }
        return quantString;
    }


    @Override
    public void detach() {
        view = null;
        param = null;
    }
}
