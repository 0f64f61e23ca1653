package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.mobilefibre.mbingobaptisthospital.activities.LoginActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.auth.PatientInfo;
import com.example.mobilefibre.mbingobaptisthospital.profile.DoctorProfile;
import com.example.mobilefibre.mbingobaptisthospital.submit.SubmitRecordRequest;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.mobilefibre.mbingobaptisthospital.R;

import hospital.HospitalServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Starts the server stand-in and points the app's BASEURL setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /** The bytes of the scan that addRecord files. */
    protected static final byte[] SCAN = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 7};
    protected HospitalServer server;

    @Before
    public void startServer() throws Exception {
        server = HospitalServer.start();
        PrefsHelper.init(RuntimeEnvironment.getApplication());
        PrefsHelper.putString("BASEURL", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points BASEURL at a folder that the stand-in does not serve: every call gets an HTTP 404 with no body. */
    protected void serveErrors() {
        PrefsHelper.putString("BASEURL", server.url() + "none/");
    }

    /** Points BASEURL at a loopback port where nothing listens: every call fails. */
    protected static void goOffline() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        PrefsHelper.putString("BASEURL", "http://127.0.0.1:" + port + "/");
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Launches the activity that the given one started last. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        return launch(intent);
    }

    @SuppressWarnings("unchecked")
    protected static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts and hints of the visible views below the given one. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            out.add(text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** The app's own API on the stand-in (BASEURL), for setup. */
    protected static PatientApi api() {
        return new Retrofit.Builder().baseUrl(PrefsHelper.getString("BASEURL", ""))
                .addConverterFactory(GsonConverterFactory.create()).build().create(PatientApi.class);
    }

    /** Registers a patient on the stand-in through the app's own API, as RegistrationActivity does. */
    protected static void register(String email, String password) throws Exception {
        PatientInfo p = new PatientInfo();
        p.setFirstName("Ada");
        p.setLastName("Okello");
        p.setEmail(email);
        p.setPassword(password);
        p.setMobile("0700000001");
        api().registerPatient(p).execute();
    }

    /** A click, then the posted work runs (ButterKnife's debounce is lifted only by its posted task). */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens LoginActivity, types the email and password and taps login. */
    protected static LoginActivity typeAndLogin(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.met_Email)).setText(email);
        ((TextView) login.findViewById(R.id.editTextValue)).setText(password);
        click(login.findViewById(R.id.btn_Login));
        return login;
    }

    /** Waits until the login is accepted and launches the main screen it opens. */
    protected static MainActivity mainAfter(LoginActivity login) throws Exception {
        idleUntil(login::isFinishing);
        return (MainActivity) launch(nextAppIntent(login));
    }

    /** Registers a patient (password secret1), logs in on LoginActivity and returns the main screen it opens. */
    protected static MainActivity logIn(String email) throws Exception {
        register(email, "secret1");
        return mainAfter(typeAndLogin(email, "secret1"));
    }

    /** The next activity of the app's own that the given one started (Dexter's permission screen skipped), or null. */
    protected static Intent nextAppIntent(Activity from) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().startsWith("com.example.")) {
                return i;
            }
        }
        return null;
    }

    /** Picks a drawer item on the main screen. */
    protected static void pick(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a drawer item and waits until its list shows the given number of rows. */
    protected static RecyclerView rows(Activity main, int item, int listId, int count) throws Exception {
        pick(main, item);
        RecyclerView list = main.findViewById(listId);
        idleUntil(() -> list.getChildCount() == count);
        return list;
    }

    /** Lays the doctor list out tall enough for every row and returns the names shown. */
    protected static List<String> names(RecyclerView list) {
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_doc_name)).getText().toString());
        }
        return out;
    }

    /** Reloads the doctors shown in list through update, searches "ru", then reloads them reordered: the rows follow the new list. */
    protected static void reloadWhileSearching(Activity main, RecyclerView list, BiConsumer<Context, List<DoctorProfile>> update) throws Exception {
        List<DoctorProfile> doctors = api().getDoctors().execute().body().getResponse().getData();
        update.accept(main, doctors);
        idleUntil(() -> true);
        ((SearchView) main.findViewById(R.id.searchviewId)).setQuery("ru", false);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Ruth Achieng"), names(list));

        List<DoctorProfile> reordered = new ArrayList<>(doctors);
        Collections.rotate(reordered, 1);
        update.accept(main, reordered);
        idleUntil(() -> true);
        assertEquals(Arrays.asList("Ruth Achieng", "Grace Nakato", "Samuel Tembo"), names(list));
    }

    /** Taps the chip at that position of a date or serial list, then lets the list rebind. */
    protected static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.date_Id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Uploads SCAN and files a record with it for the logged-in patient, through the app's API. */
    protected static void addRecord(String doctorId, String description) throws Exception {
        RequestBody file = RequestBody.create(MediaType.parse("image/png"), SCAN);
        SubmitRecordRequest record = new SubmitRecordRequest();
        record.setRecordId("");
        record.setDoctorId(doctorId);
        record.setPatientId(PrefsHelper.getString("PATIENTID", ""));
        record.setDescription(description);
        record.setHiddenAttachFile(api().uploadPatientFile(MultipartBody.Part.createFormData("file", "scan.png", file))
                .execute().body().getResponse().getFilePath());
        api().submitDocument(record).execute();
    }
}
