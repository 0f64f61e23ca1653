/*
 * Robolectric tests of AppointmentFragment opened from MainActivity's drawer. One books through
 * the doctor spinner, date list and serial list, then checks the server record. The other checks
 * that server errors toast "Check your connection!!!!" and lost connectivity toasts "Internet Not
 * Available". step runs one action and waits for its dialog to close.
 */
package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.example.mobilefibre.mbingobaptisthospital.fragments.AppointmentFragment;
import com.google.gson.JsonObject;
import com.mobilefibre.mbingobaptisthospital.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking from the drawer's appointment screen through the doctor spinner. */
public class AppointmentFragmentTest extends ServerTestBase {
    private static final String EMAIL = "amina@example.org";

    @Test
    public void booksThroughDoctorSpinnerAndServerTakesTheSerial() throws Exception {
        MainActivity main = logIn(EMAIL);
        pick(main, R.id.appointment);
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof AppointmentFragment);
        main.findViewById(R.id.textId).performClick();
        Spinner spinner = main.findViewById(R.id.doctorSpinnerId);
        RecyclerView dates = main.findViewById(R.id.recyclerViewAvailableDatesId);
        RecyclerView serials = main.findViewById(R.id.recyclerViewAvailableSerialId);
        // The spinner's first doctor is expected to offer Mon 04 Jan and Wed 06 Jan.
        idleUntil(() -> texts(dates).equals(Arrays.asList("Mon 04 Jan", "Wed 06 Jan")));
        tap(dates, 0);
        idleUntil(() -> texts(serials).equals(Arrays.asList("1", "2", "3", "4")));
        tap(serials, 0);
        // Switching to doctor 1 reloads the dates (only Tue 05 Jan). The serial chosen under the
        // previous doctor no longer counts, so booking is refused.
        spinner.setSelection(1);
        idleUntil(() -> texts(dates).equals(Arrays.asList("Tue 05 Jan")));
        View book = main.findViewById(R.id.appointmentBtnId);
        book.performClick();
        assertEquals("Please select Serial number", ShadowToast.getTextOfLatestToast());

        tap(dates, 0);
        // Waits until the new serials are both loaded and shown before listing them.
        idleUntil(() -> serials.getAdapter() != null && serials.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("1", "2"), texts(serials));
        // The expected toast repeats the earlier text, so resetting proves this click produced it
        // anew.
        ShadowToast.reset();
        book.performClick();
        assertEquals("Please select Serial number", ShadowToast.getTextOfLatestToast());
        tap(serials, 0);
        ((EditText) main.findViewById(R.id.problemId)).setText("Fever");
        book.performClick();
        // On this path the success toast is "Ok".
        idleUntil(() -> !server.appointments().isEmpty() && "Ok".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject booked = server.appointments().get(0);
        assertEquals(server.patient(EMAIL).get("patient_id"), booked.get("patient_id"));
        // Joins doctor 12, department 2, schedule 201, serial 1 and the problem; department_id is
        // checked here, unlike in the activity test.
        assertEquals("12 2 201 1 Fever", booked.get("doctor_id").getAsString() + " " + booked.get("department_id").getAsString() + " "
                + booked.get("schedule_id").getAsString() + " " + booked.get("serial_no").getAsString() + " " + booked.get("problem").getAsString());
        // A successful booking is followed by a MainActivity start.
        assertTrue(next(main) instanceof MainActivity);

        tap(dates, 0);
        // The same date now offers only "2", so serial 1 is taken.
        idleUntil(() -> texts(serials).equals(Arrays.asList("2")));
    }

    /** Each step that meets an error reply or no connection ends its wait, tells the user and books nothing. */
    @Test
    public void errorRepliesAndFailuresEndTheWait() throws Exception {
        MainActivity main = logIn(EMAIL);
        serveErrors();
        AppointmentFragment screen = open(main);
        step(() -> screen.onItemSelected(null, null, 0, 0));
        // The failed date load leaves the no-dates text visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.availableId).getVisibility());
        step(screen::loadSerials);
        step(screen::bookAppointment);
        // In the error pass, only the last step's toast is checked.
        assertEquals("Check your connection!!!!", ShadowToast.getTextOfLatestToast());
        goOffline();
        // A fresh fragment is opened after going offline, so no earlier state carries over.
        AppointmentFragment offline = open(main);
        for (Runnable action : new Runnable[] {() -> offline.onItemSelected(null, null, 0, 0), offline::loadSerials, offline::bookAppointment}) {
            step(action);
            assertEquals("Internet Not Available", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(server.appointments().isEmpty());
        // No activity was started by either pass.
        assertNull(nextAppIntent(main));
    }

    private static AppointmentFragment open(MainActivity main) {
        pick(main, R.id.appointment);
        return (AppointmentFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Takes one step of the screen and waits until its progress dialog is gone. */
    private static void step(Runnable action) throws InterruptedException {
        // Resetting first keeps a toast from an earlier step from passing for this one.
        ShadowToast.reset();
        action.run();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
