/*
 * Binds an android.hardware.Camera to a SurfaceView and drives it from the surface's lifecycle.
 * The constructor registers for surface events, and surfaceCreated attaches the display. Every
 * surfaceChanged restarts the preview in a fixed order, installs the frame callback and asks for
 * one autofocus. Failures are only logged, so the view is left blank.
 */
package com.pribetra.util.cam;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pribetra.util.Logger;

import java.io.IOException;

/**
 * Shows the camera's preview, hands each frame to the preview callback and starts autofocus.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = Logger.getTag(CameraPreview.class);

    private final Camera camera;
    private final Camera.PreviewCallback previewCallback;
    private final Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback,
                         Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A change can be reported when no surface exists, and then there is nothing to show the
        // preview on.
        if (holder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before the display is reset, and autoFocus comes last because
            // it needs a running preview.
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Left empty: this view never stops or releases the camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
