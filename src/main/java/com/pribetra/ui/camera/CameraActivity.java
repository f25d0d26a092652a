/*
 * Scans markers with the device camera: it opens the camera, shows its preview under an inflated
 * mask and passes every preview frame to the presenter, which reports back through the View
 * methods. onCreate builds the presenter, the autofocus callback and the progress dialog, then
 * starts the session. onResume opens the camera, starts the preview and reapplies the torch state,
 * and onPause releases the camera. Autofocus runs in a loop: each finished focus posts doAutoFocus
 * after 1000 ms, and doAutoFocus focuses again only while previewing is true. A found marker is
 * shown in a detail dialog, and closing that dialog resumes the preview and the focus loop.
 */
package com.pribetra.ui.camera;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ViewCollections;

import com.pribetra.R;
import com.pribetra.core.dm.model.Marker;
import com.pribetra.core.ui.AppBarCommonActivity;
import com.pribetra.ui.dialog.DetailInformationDialog;
import com.pribetra.ui.dialog.OnDialogDismissedListener;
import com.pribetra.ui.manual.ManualInputActivity;
import com.pribetra.util.Logger;
import com.pribetra.util.PVSize;
import com.pribetra.util.cam.CameraPreview;

import java.util.List;

public class CameraActivity extends AppBarCommonActivity implements CameraMVPContract.View, OnDialogDismissedListener {
    private static final String TAG = "ANKF";

    /**
     * Null while the activity is paused or when opening failed; every method that uses it checks
     * for null first.
     */
    private Camera camera;
    /**
     * Set to null in onDestroy after the presenter's own onDestroy.
     */
    private CameraMVPContract.Presenter presenter;

    private DetailInformationDialog dialog;

    //For AutoFocus
    private boolean previewing = true;

    /**
     * Keeps its value while the camera is released, so onResume can apply it to the newly opened
     * camera.
     */
    private boolean torchMode;

    /**
     * Read from the "timeout" preference, default 0; it is handed to each detail dialog and shown
     * in the mask when above 0.
     */
    private int markerDetailTimeout;

    private ProgressDialog scanDialog;

    /**
     * Clearing the preview callback stops frames from reaching the presenter, and previewing =
     * false keeps doAutoFocus from focusing again.
     */
    @Override
    public void stopPreview() {
        if (camera == null) return;
        // Stop camera preview
        camera.stopPreview();
        camera.setPreviewCallback(null);
        previewing = false;
    }

    @Override
    public void startPreview() {
        // Opens the camera lazily, so startPreview also works after the camera was released.
        if (camera == null) setupCamera();
        // The camera is unavailable (in use or missing): there is no preview to start.
        if (camera == null) return;
        // Start camera preview
        camera.setPreviewCallback(previewCb);
        camera.startPreview();
        // Setting previewing lets the autofocus loop continue.
        previewing = true;
    }

    @Override
    public void showMarker(@NonNull Marker marker) {
        showMarkerNG(marker);
    }

    @Override
    public void showProgress() {
        // The dialog is hidden and shown again for each check; it is dismissed only in onDestroy.
        scanDialog.show();
    }

    @Override
    public void hideProgress() {
        scanDialog.hide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan);
        // Options are read from a private preferences file whose name comes from a string
        // resource.
        SharedPreferences optional_settings = this.getSharedPreferences(getString(R.string.optionsFile), Context.MODE_PRIVATE);
        //Read the timeout option
        markerDetailTimeout = optional_settings.getInt("timeout", 0);

        // The presenter must exist before onResume, because setupCamera asks it for the preview
        // size and the frame callback forwards data to it.
        presenter = new CameraPresenter(this);

        // The handler is created on the main thread, so doAutoFocus is posted back to it.
        handler = new Handler();
        //For AutoFocus
        autoFocusCB = new Camera.AutoFocusCallback() {
            public void onAutoFocus(boolean success, Camera camera) {
                // The next focus is scheduled one second later, whether or not this focus
                // succeeded.
                handler.postDelayed(doAutoFocus, 1000);
            }
        };

        scanDialog = new ProgressDialog(this);
        scanDialog.setMessage(getString(R.string.marker_is_checking));
        scanDialog.setCancelable(false);

        presenter.startSession();
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

        //Screen: allways on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // If opening fails here, startPreview makes one more attempt before giving up.
        if (camera == null) setupCamera();
        startPreview();
        // Turn on or off TorchModus
        if (torchMode) torchModeOn();
        else torchModeOff();
    }

    @Override
    public void onPause() {
        // releaseCamera sets camera to null, so the next onResume opens and sets up a fresh
        // instance.
        super.onPause();
        // Release the camera while the activity is paused.
        releaseCamera();
        // The screen-on flag is held only while the activity is in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        presenter = null;
        scanDialog.dismiss();
    }

    /**
     * Builds the preview for a newly opened camera; getCameraInstance has already cleared the old
     * views from the frame.
     */
    private void setupCamera() {
        FrameLayout preview = findViewById(R.id.cameraPreview);

        // Create an instance of Camera
        camera = getCameraInstance();
        // With no camera, the frame is left as it is and no preview, mask or buttons are set up.
        if (camera == null) return;

        // Create a CameraPreview view and set it as the content of our preview frame.
        //For AutoFocus
        CameraPreview mPreview = new CameraPreview(this, camera, previewCb, autoFocusCB);

        //Maximise preview size
        DisplayMetrics metrics = (Resources.getSystem().getDisplayMetrics());
        Camera.Parameters parameters = camera.getParameters();
        // The size is picked by the presenter from the camera's supported sizes and the full
        // display size in pixels.
        Camera.Size previewSize = presenter.getOptimalPreviewSize(
                parameters.getSupportedPreviewSizes(),
                metrics.widthPixels, metrics.heightPixels
        );
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        camera.setParameters(parameters);

        // The preview goes at index 0 and the mask at index 1, so the mask is drawn over the
        // preview.
        preview.addView(mPreview, 0);
        preview.addView(getMask(preview), 1);

        //---- Mask Button handler ----//
        setMaskButtonsHandler(preview);

        // Pass the chosen preview size to the scanner
        presenter.setImageScanner(new PVSize(
                camera.getParameters().getPreviewSize().width,
                camera.getParameters().getPreviewSize().height
        ));
    }

    /**
     * Wires the mask's controls: the torch button is hidden unless the flash is usable, and the
     * timeout label shows the configured value.
     */
    private void setMaskButtonsHandler(FrameLayout layout) {

        ImageButton torch = layout.findViewById(R.id.torch);
        ImageButton manualInput = layout.findViewById(R.id.manual_input);

        Camera.Parameters parameters;

        if (null != camera) {
            //Load only properties of the camera
            parameters = camera.getParameters();

            //Look for the supported flash modes.
            List<String> flashModes = parameters.getSupportedFlashModes();

            // Keep the torch button only if the device has a usable flash
            if (flashModes != null && flashModes.size() > 1 &&
                    getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            } else {
                //Hide the flashlight button.
                ViewCollections.run(new View[]{torch}, (v, index) -> v.setVisibility(View.INVISIBLE));
            }
        }

        // A timeout of 0 or less removes the label from the layout; otherwise the value is
        // inserted into the format resource.
        TextView timeoutText = layout.findViewById(R.id.time_out_value);
        if (markerDetailTimeout <= 0) {
            timeoutText.setVisibility(View.GONE);
        } else {
            timeoutText.setText(String.format(getString(R.string.time_out_value), markerDetailTimeout));
        }

        torch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTorchButtonClicked();
            }
        });

        manualInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview is stopped before manual input opens; onPause then releases the
                // camera, and onResume sets it up again on return.
                stopPreview();
                CameraActivity.this.startActivity(new Intent(v.getContext(), ManualInputActivity.class));
            }
        });
    }

    /**
     * Inflated without attaching (attachToRoot false), so setupCamera can add it at a fixed index.
     */
    private View getMask(ViewGroup viewGroup) {
        @SuppressLint("InflateParams") View mask = LayoutInflater.from(this)
                .inflate(R.layout.camera_mask, viewGroup, false);
        return mask;
    }

    private void releaseCamera() {
        // stop and release camera
        if (camera != null) {
            // Clearing previewing and the callback before release stops both the autofocus loop
            // and frame delivery.
            previewing = false;
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    private void torchModeOn() {
        // With no camera, torchMode keeps its old value, so a torch click does nothing.
        if (camera == null) {
            return;
        }
        Camera.Parameters torchParam = camera.getParameters();
        torchParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(torchParam);
        torchMode = true;
    }

    private void torchModeOff() {
        if (camera == null) return;
        Camera.Parameters torchParam = camera.getParameters();
        torchParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(torchParam);
        torchMode = false;
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    private Camera getCameraInstance() {
        Camera c = null;
        try {
            // Camera.open() with no argument opens the first back-facing camera and throws when it
            // cannot.
            c = Camera.open(); // attempt to get a Camera instance
            FrameLayout preview = findViewById(R.id.cameraPreview);
            // Old preview and mask views are removed only after a successful open, so setupCamera
            // can add fresh ones.
            preview.removeAllViews();
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            Log.e(TAG, e.toString());
        }
        return c; // returns null if camera is unavailable
    }

    private void onTorchButtonClicked() {
        // Toggles between the two modes by the stored flag.
        if (this.torchMode) torchModeOff();
        else torchModeOn();
    }

    private void showMarkerNG(@NonNull Marker marker) {
        dialog = DetailInformationDialog.getDetailInformationDialog(marker, this, markerDetailTimeout);
        // commitAllowingStateLoss lets the dialog be added even after the activity state was
        // saved; the fragment tag is empty.
        getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
    }

    @Override
    public void dialogDismissed() {
        // previewing is set before the null check, so it stays true even when no camera is open.
        previewing = true;
        if (camera == null) return;
        camera.setPreviewCallback(previewCb);

        camera.startPreview();
        if (autoFocusCB == null) return;
        try {
            // Restarts the autofocus loop, because the callback posts the next doAutoFocus; any
            // exception from autoFocus is only logged.
            camera.autoFocus(autoFocusCB);
        } catch (Exception e) {
            Log.e(Logger.getTag(CameraActivity.class), e.getMessage());
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Passes every preview frame to the presenter.
     * Expected: NV21 Format of Preview Frames.
     */
    private Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Every preview frame is forwarded as raw bytes; no frame is skipped here.
            presenter.markerOnlineCheck(data);
        }
    };

    // AutoFocus: Steuert AutoFocus Parameter.
    private Handler handler;
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // Uses the activity's camera field; once previewing is false, the loop ends because no
            // new focus callback is started.
            if (previewing) {
                camera.autoFocus(autoFocusCB);
            }
        }
    };

    /**
     * Callback that schedules the next autofocus run.
     */
    private Camera.AutoFocusCallback autoFocusCB;
}
