/*
 * Registers a patient through the API, logs in, opens the edit-profile screen from the drawer and
 * submits the form. It covers a successful address change, the spinner and empty-field checks that
 * block an update, and a new photo followed by an error reply. A successful update is seen in
 * three places: on the server, in PrefsHelper, and as a started MainActivity. submit advances the
 * clock past the update's 5 s wait.
 */
package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.example.mobilefibre.mbingobaptisthospital.auth.PatientInfo;
import com.example.mobilefibre.mbingobaptisthospital.fragments.EditProfileFragment;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.mobilefibre.mbingobaptisthospital.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class EditProfileFragmentTest extends ServerTestBase {
    /**
     * The address openProfile registers with, and the one the server's patient record is looked up
     * by.
     */
    private static final String EMAIL = "ann@example.com";

    @Test
    public void changedAddressIsStoredOnServerAndInSettings() throws Exception {
        Fragment profile = openProfile();
        View form = profile.getView();
        // The form is filled from the logged-in patient's profile, including both spinners.
        assertEquals("Ann", text(form, R.id.met_first_name));
        assertEquals("Old Road 1", text(form, R.id.met_address));
        assertEquals("O+", ((Spinner) form.findViewById(R.id.sp_blood_group)).getSelectedItem());
        assertEquals("Female", ((Spinner) form.findViewById(R.id.sp_gender)).getSelectedItem());

        type(form, R.id.met_address, "New Street 9");
        // The password field is required for every update, so each test fills it in.
        type(form, R.id.met_reg_password, "secret1");
        submit(form);
        Intent[] started = new Intent[1];
        // A one-slot array lets the lambda keep the intent it found while polling.
        idleUntil(() -> (started[0] = nextAppIntent(profile.getActivity())) != null);

        assertEquals("New Street 9", server.patient(EMAIL).get("address").getAsString());
        assertEquals("New Street 9", PrefsHelper.getString("ADDRESS", ""));
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void selectOneSpinnersAndEmptyFieldsBlockTheUpdate() throws Exception {
        Fragment profile = openProfile();
        View form = profile.getView();
        Spinner blood = form.findViewById(R.id.sp_blood_group);
        Spinner gender = form.findViewById(R.id.sp_gender);
        type(form, R.id.met_reg_password, "secret1");
        type(form, R.id.met_address, "New Street 9");

        // Position 0 is the spinner's prompt entry. The error is set on the spinner's selected
        // child view, not on the spinner itself.
        blood.setSelection(0);
        submit(form);
        assertEquals("Select your blood group", ((TextView) blood.getChildAt(0)).getError().toString());

        // Restoring a valid blood group lets the next submit get as far as the gender check.
        blood.setSelection(1);
        gender.setSelection(0);
        submit(form);
        assertEquals("Select your gender", ((TextView) gender.getChildAt(0)).getError().toString());

        gender.setSelection(1);
        // fields and errors are parallel arrays, so entry i of one goes with entry i of the other.
        // Reordering only one of them breaks the loop below.
        int[] fields = {R.id.met_first_name, R.id.met_last_name, R.id.met_reg_email, R.id.met_reg_password,
                R.id.met_mobile_number, R.id.met_dob, R.id.met_address};
        for (int id : fields) {
            type(form, id, "");
        }
        submit(form);
        String[] errors = {"Enter your first name", "Enter your last name", "Enter a valid email address",
                "Enter your password", "Enter your mobile number", "Select your date of birth", "Enter your address"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(errors[i], ((TextView) form.findViewById(fields[i])).getError().toString());
        }

        // Blocked updates leave the address unchanged on both the server and in settings, and
        // start no activity.
        assertEquals("Old Road 1", server.patient(EMAIL).get("address").getAsString());
        assertEquals("Old Road 1", PrefsHelper.getString("ADDRESS", ""));
        assertNull(nextAppIntent(profile.getActivity()));
    }

    @Test
    public void newPhotoIsLinkedAndAnErrorReplyIsReported() throws Exception {
        Fragment profile = openProfile();
        View form = profile.getView();
        // The new address has a digit and a hyphen in its domain and must pass validation. The
        // patient is then looked up on the server by that new address.
        type(form, R.id.met_reg_email, "ann.lee@mail-2.hospital.ug");
        type(form, R.id.met_reg_password, "secret1");
        File photo = new File(profile.getContext().getCacheDir(), "me.jpg");
        // Writes a real 8x8 JPEG so the upload sends actual image bytes.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the photo as if a picker had returned it under request code 12.
        profile.onActivityResult(12, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        form.findViewById(R.id.btn_update).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6)); // the upload's reply comes after 6 s
        idleUntil(() -> nextAppIntent(profile.getActivity()) != null);
        String picture = server.patient("ann.lee@mail-2.hospital.ug").get("picture").getAsString();
        // The stored picture path must start with "uploads/" and point to an existing file.
        assertTrue(picture, picture.startsWith("uploads/") && server.file(picture).isFile());
        assertEquals(picture, PrefsHelper.getString("IMAGE", ""));

        // With errors served, the same form must end in the connection toast.
        serveErrors();
        submit(form);
        idleUntil(() -> "Check your connection!!!!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers a patient, logs in through LoginActivity and picks the drawer's profile item. */
    private Fragment openProfile() throws Exception {
        PatientInfo p = new PatientInfo();
        p.setFirstName("Ann");
        p.setLastName("Lee");
        p.setEmail(EMAIL);
        p.setPassword("secret1");
        p.setMobile("0711000000");
        p.setBloodGroup("O+");
        p.setSex("Female");
        p.setDateOfBirth("5/3/1990");
        p.setAddress("Old Road 1");
        // execute sends the registration synchronously, so the patient exists before the login
        // starts.
        api().registerPatient(p).execute();
        MainActivity main = mainAfter(typeAndLogin(EMAIL, "secret1"));
        pick(main, R.id.edit_profile);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(shown instanceof EditProfileFragment);
        return shown;
    }

    /** Clicks update and lets the code's 5 s wait (taken when no photo is picked) pass. */
    private static void submit(View form) {
        form.findViewById(R.id.btn_update).performClick();
        // Advancing 6 s gives one second more than the 5 s wait, so the delayed step has run
        // before anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    private static String text(View root, int id) {
        return ((EditText) root.findViewById(id)).getText().toString();
    }
}
