/*
 * Robolectric tests of AppointmentActivity against the test server from ServerTestBase. They cover
 * four cases: a logged-in patient books a serial and the server records it, booking is refused
 * until a date and serial are chosen, a doctor without schedule shows the no-dates text, and
 * failed or offline requests end with a toast and a closed dialog. forDoctor supplies the
 * activity's extras. open and firstDateSerials wait for the asynchronously loaded lists before a
 * test acts on them.
 */
package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.mobilefibre.mbingobaptisthospital.activities.AppointmentActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.google.gson.JsonObject;
import com.mobilefibre.mbingobaptisthospital.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking in AppointmentActivity for a given doctor, and its guards. */
public class AppointmentActivityTest extends ServerTestBase {
    /**
     * The one account these tests log in with; its server patient_id is what a booking must carry.
     */
    private static final String EMAIL = "amina@example.org";

    @Test
    public void booksDateAndSerialAndServerTakesTheSerial() throws Exception {
        logIn(EMAIL);
        // Doctor "11" in department "1" is expected to offer exactly two dates, in this order.
        Activity booking = open("11", "1");
        assertEquals(Arrays.asList("Mon 04 Jan", "Wed 06 Jan"), texts(booking.findViewById(R.id.recyclerViewAvailableDatesId)));

        RecyclerView serials = firstDateSerials(booking);
        assertEquals(Arrays.asList("1", "2", "3", "4"), texts(serials));
        // Index 1 is serial "2", which the toast and the server record must then name.
        tap(serials, 1);
        ((EditText) booking.findViewById(R.id.problemId)).setText("Chest pain");
        booking.findViewById(R.id.appointmentBtnId).performClick();
        // Both the server record and the toast come asynchronously, so the wait needs both before
        // asserting.
        idleUntil(() -> !server.appointments().isEmpty() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Appointment booked: serial 2 on Mon 04 Jan", ShadowToast.getTextOfLatestToast());
        JsonObject booked = server.appointments().get(0);
        assertEquals(server.patient(EMAIL).get("patient_id"), booked.get("patient_id"));
        // Joins doctor id, schedule id, serial and problem; "101" is the schedule id expected for
        // the first date.
        assertEquals("11 101 2 Chest pain", booked.get("doctor_id").getAsString() + " " + booked.get("schedule_id").getAsString()
                + " " + booked.get("serial_no").getAsString() + " " + booked.get("problem").getAsString());
        assertTrue(next(booking) instanceof MainActivity);

        // Reopening the same doctor shows serial "2" gone from that date, so a booked serial is no
        // longer offered.
        assertEquals(Arrays.asList("1", "3", "4"), texts(firstDateSerials(open("11", "1"))));
    }

    @Test
    public void bookingNeedsDateThenSerial() throws Exception {
        logIn(EMAIL);
        Activity booking = open("12", "2");
        View book = booking.findViewById(R.id.appointmentBtnId);
        book.performClick();
        // The guards only toast; their texts are compared verbatim, so changing the app's wording
        // breaks these asserts.
        assertEquals("You must need to select apoointment date & Serial", ShadowToast.getTextOfLatestToast());
        firstDateSerials(booking);
        // A date is now chosen but no serial, so the second guard answers.
        book.performClick();
        assertEquals("Please select Serial number", ShadowToast.getTextOfLatestToast());
        // Neither refused click reaches the server.
        assertTrue(server.appointments().isEmpty());
    }

    @Test
    public void doctorWithoutScheduleShowsNoDates() throws Exception {
        // No login is needed; doctor "13" has no schedule, so the date list must be hidden and
        // availableId shows no_dates_available.
        Activity booking = launch(forDoctor("13", "1"));
        View none = booking.findViewById(R.id.availableId);
        // The schedule reply arrives asynchronously, hence the wait before checking visibility.
        idleUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, booking.findViewById(R.id.recyclerViewAvailableDatesId).getVisibility());
        assertEquals(Arrays.asList(booking.getString(R.string.no_dates_available)), texts(none));
    }

    @Test
    public void failedRequestsCloseTheDialogAndTell() throws Exception {
        // The first pass makes the server send errors and the second goes offline. Both passes
        // call the same public steps and expect the same toast.
        for (int i = 0; i < 2; i++) {
            if (i == 0) serveErrors(); else goOffline();
            AppointmentActivity booking = (AppointmentActivity) launch(forDoctor("11", "1"));
            // This first check waits for the load that launching starts.
            told();
            booking.loadSerials();
            told();
            booking.bookAppointment();
            told();
            // Null views with position 0 drive the selection path without a real spinner.
            booking.onItemSelected(null, null, 0, 0);
            told();
        }
    }

    /** Waits for the failure toast, then checks that the progress dialog is gone. */
    private static void told() throws Exception {
        // Waits until some toast appears, since the failure is reported asynchronously.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Check your connection!!!!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Resetting makes the next told wait for a fresh toast instead of matching this one at
        // once.
        ShadowToast.reset();
    }

    /** The extras the doctor lists hand to AppointmentActivity. */
    private static Intent forDoctor(String doctorId, String departmentId) {
        // Sets the DOCTORID, DEPARTMENTID and DRNAME extras; the name is built from the id, e.g.
        // "Dr 11".
        return new Intent(RuntimeEnvironment.getApplication(), AppointmentActivity.class)
                .putExtra("DOCTORID", doctorId).putExtra("DEPARTMENTID", departmentId).putExtra("DRNAME", "Dr " + doctorId);
    }

    /** Opens booking for that doctor and waits until its dates have arrived. */
    private static Activity open(String doctorId, String departmentId) throws Exception {
        Activity booking = launch(forDoctor(doctorId, departmentId));
        RecyclerView dates = booking.findViewById(R.id.recyclerViewAvailableDatesId);
        // A non-null adapter is taken as the sign that the dates have loaded.
        idleUntil(() -> dates.getAdapter() != null);
        return booking;
    }

    /** Taps the booking's first date and returns its serial list once that has arrived. */
    private static RecyclerView firstDateSerials(Activity booking) throws Exception {
        RecyclerView serials = booking.findViewById(R.id.recyclerViewAvailableSerialId);
        tap(booking.findViewById(R.id.recyclerViewAvailableDatesId), 0);
        // The serial list's adapter appearing marks the serial load as done.
        idleUntil(() -> serials.getAdapter() != null);
        return serials;
    }
}
