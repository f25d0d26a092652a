/*
 * Defines the two sides of the camera screen. The View controls the preview, the progress display
 * and marker display; the Presenter checks frames, runs the session and chooses the preview size.
 */
package com.pribetra.ui.camera;

import android.content.Context;
import android.hardware.Camera;

import androidx.annotation.NonNull;

import com.pribetra.core.dm.model.Marker;
import com.pribetra.util.PVSize;

import java.util.List;

public interface CameraMVPContract {
    interface View {
        void stopPreview();

        void startPreview();

        void showMarker(@NonNull Marker m);

        void showProgress();

        void hideProgress();

        Context getContext();
    }

    interface Presenter {
        void markerOnlineCheck(byte[] nv21Data);

        void startSession();

        void onDestroy();

        /**
         * Returns the supported size chosen for the given outer width and height.
         */
        Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int outerWidth, int outerHeight);

        void setImageScanner(PVSize pvSize);
    }
}
