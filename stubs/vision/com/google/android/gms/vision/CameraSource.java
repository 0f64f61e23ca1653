// Stand-in for Google's Mobile Vision API class com.google.android.gms.vision.CameraSource, used because that library is not served here.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {

    private CameraSource() {
    }

    /**
     * Empty here; the real one opens the camera and feeds the detector frames.
     */
    public void start(SurfaceHolder surfaceHolder) throws IOException {
    }

    public void stop() {
    }

    public void release() {
    }

    public static class Builder {

        public Builder(Context context, Detector<?> detector) {
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource();
        }
    }
}
