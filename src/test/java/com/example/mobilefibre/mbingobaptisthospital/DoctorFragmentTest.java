/*
 * Opens the doctors screen from the drawer and follows one doctor from search to detail screen to
 * booking. It also reuses the shared reload-while-searching check with that screen's adapter.
 * openDoctors holds the order the tests need: build MainActivity, pick the drawer item, then wait
 * until both the fragment and its three rows are in place.
 */
package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.example.mobilefibre.mbingobaptisthospital.activities.AppointmentActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.DoctorInfoActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.example.mobilefibre.mbingobaptisthospital.adapter.DoctorListAdapter;
import com.example.mobilefibre.mbingobaptisthospital.fragments.DoctorFragment;
import com.mobilefibre.mbingobaptisthospital.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The doctors screen lists and searches; a tap shows the doctor; its button books with that doctor. */
public class DoctorFragmentTest extends ServerTestBase {
    @Test
    public void tapShowsDetailsAndButtonBooksWithThatDoctor() throws Exception {
        MainActivity main = openDoctors();
        RecyclerView list = main.findViewById(R.id.recyclerViewId);
        // openDoctors has already waited for three rows, so the names can be read at once.
        assertEquals(Arrays.asList("Grace Nakato", "Samuel Tembo", "Ruth Achieng"), names(list));

        ((SearchView) main.findViewById(R.id.searchviewId)).setQuery("grace", false);
        // The lowercase query "grace" leaves one row, so the match ignores case.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Grace Nakato"), names(list));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity info = next(main);
        assertTrue(info instanceof DoctorInfoActivity);
        // Gathers every text in the detail window. Membership is checked rather than order, so the
        // layout can place the fields anywhere.
        List<String> shown = texts(info.getWindow().getDecorView());
        for (String detail : Arrays.asList("Grace Nakato", "Cardiology", "Consultant", "grace.nakato@hospital.example.org",
                "0700000011", "1975-03-12", "Twenty years of care for heart and blood pressure patients.")) {
            assertTrue(detail + " in " + shown, shown.contains(detail));
        }

        // The button on DoctorInfoActivity must carry the shown doctor on to the booking screen,
        // where its name and dates appear.
        info.findViewById(R.id.appointmentBtnId).performClick();
        Activity booking = next(info);
        assertTrue(booking instanceof AppointmentActivity);
        assertEquals("Grace Nakato", ((TextView) booking.findViewById(R.id.tv_doc_name)).getText().toString());
        RecyclerView dates = booking.findViewById(R.id.recyclerViewAvailableDatesId);
        idleUntil(() -> dates.getAdapter() != null);
        // These are the same two dates the dashboard's picker shows for Grace Nakato.
        assertEquals(Arrays.asList("Mon 04 Jan", "Wed 06 Jan"), texts(dates));
    }

    @Test
    public void reloadWhileSearchingShowsTheNewList() throws Exception {
        MainActivity main = openDoctors();
        RecyclerView list = main.findViewById(R.id.recyclerViewId);
        reloadWhileSearching(main, list, ((DoctorListAdapter) list.getAdapter())::updateDoctors);
    }

    /** The main screen with the drawer's doctors screen open and its three doctors loaded. */
    private static MainActivity openDoctors() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(main, R.id.doctors);
        // Both the fragment swap and the loading are asynchronous, so both are awaited. A row
        // count alone could be met by the dashboard, whose list shares recyclerViewId and also
        // holds three doctors.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof DoctorFragment
                && ((RecyclerView) main.findViewById(R.id.recyclerViewId)).getAdapter().getItemCount() == 3);
        return main;
    }
}
