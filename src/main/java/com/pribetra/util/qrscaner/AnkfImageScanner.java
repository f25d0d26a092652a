/*
 * Scanner that decodes one frame, then exposes its QR flag and raw payload.
 */
package com.pribetra.util.qrscaner;

public interface AnkfImageScanner {

    void scan(byte[] data);

    boolean isQR();

    String getRawStringData();

    byte[] getRawByteData();

}
