/*
 * Tests the QR scanning screen without a camera. scan() builds MainActivity, opens the QR screen
 * from its drawer and taps scan. frame() then uses reflection to reach the processor the activity
 * set on its private barcodeDetector and hands it one barcode, as a camera frame would. A text of
 * the form hospital=mbingo&key=<url> is stored as BASEURL, shown on screen and starts Splash. A
 * text with no equals sign starts nothing.
 */
package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.QrCodeInstructionActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.Splash;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.mobilefibre.mbingobaptisthospital.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class QrCodeInstructionActivityTest extends ServerTestBase {

    @Test
    public void scannedKeyBecomesBaseUrlAndSplashStarts() throws Exception {
        Activity qr = scan("hospital=mbingo&key=" + server.url());
        assertEquals(server.url(), PrefsHelper.getString("BASEURL", ""));
        assertEquals(server.url(), ((TextView) qr.findViewById(R.id.txtBarcodeValue)).getText().toString());
        assertEquals(Splash.class.getName(), nextAppIntent(qr).getComponent().getClassName());
        // A repeat detection of the same code must not start Splash a second time.
        frame(qr, "hospital=mbingo&key=" + server.url()); // the code stays in view
        assertNull(nextAppIntent(qr));
    }

    @Test
    public void textWithoutEqualsSignIsIgnored() throws Exception {
        Activity qr = scan(server.url());
        assertEquals("", PrefsHelper.getString("BASEURL", ""));
        // No Splash is started for the ignored text.
        assertNull(nextAppIntent(qr));
    }

    /** Opens the QR screen from the drawer, starts the scan and hands the detector's processor one barcode. */
    @SuppressWarnings("unchecked")
    private static Activity scan(String rawValue) throws Exception {
        // MainActivity is built directly, with no login before it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(main, R.id.qrcode_scan);
        // The QR screen is launched from the intent the drawer item started, skipping the
        // permission screen.
        Activity qr = launch(nextAppIntent(main));
        // Opening the screen alone must start nothing.
        assertNull(nextAppIntent(qr));

        // Tapping scan shows the toast and makes the scan container visible before any frame is
        // fed.
        qr.findViewById(R.id.scan_btn).performClick();
        assertEquals("Barcode scanner started", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, qr.findViewById(R.id.scan_container).getVisibility());
        frame(qr, rawValue);
        return qr;
    }

    /** Hands the detector's processor one camera frame that shows one barcode. */
    @SuppressWarnings("unchecked")
    private static void frame(Activity qr, String rawValue) throws Exception {
        // Both fields are private, so the detector is read from the activity and its processor
        // from Detector.
        Field field = QrCodeInstructionActivity.class.getDeclaredField("barcodeDetector");
        field.setAccessible(true);
        Field processor = Detector.class.getDeclaredField("processor");
        processor.setAccessible(true);
        SparseArray<Barcode> items = new SparseArray<>();
        // One barcode, under key 0, carrying the raw text.
        items.put(0, new Barcode(rawValue));
        ((Detector.Processor<Barcode>) processor.get(field.get(qr))).receiveDetections(new Detector.Detections<>(items));
        // Work the processor posts to the main thread, such as setting the text or starting
        // Splash, runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
