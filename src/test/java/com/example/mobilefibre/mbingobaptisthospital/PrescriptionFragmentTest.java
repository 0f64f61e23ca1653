/*
 * Tests the prescription list opened from the main screen's drawer and the PrescriptionActivity it
 * leads to. A logged-in patient books an appointment through the app's API. The list then shows
 * one row for it, and tapping view opens PrescriptionActivity, whose WebView is loaded with data
 * containing the server's PDF URL for that appointment. Other tests cover a patient with no
 * appointments, a reply arriving after the fragment is removed, and failing requests, which must
 * each close the progress dialog and show a toast.
 */
package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.PrescriptionActivity;
import com.example.mobilefibre.mbingobaptisthospital.model.booking.AppointmentRequest;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.mobilefibre.mbingobaptisthospital.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PrescriptionFragmentTest extends ServerTestBase {

    @Test
    public void viewButtonShowsTheServedPrescriptionPdf() throws Exception {
        Activity main = logIn("amina@mail.com");
        AppointmentRequest booking = new AppointmentRequest();
        // PATIENTID was stored by logIn, so the booking belongs to the logged-in patient; its date
        // must later appear in the row.
        booking.setPatientId(PrefsHelper.getString("PATIENTID", ""));
        booking.setDoctorId("11");
        booking.setScheduleId("101");
        booking.setDate("2027-01-04");
        booking.setSerialNo("2");
        api().bookAppointment(booking).execute();

        // Waits until the prescription list shows exactly the one booked appointment.
        RecyclerView list = rows(main, R.id.prescription, R.id.recyclerViewPrescriptionId, 1);
        List<String> row = texts(list.getChildAt(0));
        // The row texts serve as the failure message, so a mismatch shows what the row held.
        assertTrue(row.toString(), row.contains("Grace Nakato") && row.contains("2027-01-04"));

        list.getChildAt(0).findViewById(R.id.viewId).performClick();
        Activity prescription = next(main);
        assertTrue(prescription instanceof PrescriptionActivity);
        WebView web = prescription.findViewById(R.id.webView1);
        // The page data is loaded asynchronously, so the test polls until the WebView has received
        // some.
        idleUntil(() -> shadowOf(web).getLastLoadData() != null);
        // The PDF path is built from the appointment id the server assigned. The WebView data must
        // contain its full URL, and the server must hold a file at that path.
        String path = "prescriptions/" + server.appointments().get(0).get("appointment_id").getAsString() + ".pdf";
        assertTrue(shadowOf(web).getLastLoadData().data.contains(server.url() + path));
        assertTrue(server.file(path).isFile());
    }

    @Test
    public void patientWithoutAppointmentsGetsNoList() throws Exception {
        Activity main = logIn("amina@mail.com");
        pick(main, R.id.prescription);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Prescriptions Available", ShadowToast.getTextOfLatestToast());
        RecyclerView list = main.findViewById(R.id.recyclerViewPrescriptionId);
        // With no prescriptions, no adapter is set on the list.
        assertEquals(null, list.getAdapter());
    }

    @Test
    public void replyAfterLeavingAndErrorReplyAreHandled() throws Exception {
        MainActivity main = logIn("amina@mail.com");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.prescription, 0);
        FragmentManager fragments = main.getSupportFragmentManager();
        fragments.executePendingTransactions();
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.content_main)).commitNow();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Opening the list again with every call getting a 404 must show the connection toast.
        serveErrors();
        pick(main, R.id.prescription);
        idleUntil(() -> "Check your connection!!!!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedPdfRequestClosesTheProgress() throws Exception {
        // Each PrescriptionActivity's PDF request fails, first with a 404 and then with no
        // listener. The progress must close each time.
        serveErrors();
        Robolectric.buildActivity(PrescriptionActivity.class).setup();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        goOffline();
        Robolectric.buildActivity(PrescriptionActivity.class).setup();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // One toast for each of the two failures.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
