package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.mobilefibre.mbingobaptisthospital.activities.LoginActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.RegistrationActivity;
import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.auth.PatientInfo;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.google.gson.JsonObject;
import com.mobilefibre.mbingobaptisthospital.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivityTest extends ServerTestBase {

    /** Registers a patient on the stand-in through the app's own API, as RegistrationActivity does. */
    private static void register(String email, String password) throws Exception {
        PatientInfo p = new PatientInfo();
        p.setFirstName("Ada");
        p.setLastName("Okello");
        p.setEmail(email);
        p.setPassword(password);
        p.setMobile("0700000001");
        new Retrofit.Builder().baseUrl(PrefsHelper.getString("BASEURL", ""))
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(PatientApi.class).registerPatient(p).execute();
    }

    /** The next activity of the app's own that the given one started (Dexter's permission screen skipped), or null. */
    private static Intent nextAppIntent(Activity from) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().startsWith("com.example.")) return i;
        }
        return null;
    }

    /** A click, then the posted work runs (ButterKnife's debounce is lifted only by its posted task). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LoginActivity typeAndLogin(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.met_Email)).setText(email);
        ((TextView) login.findViewById(R.id.editTextValue)).setText(password);
        click(login.findViewById(R.id.btn_Login));
        return login;
    }

    @Test
    public void loginStoresTheProfileAndOpensMain() throws Exception {
        register("ada@mail.com", "secret1");
        LoginActivity login = typeAndLogin("ada@mail.com", "secret1");
        idleUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextAppIntent(login).getComponent().getClassName());
        JsonObject patient = server.patient("ada@mail.com");
        assertEquals(patient.get("first_name").getAsString(), PrefsHelper.getString("FIRSTNAME", ""));
        assertEquals(patient.get("email").getAsString(), PrefsHelper.getString("EMAIL", ""));
        assertEquals(patient.get("patient_id").getAsString(), PrefsHelper.getString("PATIENTID", ""));
    }

    @Test
    public void wrongPasswordShowsTheRefusal() throws Exception {
        register("ada@mail.com", "secret1");
        LoginActivity login = typeAndLogin("ada@mail.com", "wrong");
        String refusal = login.getString(R.string.alert_fail_to_login);
        idleUntil(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.isFinishing() && nextAppIntent(login) == null);
    }

    @Test
    public void fieldsAreCheckedBeforeTheServerIsAsked() {
        String[][] cases = {{"", "", "alert_enter_email_and_password"}, {"", "secret1", "alert_enter_email"},
                {"ada@mail.com", "", "alert_enter_password"}, {"ada@mail", "secret1", "wrong_email_format"}};
        for (String[] c : cases) {
            LoginActivity login = typeAndLogin(c[0], c[1]);
            int id = login.getResources().getIdentifier(c[2], "string", login.getPackageName());
            assertEquals(login.getString(id), ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog()); // no progress: nothing was sent
        }
    }

    @Test
    public void noNetworkShowsTheWifiDialog() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        LoginActivity login = typeAndLogin("ada@mail.com", "secret1");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(login.getString(R.string.title_no_network)));
    }

    @Test
    public void registerLinkOpensRegistration() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_Reg));
        assertEquals(RegistrationActivity.class.getName(), nextAppIntent(login).getComponent().getClassName());
    }
}
