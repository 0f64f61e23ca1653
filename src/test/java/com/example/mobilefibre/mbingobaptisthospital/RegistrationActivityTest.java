/*
 * Tests RegistrationActivity against the server. fillAndSave builds the form, types six values
 * into its fields and taps save. On success the activity finishes; on failure it shows toasts or
 * field errors and stays open. The tests check what the server stored, that the saved login
 * response keeps the last name but not the password, and that each invalid field stops the request
 * before any progress dialog appears. Failing requests and an already registered email are covered
 * too.
 */
package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.mobilefibre.mbingobaptisthospital.activities.RegistrationActivity;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.google.gson.JsonObject;
import com.mobilefibre.mbingobaptisthospital.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationActivityTest extends ServerTestBase {
    /**
     * Order sets the meaning of each value: index 3 is the password and index 4 its confirmation.
     * Fewer than six values would throw on indexing.
     */
    private static final int[] FIELDS = {R.id.met_first_name, R.id.met_last_name, R.id.met_reg_email,
            R.id.met_reg_password, R.id.met_confirm_password, R.id.met_mobile_number};

    /** Opens the form, types the values into its fields (in FIELDS order) and saves. */
    private static RegistrationActivity fillAndSave(String... values) {
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        for (int i = 0; i < FIELDS.length; i++) {
            ((TextView) reg.findViewById(FIELDS[i])).setText(values[i]);
        }
        reg.findViewById(R.id.btn_save).performClick();
        return reg;
    }

    @Test
    public void newPatientIsCreatedOnTheServer() throws Exception {
        RegistrationActivity reg = fillAndSave("Ada", "Okello", "ada@mail.com", "secret1", "secret1", "0700000001");
        // Finishing is the success signal, and the server must then hold the patient.
        idleUntil(reg::isFinishing);
        JsonObject p = server.patient("ada@mail.com");
        assertEquals("Ada", p.get("first_name").getAsString());
        assertEquals("Okello", p.get("last_name").getAsString());
        assertEquals("0700000001", p.get("mobile").getAsString());
        // A login through the API with the chosen password proves the server stored it.
        assertEquals("Ok", api().login("ada@mail.com", "secret1", "key").execute().body().getResult().getStatus());
        String stored = PrefsHelper.getPreference(reg, "shared_preference_main", "login_response_object");
        // The stored text is also the failure message, showing what was saved.
        assertTrue(stored, stored.contains("Okello") && !stored.contains("secret1"));
        // An email with capitals, a hyphen and several dots must be accepted as well.
        idleUntil(fillAndSave("Bea", "Achieng", "Bea@ward-2.Clinic.example.com", "secret2", "secret2", "0700000002")::isFinishing);
    }

    @Test
    public void failedRequestIsReportedAndTheFormStays() throws Exception {
        serveErrors();
        RegistrationActivity reg = fillAndSave("Ada", "Okello", "ada@mail.com", "secret1", "secret1", "0700000001");
        // A 404 reply gives the first toast, and then an unreachable server gives the second.
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        goOffline();
        fillAndSave("Ada", "Okello", "ada@mail.com", "secret1", "secret1", "0700000001");
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Check your connection!!!!", ShadowToast.getTextOfLatestToast());
        // The first form stays open after its failed request.
        assertFalse(reg.isFinishing());
    }

    @Test
    public void eachFieldIsCheckedAndNothingIsSent() {
        String[] valid = {"Ada", "Okello", "ada@mail.com", "secret1", "secret1", "0700000001"};
        // per case: the field to change, its value, the error expected on it (0: any error)
        Object[][] cases = {{0, "", 0}, {1, "", R.string.enter_your_last_name}, {2, "", 0}, {3, "", 0}, {5, "", 0},
                {2, "ada@mail", R.string.valid_email_message}, {4, "secret2", 0}};
        // Each case starts from a copy of the valid values and changes one field. For example, {4,
        // "secret2", 0} makes the confirmation differ from "secret1" and expects some error on it.
        for (Object[] c : cases) {
            String[] values = valid.clone();
            values[(int) c[0]] = (String) c[1];
            RegistrationActivity reg = fillAndSave(values);
            // The error is read from the same field the case changed.
            CharSequence error = ((TextView) reg.findViewById(FIELDS[(int) c[0]])).getError();
            assertNotNull("no error on field " + c[0], error);
            // Zero means only the presence of an error is checked.
            if ((int) c[2] != 0) {
                assertEquals(reg.getString((int) c[2]), error.toString());
            }
            assertFalse(reg.isFinishing());
            assertNull(ShadowDialog.getLatestDialog()); // no progress: no request was made
        }
        // Neither the valid email nor the malformed one reached the server.
        assertNull(server.patient("ada@mail.com"));
        assertNull(server.patient("ada@mail"));
    }

    @Test
    public void alreadyRegisteredEmailIsRefused() throws Exception {
        // The first registration succeeds.
        idleUntil(fillAndSave("Ada", "Okello", "ada@mail.com", "secret1", "secret1", "0700000001")::isFinishing);
        // Same email with every other value different.
        RegistrationActivity again = fillAndSave("Bea", "Achieng", "ada@mail.com", "secret2", "secret2", "0700000002");
        // Waits until at least two toasts have been shown in this test.
        idleUntil(() -> ShadowToast.shownToastCount() > 1);
        assertFalse(again.isFinishing());
        assertEquals("Check your connection!!!!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress does not stay up
        // The refused request did not overwrite the first patient.
        assertEquals("Ada", server.patient("ada@mail.com").get("first_name").getAsString());
    }
}
