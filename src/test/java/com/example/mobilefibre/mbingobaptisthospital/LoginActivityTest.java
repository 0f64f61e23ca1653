/*
 * Drives LoginActivity against the test server. It checks a successful login, an accepted unusual
 * address, a refused password, field checks that stop before any request, the no-network dialog
 * and the registration link. A successful login stores the server's patient fields in PrefsHelper,
 * starts MainActivity and finishes the login screen.
 */
package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.mobilefibre.mbingobaptisthospital.activities.LoginActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.RegistrationActivity;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.google.gson.JsonObject;
import com.mobilefibre.mbingobaptisthospital.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTestBase {

    @Test
    public void loginStoresTheProfileAndOpensMain() throws Exception {
        register("ada@mail.com", "secret1");
        LoginActivity login = typeAndLogin("ada@mail.com", "secret1");
        // Login finishes itself after starting MainActivity, so waiting for isFinishing means the
        // whole exchange is done.
        idleUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextAppIntent(login).getComponent().getClassName());
        JsonObject patient = server.patient("ada@mail.com");
        // Each stored value must match the server's own patient record, not the typed input.
        assertEquals(patient.get("first_name").getAsString(), PrefsHelper.getString("FIRSTNAME", ""));
        assertEquals(patient.get("email").getAsString(), PrefsHelper.getString("EMAIL", ""));
        assertEquals(patient.get("patient_id").getAsString(), PrefsHelper.getString("PATIENTID", ""));
    }

    @Test
    public void addressWithSubdomainDigitHyphenAndCapitalsLogsIn() throws Exception {
        // The address mixes capitals, a hyphen, a digit and a subdomain, and must pass the email
        // check.
        logIn("Ada@ward-2.Clinic.example.com");
    }

    @Test
    public void wrongPasswordShowsTheRefusal() throws Exception {
        register("ada@mail.com", "secret1");
        LoginActivity login = typeAndLogin("ada@mail.com", "wrong");
        String refusal = login.getString(R.string.alert_fail_to_login);
        idleUntil(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        // A refused login keeps the screen open and starts nothing.
        assertTrue(!login.isFinishing() && nextAppIntent(login) == null);
    }

    @Test
    public void fieldsAreCheckedBeforeTheServerIsAsked() {
        // Each case holds email, password and the name of the expected string resource. The
        // fourth, "ada@mail", has no dot after the @ and must be rejected as a format error.
        String[][] cases = {{"", "", "alert_enter_email_and_password"}, {"", "secret1", "alert_enter_email"},
                {"ada@mail.com", "", "alert_enter_password"}, {"ada@mail", "secret1", "wrong_email_format"}};
        for (String[] c : cases) {
            LoginActivity login = typeAndLogin(c[0], c[1]);
            // The resource is looked up by name, so the cases can stay as plain strings.
            int id = login.getResources().getIdentifier(c[2], "string", login.getPackageName());
            assertEquals(login.getString(id), ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog()); // no progress: nothing was sent
        }
    }

    @Test
    public void noNetworkShowsTheWifiDialog() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a disconnected wifi network as the active one, so login must show the no-network
        // dialog instead of sending anything.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        LoginActivity login = typeAndLogin("ada@mail.com", "secret1");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(login.getString(R.string.title_no_network)));
    }

    @Test
    public void registerLinkOpensRegistration() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The link must open RegistrationActivity.
        click(login.findViewById(R.id.tv_Reg));
        assertEquals(RegistrationActivity.class.getName(), nextAppIntent(login).getComponent().getClassName());
    }
}
