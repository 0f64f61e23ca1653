package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.example.mobilefibre.mbingobaptisthospital.activities.LoginActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.auth.PatientInfo;
import com.example.mobilefibre.mbingobaptisthospital.fragments.DoctorFragment;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.google.gson.JsonObject;
import com.mobilefibre.mbingobaptisthospital.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivityTest extends ServerTestBase {
    private MainActivity main;

    /** A patient registered on the stand-in and logged in through LoginActivity, which opens the main screen. */
    @Before
    public void logIn() throws Exception {
        PatientInfo p = new PatientInfo();
        p.setFirstName("Ada");
        p.setLastName("Okello");
        p.setEmail("ada@mail.com");
        p.setPassword("secret1");
        p.setMobile("0700000001");
        new Retrofit.Builder().baseUrl(PrefsHelper.getString("BASEURL", ""))
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(PatientApi.class).registerPatient(p).execute();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.met_Email)).setText("ada@mail.com");
        ((TextView) login.findViewById(R.id.editTextValue)).setText("secret1");
        login.findViewById(R.id.btn_Login).performClick();
        idleUntil(login::isFinishing);
        main = (MainActivity) launch(nextAppIntent(login));
        idleUntil(() -> listed() > 0); // the dashboard's doctors have arrived
    }

    /** How many rows the list of the screen shown in content_main holds. */
    private int listed() {
        RecyclerView list = main.getSupportFragmentManager().findFragmentById(R.id.content_main).getView().findViewById(R.id.recyclerViewId);
        return list.getAdapter().getItemCount();
    }

    /** The next activity of the app's own that the given one started (Dexter's permission screen skipped), or null. */
    private static Intent nextAppIntent(Activity from) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().startsWith("com.example.")) return i;
        }
        return null;
    }

    private void pick(int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerHeaderShowsThePatient() {
        JsonObject p = server.patient("ada@mail.com");
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(p.get("first_name").getAsString() + " " + p.get("last_name").getAsString(),
                ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_profile_name)).getText().toString());
        assertEquals(p.get("email").getAsString(),
                ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_profile_email)).getText().toString());
    }

    @Test
    public void drawerItemShowsItsScreenAndBackClosesTheDrawer() throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the drawer slides shut as frames are drawn
        View decor = main.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        pick(R.id.doctors);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof DoctorFragment);
        idleUntil(() -> listed() > 0);
        assertEquals("Doctor", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void logOutConfirmedClearsTheCredentialsAndOpensLogin() {
        pick(R.id.log_out);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PrefsHelper.getPreference(main, "shared_preference_main", "pref_email"));
        assertEquals("", PrefsHelper.getPreference(main, "shared_preference_main", "pref_password"));
        assertEquals(LoginActivity.class.getName(), nextAppIntent(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
