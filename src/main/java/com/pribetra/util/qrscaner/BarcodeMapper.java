/*
 * Decodes a base64 barcode payload into a Marker using a fixed byte layout. Bytes 0–5 give the
 * 13-digit marker id, 6–7 the product code, and 8–9 a day count that becomes the production date.
 * Bytes 10–13 give the quantity, and byte 14 is a measure id looked up in the repository.
 */
package com.pribetra.util.qrscaner;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.pribetra.core.dm.model.Marker;
import com.pribetra.core.dm.model.Measure;
import com.pribetra.core.dm.repo.DataRepository;
import com.pribetra.core.dm.repo.MeasureRepository;
import com.pribetra.util.ByteArrayToTypeMapper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BarcodeMapper {


    private DataRepository<Integer, Measure> measureRepository = new MeasureRepository();

    @SuppressLint("NewApi")
    public Marker mapBase64ToMarker(String base64String) {
        byte[] zipParams = Base64.decode(base64String, Base64.DEFAULT);
        // Byte 14 is read, so at least 15 bytes are required; any later bytes are ignored.
        if (zipParams == null || zipParams.length < 15) {
            throw new IllegalArgumentException("bad barcode length");
        }
        // Zero-pads to 13 digits, so 42 becomes 0000000000042.
        Marker marker = Marker.getUnknownMarker(String.format(Locale.US, "%013d", ByteArrayToTypeMapper.mapByteArrayToLong(Arrays.copyOf(zipParams, 6))));
        marker.setProductCode(ByteArrayToTypeMapper.mapByteArrayToInteger(Arrays.copyOfRange(zipParams, 6, 8)));
        marker.setDateOfProduction(getDateFromRawValue(Arrays.copyOfRange(zipParams, 8, 10)));
        // The cast keeps Java's signed byte, so 0xFF looks up -1; an unknown id leaves the unit
        // unset.
        Measure measure = measureRepository.get((int) zipParams[14]);
        if (measure != null) {
            marker.setUnitMeasure(measure.getMeasureDescription());
        }
        marker.setQuantity(ByteArrayToTypeMapper.mapByteArrayToFloat(Arrays.copyOfRange(zipParams, 10, 14)));
        return marker;
    }

    private long getDateFromRawValue(byte[] rawData) {
        // In UTC, so that a day is always 86400 seconds.
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        date.setTime(new Date(0));
        // The day count is added to 1970-01-01, so a count of 2 gives 172800 seconds.
        date.add(Calendar.DAY_OF_MONTH, ByteArrayToTypeMapper.mapByteArrayToInteger(rawData));
        return date.getTimeInMillis() / 1000;
    }

}
