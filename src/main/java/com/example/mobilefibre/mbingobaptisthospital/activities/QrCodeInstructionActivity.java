/*
 * Gets the server base URL from a QR code and stores it under "BASEURL" before moving on to
 * Splash; when a base URL is already stored, onCreate opens Splash at once. Otherwise the scan
 * button shows the preview and builds a fresh detector and camera source. The surface callback
 * starts the camera, and the detector's processor posts each detection to the main thread, where
 * the first usable value is parsed and saved and Splash is started. The camera source is released
 * on pause and rebuilt on resume, and a camera permission granted in between is picked up on the
 * next resume.
 */
package com.example.mobilefibre.mbingobaptisthospital.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mobilefibre.mbingobaptisthospital.R;

import java.io.IOException;
import java.util.List;

public class QrCodeInstructionActivity extends AppCompatActivity {

    /**
     * Replaced by each setupScanner call; the surface callback reads this field when it fires, so
     * it acts on the latest source.
     */
    private CameraSource cameraSource;
    private BarcodeDetector barcodeDetector;
    /**
     * The parsed value of the first usable code since the last set-up; once it is non-null,
     * further detections are ignored.
     */
    private String scannedUrl;
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Set by the permission result and cleared by the next onResume.
     */
    private boolean cameraPermissionGranted;
    TextView barcodeValueText;
    private TextView scanButton;
    private LinearLayout scanContainer;
    SurfaceView cameraPreview;
    ImageView logoImage;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_instruction);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //set notification bar color
        window.setStatusBarColor(Color.parseColor("#0d8f83"));

        PrefsHelper.init(this);

        Log.d("OOO", "onCreateView: "+PrefsHelper.getString("BASEURL", ""));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The listener ignores the report; the camera permission is checked again when the
            // preview surface is created.
            Dexter.withActivity(this)
                    .withPermissions(
                            Manifest.permission.INTERNET,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.CAMERA

                    )
                    .withListener(new MultiplePermissionsListener() {
                        @Override public void onPermissionsChecked(MultiplePermissionsReport report) {}
                        @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {}
                    }).check();
        }

        // A base URL that is already stored skips scanning: Splash opens, while the rest of
        // onCreate still runs and this screen stays below Splash.
        if (!PrefsHelper.getString("BASEURL", "").isEmpty()) {
            startActivity(new Intent(QrCodeInstructionActivity.this, Splash.class));
        }

        scanContainer = findViewById(R.id.scan_container);
        scanButton = findViewById(R.id.scan_btn);
        barcodeValueText = findViewById(R.id.txtBarcodeValue);
        cameraPreview = findViewById(R.id.surfaceView);
        logoImage = findViewById(R.id.imageView3);

        scanButton.setOnClickListener(this::startScanning);


    }

    /**
     * Start scanning barcodes by Camera.
     */
    private void startScanning(View view) {
        // Already scanning: a new set-up would leave the running camera source unreleased
        if (scanContainer.getVisibility() == View.VISIBLE) return;
        logoImage.setVisibility(View.GONE);
        scanContainer.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), "Barcode scanner started", Toast.LENGTH_SHORT).show();
        // The one set up on resume is not started yet; releasing it releases its detector
        cameraSource.release();
        setupScanner();

    }

    /**
     * Setup the scanner for reading barcodes and show detected barcode value.
     */
    private void setupScanner() {
        barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(0).build();


        // Requests a 1920×1080 preview with autofocus.
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true)
                .build();

        // A new set-up takes a new code (see the check of the frames below)
        scannedUrl = null;

        // One callback at a time: each set-up on resume adds its own
        cameraPreview.getHolder().removeCallback(surfaceCallback);
        cameraPreview.getHolder().addCallback(surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {

                try {
                    // Without the permission the camera is not started here; code 201 is matched
                    // in onRequestPermissionsResult.
                    if (ActivityCompat.checkSelfPermission(QrCodeInstructionActivity.this,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(cameraPreview.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(QrCodeInstructionActivity.this, new
                                String[]{Manifest.permission.CAMERA}, 201);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Stops the preview when the surface goes away; the release follows in onPause.
                cameraSource.stop();
            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Detections arrive off the main thread, so the handling is posted to a view and
                // runs on the main thread, where scannedUrl is both read and written.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                if (barcodes.size() != 0) {

                    barcodeValueText.post(() -> {
                        // A code stays in view for several frames: Splash follows the first only
                        if (scannedUrl != null) return;

                        String input = barcodes.valueAt(0).rawValue;

                        // Takes the text after the first "=" of the last "&" piece, up to any next
                        // "=": "a=1&url=X" gives "X", "k=a=b" gives "a", and "url=" or a value
                        // with no "=" gives null.
                        String splitUsingAmpersand[] = input.split("\\&");
                        String lastPart = splitUsingAmpersand[splitUsingAmpersand.length - 1];
                        String splitUsingEqual[] = lastPart.split("\\=");
                        String ultimateResult = splitUsingEqual.length > 1 ? splitUsingEqual[1] : null;
                        scannedUrl = ultimateResult;
                        // A code with no usable value leaves scannedUrl null, so the next frame is
                        // tried again.
                        if (scannedUrl != null) {
                            // Saved under "BASEURL", the key the other screens build their clients
                            // from.
                            PrefsHelper.putString("BASEURL", scannedUrl);
                            startActivity(new Intent(QrCodeInstructionActivity.this, Splash.class));
                            Log.d("lll", "onCreate: "+scannedUrl);
                            barcodeValueText.setText(scannedUrl);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera and its detector; onResume builds a new pair to replace them.
        cameraSource.release();
    }

    /**
     * Setup Scanner on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the flag check so that the surfaceCreated call below starts the new source.
        setupScanner();
        if (cameraPermissionGranted) {
            // The flag is cleared first so that one grant starts the camera only once.
            cameraPermissionGranted = false;
            surfaceCallback.surfaceCreated(cameraPreview.getHolder());
        }
    }

    /**
     * The preview's surface outlives the permission dialog, so no surfaceCreated starts the camera
     * of the scanner set up again on resume; onResume starts it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or a denial, clears the flag.
        cameraPermissionGranted = requestCode == 201 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Left without a scan: the server in use before the scan was asked for stays.
     */
    @Override
    public void onBackPressed() {
        // Read from the intent that opened this screen; when the extra is absent, prefs are left
        // untouched.
        String previousUrl = getIntent().getStringExtra("PREVIOUS_BASEURL");
        // A scan that stored a URL makes the pref non-empty, so the scanned URL is kept instead of
        // the previous one.
        if (PrefsHelper.getString("BASEURL", "").isEmpty() && previousUrl != null) {
            PrefsHelper.putString("BASEURL", previousUrl);
        }
        super.onBackPressed();
    }

}
