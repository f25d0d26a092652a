/*
 * Turns camera preview frames into checked markers. A caller sets the image scanner, then passes
 * each frame to markerOnlineCheck, which decodes a QR code, builds a Marker from its text and asks
 * the server about its UID. The asynchronous reply is parsed from XML and its hash is compared
 * with a SHA-256 of the scanned text. The marker is then saved as fake, or saved in full with its
 * events, or saved unchecked by markerDeferCheck when the server fails, is over its limit or sends
 * an unusable reply. The view field is the only link back to the screen and becomes null in
 * onDestroy, so every reply path saves first and checks it afterwards.
 */
package com.pribetra.ui.camera;

import android.hardware.Camera;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pribetra.AnkfApplication;
import com.pribetra.core.dm.model.Marker;
import com.pribetra.core.dm.model.MarkerEvent;
import com.pribetra.core.security.AnkfCredential;
import com.pribetra.core.security.AnkfCredentialImpl;
import com.pribetra.network.AnkfRESTHelperFactory;
import com.pribetra.util.Constant;
import com.pribetra.util.Logger;
import com.pribetra.util.PVSize;
import com.pribetra.util.parser.MarkerExtractorContract;
import com.pribetra.util.parser.PullXMLHelper;
import com.pribetra.util.qrscaner.AnkfImageScanner;
import com.pribetra.util.qrscaner.BarcodeMapper;
import com.pribetra.util.qrscaner.ImageParserFactory;
import com.pribetra.util.sound.SoundPlayer;
import com.pribetra.util.sound.SoundPlayerInterface;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CameraPresenter implements CameraMVPContract.Presenter {

    private static final String TAG = Logger.getTag(CameraPresenter.class);

    /**
     * Set to null by onDestroy. The reply handlers test it, while startSession and
     * markerOnlineCheck use it directly.
     */
    private CameraMVPContract.View view;
    private AnkfImageScanner imageScanner;
    /**
     * Built from the view's context in the constructor. It supplies the login stored with each
     * scanned marker.
     */
    private AnkfCredential credential;
    //позволяет распарсить маркер из base64 массива байтов
    private BarcodeMapper barcodeMapper;
    //звук сканера
    private SoundPlayerInterface soundPlayer;

    CameraPresenter(CameraMVPContract.View view) {
        this.view = view;
        // Reads the view's context, so the view passed in must not be null.
        credential = new AnkfCredentialImpl(view.getContext());
        barcodeMapper = new BarcodeMapper();
        soundPlayer = SoundPlayer.getInstance();
    }

    @Override
    public void setImageScanner(PVSize size) {
        // Must run before the first markerOnlineCheck, which uses imageScanner without a null
        // check.
        imageScanner = ImageParserFactory.getImageParser("ZBAR", size);
    }

    @Override
    public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        // Example with w=1080, h=1920: targetRatio is about 1.778, so a 1920x1080 size (ratio
        // 1.778) passes the 0.1 tolerance, while 1280x960 (ratio 1.333) is skipped.
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) h / w;

        // A null list returns null. An empty list runs neither loop and also returns null.
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        //Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            // Among sizes within tolerance, the one whose height is nearest h wins. The strict
            // comparison keeps the first of several equally near sizes.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        //Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // Reached only when no size matched the ratio. The same nearest-height search then
            // runs over every size.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    @Override
    public void markerOnlineCheck(byte[] data) {
        // The scanner keeps this frame's result, which the following isQR and getRawStringData
        // calls read. A frame without a QR code does nothing.
        imageScanner.scan(data);
        if (imageScanner.isQR()) {
            // The preview stays stopped after a hit. startSession is what restarts it through the
            // view.
            view.stopPreview();
            view.showProgress();
            soundPlayer.playScan();
            final Marker marker = tryToGetMarkerFromRawData(imageScanner.getRawStringData());
            // Entry is set to the raw text whichever branch parsed the marker. It is the input
            // hashed later for the comparison with the server.
            marker.setEntry(imageScanner.getRawStringData());
            marker.setCheckStatus(Constant.MARKER_UNCHECKED);
            marker.setUser(credential.getLogin());
            // Only the UID is sent. The marker captured by the callbacks is the one saved on every
            // outcome except a hash match, which saves a new marker built from the reply.
            AnkfRESTHelperFactory.getFactory().getHelper(AnkfRESTHelperFactory.LAST_VERSION, AnkfApplication.getInstance())
                    .checkQrMarkAsync(marker.getUID(), new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                            ResponseBody body = response.body();
                            // Anything other than a non-null body with the OK code is handled like
                            // a network failure and ends in markerDeferCheck.
                            if (body != null && response.code() == Constant.HTTP_ERROR_CODE_OK) {
                                try {
                                    MarkerExtractorContract extractor =
                                            PullXMLHelper.extractXMLInformation(body.string());
                                    // A limit-exceeded status defers the check instead of judging
                                    // the code fake or valid.
                                    if (extractor.extractStatusCode() == Constant.APS_EXCEEDED_LIMIT_CODE) {
                                        markerDeferCheck(marker);
                                    } else {
                                        //если хэш считанного маркера и полученного с сервера не совпали
                                        if (!extractor.extractHash()
                                                .equalsIgnoreCase(getSHA256Digest(marker.getEntry()))) {
                                            // The server hash is compared, ignoring case, with the
                                            // lowercase hex SHA-256 of the raw text. A mismatch
                                            // saves the scanned marker as fake and plays the error
                                            // sound.
                                            marker.setCheckStatus(Constant.MARKER_FAKE);
                                            marker.save();
                                            if (view == null) return;
                                            view.hideProgress();
                                            soundPlayer.playMarkerError();
                                            view.showMarker(marker);
                                        } else {
                                            // On a match the marker is rebuilt from the reply, so
                                            // only the user, entry and scan time come from the
                                            // scan. The scanned marker object is not saved on this
                                            // path.
                                            final Marker markerComplete = extractor.extractMarker();
                                            //Вместе с маркером храним пользователя, который его сканировал
                                            markerComplete.setUser(marker.getUser());
                                            markerComplete.setEntry(marker.getEntry());
                                            markerComplete.setDateOfScan(
                                                    Calendar.getInstance().getTimeInMillis());
                                            markerComplete.save();
                                            //сохраняем MarkerEvent в БД
                                            MarkerEvent.saveInTx(extractor.extractMarkerEventList());
                                            if (view == null) return;
                                            view.hideProgress();
                                            view.showMarker(markerComplete);
                                        }
                                    }
                                } catch (NullPointerException | XmlPullParserException | IOException | NoSuchAlgorithmException e) {
                                    // Parsing, hashing and null failures all fall back to saving
                                    // the marker unchecked. UnsupportedEncodingException from the
                                    // digest is an IOException, so it lands here too.
                                    Log.e(TAG, String.valueOf(e.getMessage()));
                                    Crashlytics.logException(e);
                                    markerDeferCheck(marker);
                                }
                            } else {
                                markerDeferCheck(marker);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                            // Transport failures are logged and sent to Crashlytics, then the
                            // marker is kept unchecked.
                            Log.e(TAG, String.valueOf(t.getMessage()));
                            Crashlytics.logException(t);
                            markerDeferCheck(marker);
                        }
                    });
        }
    }

    /**
     * Получение хэш-сумму шифрования данных считанных с маркера
     *
     * @param entry данные в маркере
     * @return хэш значение
     */
    private String getSHA256Digest(@NonNull String entry)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // The 32-byte digest gives hash.length << 1 = 64, so the format is %064x. Zero padding
        // restores leading zero digits that BigInteger drops, and the sign argument 1 keeps the
        // value positive when the first byte is 0x80 or above.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(entry.getBytes("UTF-8"));
        byte[] hash = digest.digest();
        BigInteger bi = new BigInteger(1, hash);
        return String.format("%0" + (hash.length << 1) + "x", bi);
    }

    /**
     * Извлечение маркера из данных, полученных со сканера
     *
     * @param data строковые данные, считанные со сканера
     * @return полученный маркер, или маркер с сообщением об ошибке
     */
    private Marker tryToGetMarkerFromRawData(String data) {
        // Default marker for the fallback branches. It is replaced whenever one of the two known
        // formats is recognised.
        Marker m = new Marker();
        String[] metaData = data.split("\n");
        // Text form: exactly 12 newline-separated lines whose first line is 13 characters long
        // goes to Marker.getMarkerFromStringArray, and the Base64 attempt is skipped.
        if (metaData.length == 12 && metaData[0].length() == 13) {
            return Marker.getMarkerFromStringArray(metaData);
        }
        try {
            // Binary form: the text must Base64-decode to exactly 15 bytes, for example 20
            // characters decode to 20*6/8 = 15 bytes. The mapper then receives the original
            // string, not the decoded bytes.
            byte[] markerData = Base64.decode(data, Base64.DEFAULT);
            if (markerData.length == 15) {
                m = barcodeMapper.mapBase64ToMarker(data);
            } else {
                m.setEntry(data);
                // Any other length keeps the raw text and a fixed error text as the UID, the same
                // result as a decode failure below.
                m.setUID("\u041d\u0435\u0432\u0435\u0440\u043d\u044b\u0439 \u0444\u043e\u0440\u043c\u0430\u0442 QR-\u043a\u043e\u0434\u0430");
            }
        } catch (IllegalArgumentException e) {
            //невалидный формат qr-кода, сохраняем только строку
            m.setEntry(data);
            m.setUID("\u041d\u0435\u0432\u0435\u0440\u043d\u044b\u0439 \u0444\u043e\u0440\u043c\u0430\u0442 QR-\u043a\u043e\u0434\u0430");
        }
        return m;
    }

    private void markerDeferCheck(Marker marker) {
        // Status is reset to unchecked whatever was set earlier, and the marker is saved before
        // the view is touched, so the record survives a destroyed view.
        marker.setCheckStatus(Constant.MARKER_UNCHECKED);
        marker.save();
        if (view == null)
            return;
        // The marker is shown before the progress is hidden, the reverse of the order in the other
        // two outcomes.
        view.showMarker(marker);
        view.hideProgress();
    }

    @Override
    public void onDestroy() {
        // The response handler checks for this null, so a response that arrives later only saves
        // the marker.
        view = null;
    }

    @Override
    public void startSession() {
        // Must be called while the view is attached, because unlike the reply handlers this has no
        // null check.
        view.startPreview();
    }

}
