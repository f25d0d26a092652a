/*
 * Parses an XML string with a pull parser into one Marker, a list of MarkerEvents, a hash and a
 * status code, and wraps them in an instance whose getters return the stored references. Scalar
 * fields come from child elements whose id attribute names the field. The value is the text of the
 * first element nested inside that child. Children inside an object element of type MarkerEvent
 * fill a new event instead of the marker, so the same id, such as vendorName, goes to the event or
 * to the marker depending on where it appears. A code child equal to Constant.APS_EXCEEDED_LIMIT
 * ends parsing early with a result that has no marker or events.
 */
package com.pribetra.util.parser;

import com.pribetra.core.dm.model.Marker;
import com.pribetra.core.dm.model.MarkerEvent;
import com.pribetra.util.Constant;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullXMLHelper implements MarkerExtractorContract {

    private static final String TAG = "Ankf";

    public static final String UID = "UID";
    private static final String TYPE = "type";
    private static final String ID = "id";
    private static final String CODE = "code";

    private static final String MARKER_EVENT = "MarkerEvent";
    private static final String RECIEVED_UID = "recievedUID";
    private static final String CODE_OF_EVENT = "codeOfEvent";
    private static final String VENDOR_NAME = "vendorName";
    private static final String MARKER_EVENT_ID = "markerEventId";

    private static final String STATUS_CODE = "statusCode";

    private static final String DATE_OF_CREATION = "dateOfCreation";
    private static final String OBJECT = "object";
    private static final String CHILD = "child";

    private static final String GOODS_GROUP_NAME = "goodsGroupName";
    private static final String DATE_OF_PRODUCTION = "dateOfProduction";
    private static final String EXPIRE_TIME = "expireTime";
    private static final String NUMBER_OF_QUALITY_PASSPORT = "numberOfQualityPassport";
    private static final String NUMBER_OF_QUALITY_PASSPORT_BLANK = "numberOfQualityPassportBlank";
    private static final String UNIT_MEASURE = "unitMeasure";
    private static final String QUANTITY_PER_UNIT = "quantityPerUnit";
    private static final String UNIT_TYPE_NAME = "unitTypeName";
    private static final String BATCH_NUMBER = "batchNumber";
    private static final String TECH_CONDITION = "techUslv";

    private static final String HASH = "hash";

    private List<MarkerEvent> markerEvents;
    private Marker marker;
    private String hash;
    private int statusCode;

    private PullXMLHelper() {
    }

    /**
     * Keeps the given references as they are; the early-exit path passes null for the list and the
     * marker.
     */
    private PullXMLHelper(String hash, int statusCode, List<MarkerEvent> markerEvents, Marker marker) {
        this.hash = hash;
        this.statusCode = statusCode;
        this.markerEvents = markerEvents;
        this.marker = marker;
    }

    /**
     * Every child element must carry an id attribute and every object element a type attribute. A
     * missing attribute yields null, and the switch or equals call then throws
     * NullPointerException. Numeric fields throw NumberFormatException on non-numeric text.
     */
    public static MarkerExtractorContract extractXMLInformation(String xmlData) throws XmlPullParserException, IOException {
        Marker newMarker = new Marker();
        List<MarkerEvent> markerEvents = new ArrayList<>();
        // These defaults are returned when the XML has no hash or statusCode child.
        String hash = "";
        int statusCode = 0;
        XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
        // Encodes with the platform default charset; the null encoding lets the parser determine
        // it.
        xpp.setInput(new ByteArrayInputStream(xmlData.getBytes()), null);
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {

            // For child id="x" wrapping v with text, nextTag moves to the start of v, skipping
            // whitespace. nextText returns the text and leaves the parser on the end of v, and the
            // loop's next() continues from there.
            if (eventType == XmlPullParser.START_TAG && xpp.getName().equals(CHILD)) {
                // Ids not listed here are ignored.
                switch (xpp.getAttributeValue(null, ID)) {
                    case CODE: {
                        xpp.nextTag();
                        String status = xpp.nextText();
                        // Compared case-insensitively. A match returns at once with an empty hash,
                        // Constant.APS_EXCEEDED_LIMIT_CODE, and null events and marker, so callers
                        // must check the status code before using those. Any other code text is
                        // discarded.
                        if (Constant.APS_EXCEEDED_LIMIT.equalsIgnoreCase(status)) {
                            return new PullXMLHelper("", Constant.APS_EXCEEDED_LIMIT_CODE, null, null);
                        }
                        break;
                    }
                    case UID: {
                        xpp.nextTag();
                        newMarker.setUID(xpp.nextText());
                        break;
                    }
                    case VENDOR_NAME: {
                        xpp.nextTag();
                        newMarker.setVendorName(xpp.nextText());
                        break;
                    }
                    case GOODS_GROUP_NAME: {
                        xpp.nextTag();
                        newMarker.setGoodsGroup(xpp.nextText());
                        break;
                    }
                    case DATE_OF_PRODUCTION: {
                        xpp.nextTag();
                        newMarker.setDateOfProduction(Long.parseLong(xpp.nextText()));
                        break;
                    }
                    case EXPIRE_TIME: {
                        xpp.nextTag();
                        // Divides by 2,592,000, the seconds in 30 days, using integer division:
                        // 5,184,000 gives 2 and 3,000,000 gives 1.
                        newMarker.setExpirationTime(Long.parseLong(xpp.nextText()) / (30 * 24 * 60 * 60));
                        break;
                    }
                    case NUMBER_OF_QUALITY_PASSPORT: {
                        xpp.nextTag();
                        newMarker.setNumberOfQualityPassport(xpp.nextText());
                        break;
                    }
                    case NUMBER_OF_QUALITY_PASSPORT_BLANK: {
                        xpp.nextTag();
                        newMarker.setNumberOfQualityPassportBlank(xpp.nextText());
                        break;
                    }
                    case UNIT_MEASURE: {
                        xpp.nextTag();
                        newMarker.setUnitMeasure(xpp.nextText());
                        break;
                    }
                    case QUANTITY_PER_UNIT: {
                        xpp.nextTag();
                        newMarker.setQuantity(Float.parseFloat(xpp.nextText()));
                        break;
                    }
                    case UNIT_TYPE_NAME: {
                        xpp.nextTag();
                        newMarker.setName(xpp.nextText());
                        break;
                    }
                    case BATCH_NUMBER: {
                        xpp.nextTag();
                        newMarker.setBatchNumber(xpp.nextText());
                        break;
                    }
                    case HASH: {
                        xpp.nextTag();
                        hash = xpp.nextText();
                        break;
                    }
                    case TECH_CONDITION: {
                        xpp.nextTag();
                        newMarker.setTechCondition(xpp.nextText());
                        break;
                    }
                    case STATUS_CODE: {
                        xpp.nextTag();
                        statusCode = Integer.parseInt(xpp.nextText());
                        // The same value is kept both as the result's status code and as the
                        // marker's check status.
                        newMarker.setCheckStatus(statusCode);
                        break;
                    }
                }

            }

            // Only objects whose type is exactly MarkerEvent are collected. Other objects are
            // walked by the outer loop, so their children update the marker.
            if (eventType == XmlPullParser.START_TAG && xpp.getName().equals(OBJECT) && xpp.getAttributeValue(null, TYPE).equals(MARKER_EVENT)) {
                MarkerEvent event = new MarkerEvent();
                // The first pass sees the object's own start tag, which fails the child test, so
                // the loop just advances. It then runs until the first closing object tag, so a
                // MarkerEvent containing a nested object would end at the inner one.
                while (true) {
                    if (eventType == XmlPullParser.START_TAG && xpp.getName().equals(CHILD)) {
                        // The id is first mapped to an index, or -1 for ids not listed, and the
                        // second switch reads the value. An index of -1 matches no case and skips
                        // the child.
                        int currentElement = -1;
                        switch (xpp.getAttributeValue(null, ID)) {
                            case RECIEVED_UID: {
                                currentElement = 0;
                                break;
                            }
                            case CODE_OF_EVENT: {
                                currentElement = 1;
                                break;
                            }
                            case VENDOR_NAME: {
                                currentElement = 2;
                                break;
                            }
                            case DATE_OF_CREATION: {
                                currentElement = 3;
                                break;
                            }
                            case MARKER_EVENT_ID: {
                                currentElement = 4;
                                break;
                            }
                        }
                        switch (currentElement) {
                            case 0: {
                                xpp.nextTag();
                                event.setRecievedUID(xpp.nextText());
                                break;
                            }
                            case 1: {
                                xpp.nextTag();
                                event.setCodeOfEvent(xpp.nextText());
                                break;
                            }
                            case 2: {
                                xpp.nextTag();
                                event.setVendorName(xpp.nextText());
                                break;
                            }
                            case 3: {
                                xpp.nextTag();
                                event.setDateOfCreation(Long.parseLong(xpp.nextText()));
                                break;
                            }
                            case 4: {
                                xpp.nextTag();
                                event.setMarkerEventId(Integer.parseInt(xpp.nextText()));
                                break;
                            }
                        }
                    }

                    eventType = xpp.next();
                    if (xpp.getEventType() == XmlPullParser.END_TAG && xpp.getName().equals(OBJECT)) {
                        // The event is added only when its closing tag is reached; the outer
                        // loop's next() then moves past that closing object tag.
                        markerEvents.add(event);
                        break;
                    }

                }

            }
            eventType = xpp.next();
        }
        // Normal result: fields with no matching child stay as new Marker() left them, and the
        // event list is empty but not null when no MarkerEvent objects occur.
        return new PullXMLHelper(hash, statusCode, markerEvents, newMarker);
    }

    /**
     * The getters return the stored references without copying; events and marker are null after
     * the early exit.
     */
    @Override
    public String extractHash() {
        return hash;
    }

    @Override
    public List<MarkerEvent> extractMarkerEventList() {
        return markerEvents;
    }

    @Override
    public int extractStatusCode() {
        return statusCode;
    }

    @Override
    public Marker extractMarker() {
        return marker;
    }

}
