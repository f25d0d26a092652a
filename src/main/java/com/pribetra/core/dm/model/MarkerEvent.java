/*
 * Stores an event that happened to a marker as a Sugar ORM record. It holds the received UID, the
 * vendor name, an event code, an integer event id and a creation timestamp.
 */
package com.pribetra.core.dm.model;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

/**
 * Класс описывающий событие с маркером
 */

public class MarkerEvent extends SugarRecord {

    private int markerEventId;
    private String recievedUID;
    private String vendorName;

    private String codeOfEvent;

    @Unique
    private long dateOfCreation;

    public long getDateOfCreation() {
        return dateOfCreation;
    }

    public void setDateOfCreation(long dateOfCreation) {
        this.dateOfCreation = dateOfCreation;
    }

    public void setRecievedUID(String recievedUID) {
        this.recievedUID = recievedUID;
    }

    public void setCodeOfEvent(String codeOfEvent) {
        this.codeOfEvent = codeOfEvent;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setMarkerEventId(int markerEventId) {
        this.markerEventId = markerEventId;
    }
}
