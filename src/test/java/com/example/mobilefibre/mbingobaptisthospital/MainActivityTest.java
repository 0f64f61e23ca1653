/*
 * Tests the main screen for a patient who logged in through LoginActivity. The @Before step waits
 * for the dashboard list, so every test starts with loaded doctors. It checks the drawer header, a
 * drawer item and closing the drawer with back, recreation after leaving the scan screen, and a
 * confirmed log-out. listed reads the list through whichever fragment content_main holds at that
 * moment.
 */
package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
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
import com.example.mobilefibre.mbingobaptisthospital.fragments.DoctorFragment;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.google.gson.JsonObject;
import com.mobilefibre.mbingobaptisthospital.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends ServerTestBase {
    private MainActivity main;

    /** A patient registered on the stand-in and logged in through LoginActivity, which opens the main screen. */
    @Before
    public void loggedIn() throws Exception {
        main = logIn("ada@mail.com");
        idleUntil(() -> listed() > 0); // the dashboard's doctors have arrived
    }

    /** How many rows the list of the screen shown in content_main holds. */
    private int listed() {
        // Lookup goes through the current fragment's view because the dashboard and the doctors
        // screen both use recyclerViewId.
        RecyclerView list = main.getSupportFragmentManager().findFragmentById(R.id.content_main).getView().findViewById(R.id.recyclerViewId);
        return list.getAdapter().getItemCount();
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
        // Opened without animation, so the drawer is fully open before back is pressed. Back must
        // then close it rather than finish the activity.
        drawer.openDrawer(Gravity.START, false);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the drawer slides shut as frames are drawn
        View decor = main.getWindow().getDecorView();
        // A draw pass into a bitmap that is then thrown away lets the closing drawer reach its
        // final state before the check.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        pick(main, R.id.doctors);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof DoctorFragment);
        idleUntil(() -> listed() > 0);
        // Picking the doctors item also sets the toolbar title to "Doctor".
        assertEquals("Doctor", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void recreatedAfterTheScanScreenIsLeftShowsOneDashboard() {
        pick(main, R.id.qrcode_scan);
        launch(nextAppIntent(main)).onBackPressed(); // left without a scan
        // A fresh MainActivity is built and recreated. After recreation it must hold exactly one
        // fragment, the dashboard, and not a restored copy beside a new one.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(1, again.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void logOutConfirmedClearsTheCredentialsAndOpensLogin() {
        pick(main, R.id.log_out);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PrefsHelper.getPreference(main, "shared_preference_main", "pref_email"));
        assertEquals("", PrefsHelper.getPreference(main, "shared_preference_main", "pref_password"));
        assertEquals(LoginActivity.class.getName(), nextAppIntent(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
