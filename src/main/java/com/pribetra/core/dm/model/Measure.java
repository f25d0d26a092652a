/*
 * Stores a unit of measure as a Sugar ORM record made of a numeric id and a text description. The
 * no-argument constructor leaves both fields at their defaults. equals and hashCode compare only
 * these two fields.
 */
package com.pribetra.core.dm.model;

import com.orm.SugarRecord;

/**
 * Единицы измерения
 */

public class Measure extends SugarRecord {

    private int measureId;

    private String measureDescription;

    public Measure() {
    }

    public Measure(int measureId, String measureDescription) {
        this.measureId = measureId;
        this.measureDescription = measureDescription;
    }

    public int getMeasureId() {
        return measureId;
    }

    public void setMeasureId(int measureId) {
        this.measureId = measureId;
    }

    public String getMeasureDescription() {
        return measureDescription;
    }

    public void setMeasureDescription(String measureDescription) {
        this.measureDescription = measureDescription;
    }

    /**
     * Equality compares measureId and measureDescription only, not the database row id, so two
     * stored rows holding the same pair are equal. Two null descriptions count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Measure measure = (Measure) o;
        if (measureId != measure.measureId) return false;
        return measureDescription != null ? measureDescription.equals(measure.measureDescription) : measure.measureDescription == null;
    }

    /**
     * Built from the same two fields as equals, with 0 standing in for a null description.
     */
    @Override
    public int hashCode() {
        int result = measureId;
        result = 31 * result + (measureDescription != null ? measureDescription.hashCode() : 0);
        return result;
    }
}
