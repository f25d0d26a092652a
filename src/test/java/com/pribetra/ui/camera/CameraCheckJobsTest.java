/*
 * Drives the camera check screen on Robolectric's shadow camera. Synthetic preview frames, some
 * with a QR code drawn in, go through the preview callback, and the tests read the saved Marker
 * row and the result dialog. open starts a session and the activity and takes its camera by
 * reflection. scan feeds a frame and waits for the saved check, and shownAndClosed reads the
 * dialog and closes it. The cases cover a genuine code, a second text format, a changed vendor, a
 * malformed code, an unreachable server, an answer after the screen is destroyed, and a busy
 * camera.
 */
package com.pribetra.ui.camera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pribetra.HostedTest;
import com.pribetra.R;
import com.pribetra.core.dm.model.Marker;
import com.pribetra.ui.manual.ManualInputActivity;
import com.pribetra.util.cam.CameraPreview;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraCheckJobsTest extends HostedTest {
    /**
     * Twelve newline-separated fields; the first is the UID the check is saved under.
     */
    private static final String PAINT = "4650001000017\nООО «СтройМаркет»\nЛакокрасочные материалы\nЭмаль ПФ-115 белая\nкг.\n2.7\n"
            + "1647907200\nП-0322-15\nГОСТ 6465-76\nКП-1187\n004512\n31104000";
    private CameraActivity screen;
    private Camera camera;

    private void open() throws Exception {
        session();
        screen = host.launch(CameraActivity.class, null);
        host.run(300, 5000);
        // The activity's private camera is read so that its shadow can feed frames and report
        // whether the preview runs.
        camera = ReflectionHelpers.getField(screen, "camera");
    }

    /** A preview frame (NV21) of the camera's preview size; the text, if any, as a QR code on it. */
    private byte[] frame(String text) throws Exception {
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter size, so
        // width*height*3/2 bytes; for example, 640x480 gives 460800. Luma 255 gives white and
        // chroma 128 gives no colour.
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        if (text != null) {
            // The 400x400 code is drawn as black luma pixels into the top-left corner, so the
            // preview must be at least 400 pixels wide and high.
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) {
                    if (qr.get(x, y)) {
                        frame[y * size.width + x] = 0;
                    }
                }
            }
        }
        return frame;
    }

    private Marker scan(String text, String uid) throws Exception {
        // A decodable frame stops the preview while the check runs; saved then waits for the row.
        shadowOf(camera).invokePreviewCallback(frame(text));
        assertFalse(shadowOf(camera).isPreviewing());
        return saved(uid);
    }

    private String shownAndClosed() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.uid_value)).getText().toString();
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(300, 5000);
        assertTrue(shadowOf(camera).isPreviewing());
        return text;
    }

    @Test
    public void qrFrameIsCheckedAndShownThenThePreviewGoesOn() throws Exception {
        // A timeout option of 5 shows the auto-close notice; without the option, as in the next
        // test, that label is GONE.
        options().edit().putInt("timeout", 5).commit();
        open();
        FrameLayout preview = screen.findViewById(R.id.cameraPreview);
        assertTrue(preview.getChildAt(0) instanceof CameraPreview);
        assertEquals(View.INVISIBLE, preview.getChildAt(1).findViewById(R.id.torch).getVisibility());
        assertEquals("Результат закроется через 5 с",
                ((TextView) preview.findViewById(R.id.time_out_value)).getText().toString());
        assertTrue(shadowOf(camera).isPreviewing());
        // A blank frame decodes to nothing, so the preview keeps running and no row is saved.
        shadowOf(camera).invokePreviewCallback(frame(null));
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(0, Marker.count(Marker.class));

        Marker marker = scan(PAINT, "4650001000017");
        // Status 0 goes with a result ending in подлинный; the row stores the session's user and
        // the whole scanned text.
        assertEquals(0, marker.getCheckStatus());
        assertEquals(PAINT, marker.getEntry());
        assertEquals("ivanov", marker.getUser());
        assertEquals("4650001000017 — подлинный", shownAndClosed());

        // Manual input opens ManualInputActivity, and the preview is stopped on the way.
        preview.findViewById(R.id.manual_input).performClick();
        assertEquals(ManualInputActivity.class, host.run(300, 5000).getClass());
        assertFalse(shadowOf(camera).isPreviewing());
    }

    @Test
    public void textFormatsAndHashes() throws Exception {
        open();
        assertEquals(View.GONE, screen.findViewById(R.id.time_out_value).getVisibility());
        assertEquals(0, scan("X2aoqToEAgCcSgAAyEED", "4650001000031").getCheckStatus());
        assertEquals("4650001000031 — подлинный", shownAndClosed());
        assertEquals("25 кг.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.quantity_value)).getText().toString());

        // The same UID with a changed vendor field gets status -2, stores the scanned vendor name
        // and is shown as подделка.
        Marker copy = scan(PAINT.replace("СтройМаркет", "СтройРынок"), "4650001000017");
        assertEquals(-2, copy.getCheckStatus());
        assertEquals("ООО «СтройРынок»", copy.getVendorName());
        assertEquals("4650001000017 — подделка", shownAndClosed());

        // A text in no known format also gets -2 and is saved with the error text as its UID.
        assertEquals(-2, scan("ANKF 4650001000017", "Неверный формат QR-кода").getCheckStatus());
        shownAndClosed();

        // With the server stopped, a new UID is stored with -1 and the result says the check is
        // deferred.
        server.stop();
        assertEquals(-1, scan(PAINT.replace("017", "024"), "4650001000024").getCheckStatus());
        assertEquals("4650001000024 — не проверен, проверка отложена", shownAndClosed());
    }

    @Test
    public void answerAfterTheScreenIsClosedIsSavedOnce() throws Exception {
        open();
        shadowOf(camera).invokePreviewCallback(frame(PAINT));
        // The activity is destroyed while the check is pending; the answer must still be stored,
        // and only once.
        host.activities.get(0).pause().stop().destroy();
        assertEquals(0, saved("4650001000017").getCheckStatus());
        assertEquals(1, Marker.count(Marker.class));
    }

    /** The camera is in use by another app. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Camera.open throws here as when another app holds the camera; the screen must stay open,
         * and its preview frame must stay empty.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void busyCameraLeavesTheScreenWithoutAPreview() throws Exception {
        session();
        screen = host.launch(CameraActivity.class, null);
        assertSame(screen, host.run(300, 5000));
        assertEquals(0, ((FrameLayout) screen.findViewById(R.id.cameraPreview)).getChildCount());
    }
}
