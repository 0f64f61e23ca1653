package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.mobilefibre.mbingobaptisthospital.activities.LoginActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.PrescriptionActivity;
import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.auth.PatientInfo;
import com.example.mobilefibre.mbingobaptisthospital.model.booking.AppointmentRequest;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.mobilefibre.mbingobaptisthospital.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PrescriptionFragmentTest extends ServerTestBase {

    @Test
    public void viewButtonShowsTheServedPrescriptionPdf() throws Exception {
        Activity main = logIn("amina@mail.com");
        AppointmentRequest booking = new AppointmentRequest();
        booking.setPatientId(PrefsHelper.getString("PATIENTID", ""));
        booking.setDoctorId("11");
        booking.setScheduleId("101");
        booking.setDate("2027-01-04");
        booking.setSerialNo("2");
        api().bookAppointment(booking).execute();

        RecyclerView list = rows(main, R.id.prescription, R.id.recyclerViewPrescriptionId, 1);
        List<String> row = texts(list.getChildAt(0));
        assertTrue(row.toString(), row.contains("Grace Nakato") && row.contains("2027-01-04"));

        list.getChildAt(0).findViewById(R.id.viewId).performClick();
        Activity prescription = next(main);
        assertTrue(prescription instanceof PrescriptionActivity);
        WebView web = prescription.findViewById(R.id.webView1);
        idleUntil(() -> shadowOf(web).getLastLoadData() != null);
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
        assertEquals(null, list.getAdapter());
    }

    /** The app's API on the stand-in, for setup. */
    static PatientApi api() {
        return new Retrofit.Builder().baseUrl(PrefsHelper.getString("BASEURL", ""))
                .addConverterFactory(GsonConverterFactory.create()).build().create(PatientApi.class);
    }

    /** Registers a patient on the stand-in, logs in on LoginActivity and returns the main screen it opens. */
    static Activity logIn(String email) throws Exception {
        PatientInfo patient = new PatientInfo();
        patient.setFirstName("Amina");
        patient.setLastName("Otieno");
        patient.setEmail(email);
        patient.setPassword("secret12");
        api().registerPatient(patient).execute();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.met_Email)).setText(email);
        ((EditText) login.findViewById(R.id.editTextValue)).setText("secret12");
        login.findViewById(R.id.btn_Login).performClick();
        idleUntil(() -> !PrefsHelper.getString("PATIENTID", "").isEmpty());
        return next(login);
    }

    /** Picks a drawer item on the main screen. */
    static void pick(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a drawer item and waits until its list shows the given number of rows. */
    static RecyclerView rows(Activity main, int item, int listId, int count) throws Exception {
        pick(main, item);
        RecyclerView list = main.findViewById(listId);
        idleUntil(() -> list.getChildCount() == count);
        return list;
    }
}
