/*
 * Stores a scanned marker as a Sugar ORM record, identified logically by the UID and user pair.
 * Instances come from the full constructor, from a split string array through
 * getMarkerFromStringArray, or as a placeholder through getUnknownMarker. save turns an insert
 * into an update when a row with the same UID and user already exists. equals and hashCode compare
 * only that same pair.
 */
package com.pribetra.core.dm.model;

import com.orm.SugarRecord;
import com.orm.query.Select;
import com.pribetra.util.Constant;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Маркер
 */
public class Marker extends SugarRecord {


    private String UID;

    private String vendorName;

    private String goodsGroup;

    private String name;

    private String unitMeasure;

    private String batchNumber;

    private String numberOfQualityPassport;

    private String numberOfQualityPassportBlank;

    private String entry;

    /**
     * Part of the identity key together with UID. No constructor sets it, so it must be set with
     * setUser before save if rows are to be matched per user.
     */
    private String user;

    /**
     * Holds values such as Constant.MARKER_UNCHECKED, which getUnknownMarker assigns.
     */
    private int checkStatus;

    private long dateOfProduction;

    private String techCondition;

    private long expirationTime;
    private float quantity;

    private String markerHash;

    /**
     * Time of scanning in epoch milliseconds, taken from the current clock unless a constructor
     * argument or setter supplies it.
     */
    private long dateOfScan;

    private int statusCode;

    private int productCode;

    /**
     * Stamps dateOfScan with the current time. Every other field keeps its Java default (null, 0
     * or 0f).
     */
    public Marker() {
        this.dateOfScan = GregorianCalendar.getInstance().getTimeInMillis();
    }

    /**
     * Acts as an upsert. It looks up the first stored Marker with the same UID and USER column
     * values. If one is found, its id is copied onto this object, so super.save writes over that
     * row instead of inserting a duplicate. Either way the id returned by super.save is passed
     * back.
     */
    @Override
    public long save() {
        Marker saveMarker = Select.from(Marker.class).
                where("UID = ? AND USER = ?", new String[]{UID, user}).first();
        if (saveMarker == null) {
            return super.save();
        } else {
            this.setId(saveMarker.getId());
            return super.save();
        }
    }

    public Marker(String UID, String vendorName, String goodsGroup,
                  String name, String unitMeasure, String batchNumber,
                  String numberOfQualityPassport,
                  String numberOfQualityPassportBlank,
                  String entry, int checkStatus, long dateOfProduction,
                  long expirationTime, long dateOfScan,
                  float quantity) {
        this.UID = UID;
        this.vendorName = vendorName;
        this.goodsGroup = goodsGroup;
        this.name = name;
        this.unitMeasure = unitMeasure;
        this.batchNumber = batchNumber;
        this.numberOfQualityPassport = numberOfQualityPassport;
        this.numberOfQualityPassportBlank = numberOfQualityPassportBlank;
        this.entry = entry;
        this.checkStatus = checkStatus;
        this.dateOfProduction = dateOfProduction;
        this.expirationTime = expirationTime;
        this.dateOfScan = dateOfScan;
        this.quantity = quantity;

    }

    /**
     * Expects at least 12 elements; a shorter array throws ArrayIndexOutOfBoundsException. Index 8
     * is never read. Indexes 5, 6 and 11 must parse as numbers, or a NumberFormatException is
     * thrown. The fields user, entry, checkStatus and techCondition stay at their defaults.
     */
    private Marker(final String[] dataSplit) {
        this.UID = dataSplit[0];
        this.vendorName = dataSplit[1];
        this.goodsGroup = dataSplit[2];
        this.name = dataSplit[3];
        this.unitMeasure = dataSplit[4];
        this.quantity = Float.parseFloat(dataSplit[5]);
        this.dateOfProduction = Long.parseLong(dataSplit[6]);
        this.batchNumber = dataSplit[7];
        this.numberOfQualityPassport = dataSplit[9];
        this.numberOfQualityPassportBlank = dataSplit[10];
        // Integer division truncates at each step. For example, a raw value of 45 *
        // Constant.SECONDS_IN_DAY becomes 45 after the first division and 1 after dividing by 30.
        this.expirationTime = Long.parseLong(dataSplit[11]) / Constant.SECONDS_IN_DAY / 30;
        this.dateOfScan = GregorianCalendar.getInstance().getTimeInMillis();

    }

    public static Marker getMarkerFromStringArray(final String[] dataSplit) {
        return new Marker(dataSplit);
    }

    /**
     * Builds a placeholder for a UID with no known data. All text fields are empty, entry repeats
     * the UID, the status is MARKER_UNCHECKED, the production date, expiration and quantity are 0,
     * and the scan time is now.
     */
    public static Marker getUnknownMarker(String UID) {
        return new Marker(UID, "", "",
                "", "", "",
                "",
                "",
                UID, Constant.MARKER_UNCHECKED, 0,
                0, Calendar.getInstance().getTimeInMillis(), 0);
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getGoodsGroup() {
        return goodsGroup;
    }

    public void setGoodsGroup(String goodsGroup) {
        this.goodsGroup = goodsGroup;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnitMeasure() {
        return unitMeasure;
    }

    public void setUnitMeasure(String unitMeasure) {
        this.unitMeasure = unitMeasure;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getNumberOfQualityPassport() {
        return numberOfQualityPassport;
    }

    public void setNumberOfQualityPassport(String numberOfQualityPassport) {
        this.numberOfQualityPassport = numberOfQualityPassport;
    }

    public String getNumberOfQualityPassportBlank() {
        return numberOfQualityPassportBlank;
    }

    public void setNumberOfQualityPassportBlank(String numberOfQualityPassportBlank) {
        this.numberOfQualityPassportBlank = numberOfQualityPassportBlank;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getUser() {
        return this.user;
    }

    public String getTechCondition() {
        return techCondition;
    }

    public void setTechCondition(String techCondition) {
        this.techCondition = techCondition;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public long getDateOfProduction() {
        return dateOfProduction;
    }

    public void setDateOfProduction(long dateOfProduction) {
        this.dateOfProduction = dateOfProduction;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public long getDateOfScan() {
        return dateOfScan;
    }

    public void setDateOfScan(long dateOfScan) {
        this.dateOfScan = dateOfScan;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    /**
     * Returns the int field widened to long. The matching setter is setProductCode.
     */
    public long getProductCode() {

        return productCode;
    }

    public void setProductCode(int productCode) {
        this.productCode = productCode;
    }

    public void setMarkerHash(final String markerHash) {
        this.markerHash = markerHash;
    }

    public String getMarkerHash() {
        return markerHash;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(final int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Equality ignores every field except UID and user, which matches the key save uses to find an
     * existing row. Two null values compare as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Marker marker = (Marker) o;

        if (UID != null ? !UID.equals(marker.UID) : marker.UID != null) return false;
        return user != null ? user.equals(marker.user) : marker.user == null;

    }

    /**
     * Combines the same two fields as equals, using 0 for a null value, so equal markers give
     * equal hashes.
     */
    @Override
    public int hashCode() {
        int result = UID != null ? UID.hashCode() : 0;
        result = 31 * result + (user != null ? user.hashCode() : 0);
        return result;
    }
}
