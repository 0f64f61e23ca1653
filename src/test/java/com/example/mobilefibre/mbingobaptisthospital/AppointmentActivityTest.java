package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.mobilefibre.mbingobaptisthospital.activities.AppointmentActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.auth.PatientInfo;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.google.gson.JsonObject;
import com.mobilefibre.mbingobaptisthospital.R;

import hospital.HospitalServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Job 7: booking in AppointmentActivity for a given doctor, and its guards. */
public class AppointmentActivityTest extends ServerTestBase {
    static final String EMAIL = "amina@example.org";

    @Test
    public void booksDateAndSerialAndServerTakesTheSerial() throws Exception {
        loginPatient();
        Activity booking = launch(forDoctor("11", "1"));
        RecyclerView dates = booking.findViewById(R.id.recyclerViewAvailableDatesId);
        RecyclerView serials = booking.findViewById(R.id.recyclerViewAvailableSerialId);
        idleUntil(() -> dates.getAdapter() != null);
        assertEquals(Arrays.asList("Mon 04 Jan", "Wed 06 Jan"), texts(dates));

        tap(dates, 0);
        idleUntil(() -> serials.getAdapter() != null);
        assertEquals(Arrays.asList("1", "2", "3", "4"), texts(serials));
        tap(serials, 1);
        ((EditText) booking.findViewById(R.id.problemId)).setText("Chest pain");
        booking.findViewById(R.id.appointmentBtnId).performClick();
        idleUntil(() -> !server.appointments().isEmpty() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Appointment booked: serial 2 on Mon 04 Jan", ShadowToast.getTextOfLatestToast());
        JsonObject booked = server.appointments().get(0);
        assertEquals(server.patient(EMAIL).get("patient_id"), booked.get("patient_id"));
        assertEquals("11 101 2 Chest pain", booked.get("doctor_id").getAsString() + " " + booked.get("schedule_id").getAsString()
                + " " + booked.get("serial_no").getAsString() + " " + booked.get("problem").getAsString());
        assertTrue(next(booking) instanceof MainActivity);

        Activity again = launch(forDoctor("11", "1"));
        RecyclerView dates2 = again.findViewById(R.id.recyclerViewAvailableDatesId);
        RecyclerView serials2 = again.findViewById(R.id.recyclerViewAvailableSerialId);
        idleUntil(() -> dates2.getAdapter() != null);
        tap(dates2, 0);
        idleUntil(() -> serials2.getAdapter() != null);
        assertEquals(Arrays.asList("1", "3", "4"), texts(serials2));
    }

    @Test
    public void bookingNeedsDateThenSerial() throws Exception {
        loginPatient();
        Activity booking = launch(forDoctor("12", "2"));
        RecyclerView dates = booking.findViewById(R.id.recyclerViewAvailableDatesId);
        RecyclerView serials = booking.findViewById(R.id.recyclerViewAvailableSerialId);
        idleUntil(() -> dates.getAdapter() != null);
        View book = booking.findViewById(R.id.appointmentBtnId);
        book.performClick();
        assertEquals("You must need to select apoointment date & Serial", ShadowToast.getTextOfLatestToast());
        tap(dates, 0);
        idleUntil(() -> serials.getAdapter() != null);
        book.performClick();
        assertEquals("Please select Serial number", ShadowToast.getTextOfLatestToast());
        assertTrue(server.appointments().isEmpty());
    }

    @Test
    public void doctorWithoutScheduleShowsNoDates() throws Exception {
        Activity booking = launch(forDoctor("13", "1"));
        View none = booking.findViewById(R.id.availableId);
        idleUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, booking.findViewById(R.id.recyclerViewAvailableDatesId).getVisibility());
        assertEquals(Arrays.asList(booking.getString(R.string.no_dates_available)), texts(none));
    }

    /** The extras the doctor lists hand to AppointmentActivity. */
    private static Intent forDoctor(String doctorId, String departmentId) {
        return new Intent(RuntimeEnvironment.getApplication(), AppointmentActivity.class)
                .putExtra("DOCTORID", doctorId).putExtra("DEPARTMENTID", departmentId).putExtra("DRNAME", "Dr " + doctorId);
    }

    /** Taps the chip at that position of a date or serial list, then lets the list rebind. */
    static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.date_Id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers a patient on the stand-in and stores what LoginActivity stores after logging it in. */
    static void loginPatient() throws Exception {
        PatientApi api = new Retrofit.Builder().baseUrl(PrefsHelper.getString("BASEURL", ""))
                .addConverterFactory(GsonConverterFactory.create()).build().create(PatientApi.class);
        PatientInfo info = new PatientInfo();
        info.setFirstName("Amina");
        info.setLastName("Okello");
        info.setEmail(EMAIL);
        info.setPassword("secret1");
        api.registerPatient(info).execute();
        PatientInfo p = api.login(EMAIL, "secret1", "").execute().body().getResult().getPatientInfo();
        PrefsHelper.putString("PATIENTID", p.getPatientId());
        PrefsHelper.putString("FIRSTNAME", p.getFirstName());
        PrefsHelper.putString("LASTNAME", p.getLastName());
        PrefsHelper.putString("EMAIL", p.getEmail());
    }
}
