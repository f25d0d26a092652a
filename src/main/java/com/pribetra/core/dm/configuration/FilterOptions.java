/*
 * Stores one user's history filter as a Sugar ORM row: the user key, an on/off switch, a date
 * range and one flag for each check status to include. Its fields are only read and written
 * through plain accessors, and no code here checks that fromDate is not after toDate.
 */
package com.pribetra.core.dm.configuration;

import com.orm.SugarRecord;

/**
 * The history filter of one user: scan dates in milliseconds and the statuses to show.
 */
public class FilterOptions extends SugarRecord {

    private String user;
    /**
     * Switches the filter on or off; the range and status flags stay stored either way.
     */
    private boolean enable;
    private long fromDate;
    private long toDate;
    /**
     * The four status flags are independent of each other, so any mix can be stored, including all
     * of them false.
     */
    private boolean okEntered;
    private boolean uncheckEntered;
    private boolean rejectEntered;
    private boolean fakeEntered;

    /**
     * Sugar ORM needs this no-argument constructor to build rows it reads back; every field starts
     * at false or zero.
     */
    public FilterOptions() {
    }

    public void setUser(String user) {
        this.user = user;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getFromDate() {
        return fromDate;
    }

    public void setFromDate(long fromDate) {
        this.fromDate = fromDate;
    }

    public long getToDate() {
        return toDate;
    }

    public void setToDate(long toDate) {
        this.toDate = toDate;
    }

    public boolean isOkEntered() {
        return okEntered;
    }

    public void setOkEntered(boolean okEntered) {
        this.okEntered = okEntered;
    }

    public boolean isUncheckEntered() {
        return uncheckEntered;
    }

    public void setUncheckEntered(boolean uncheckEntered) {
        this.uncheckEntered = uncheckEntered;
    }

    public boolean isRejectEntered() {
        return rejectEntered;
    }

    public void setRejectEntered(boolean rejectEntered) {
        this.rejectEntered = rejectEntered;
    }

    public boolean isFakeEntered() {
        return fakeEntered;
    }

    public void setFakeEntered(boolean fakeEntered) {
        this.fakeEntered = fakeEntered;
    }
}
