/*
 * Maps a scanner type to an implementation: "ZBAR" and every other non-null value yield a new
 * ZbarScanner for the preview size.
 */
package com.pribetra.util.qrscaner;

import com.pribetra.util.PVSize;

public class ImageParserFactory {

    public static AnkfImageScanner getImageParser(String scannerType, final PVSize size) {

        switch (scannerType) {

            case "ZBAR": {
                return ZbarScanner.getInstance(size);
            }
            default: {
                return ZbarScanner.getInstance(size);
            }
        }

    }

}
