/*
 * ZBar-backed scanner that reuses one grayscale Image sized to the preview. scan() copies a frame
 * in and keeps the last decoded symbol's text, bytes and QR flag for the getters, so scan must run
 * before the getters return anything.
 */
package com.pribetra.util.qrscaner;

import com.pribetra.util.PVSize;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

class ZbarScanner implements AnkfImageScanner {

    static {
        // Loads the native iconv library once, when the class is first used.
        System.loadLibrary("iconv");
    }

    private ImageScanner scanner;
    private Image image;
    private String rawString;
    private byte[] rawDataByte;
    private boolean isQRCode;

    @Override
    public void scan(byte[] rawData) {
        image.setData(rawData);
        // When several symbols are found, the last one's values remain. When none is found only
        // the QR flag is reset, and the previous text and bytes stay.
        if (scanner.scanImage(image) != 0) {
            for (Symbol symbol : scanner.getResults()) {
                if (symbol.getType() != Symbol.QRCODE) {
                    isQRCode = false;
                } else {
                    isQRCode = true;
                }
                rawString = symbol.getData();
                rawDataByte = symbol.getDataBytes();
            }
        } else {
            isQRCode = false;
        }
    }

    @Override
    public boolean isQR() {
        return isQRCode;
    }

    @Override
    public String getRawStringData() {
        return rawString;
    }

    @Override
    public byte[] getRawByteData() {
        return rawDataByte;
    }

    static ZbarScanner getInstance(PVSize previewSize) {
        ImageScanner imageScanner = new ImageScanner();
        imageScanner.setConfig(0, Config.X_DENSITY, 3);
        imageScanner.setConfig(0, Config.Y_DENSITY, 3);
        // Y800 is one 8-bit luminance byte per pixel, so scan input must hold width × height
        // bytes.
        Image image = new Image(previewSize.getWidth(), previewSize.getHeight(), "Y800");
        return new ZbarScanner(imageScanner, image);
    }

    private ZbarScanner(ImageScanner imageScanner, Image image) {
        this.scanner = imageScanner;
        this.image = image;
    }


}
