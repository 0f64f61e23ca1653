/*
 * Drives the dashboard on the main screen through Robolectric against the test server from
 * ServerTestBase. It waits for the three doctors to load, filters them with the search view, and
 * checks the two ways into AppointmentActivity. A tapped row opens booking with that doctor, while
 * the appointment button opens it with a doctor spinner. Each test builds its own MainActivity, so
 * no list or query state carries over between tests.
 */
package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.mobilefibre.mbingobaptisthospital.activities.AppointmentActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.example.mobilefibre.mbingobaptisthospital.adapter.DoctorSearchAdapter;
import com.mobilefibre.mbingobaptisthospital.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The dashboard's doctor list, its search and its two ways into booking. */
public class DashboardFragmentTest extends ServerTestBase {
    /**
     * The three names in the order the list shows them with no query. The tests compare whole
     * lists, so both order and count matter.
     */
    private static final List<String> ALL = Arrays.asList("Grace Nakato", "Samuel Tembo", "Ruth Achieng");

    @Test
    public void listsSearchesAndBooksWithTappedDoctor() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerViewId);
        // The doctors arrive asynchronously, so the list is read only once it holds three rows.
        // Reading it straight after setup would see an empty adapter.
        idleUntil(() -> list.getAdapter().getItemCount() == ALL.size());
        assertEquals(ALL, names(list));

        SearchView search = main.findViewById(R.id.searchviewId);
        // Of the three names only Ruth Achieng contains "ru", and only when case is ignored, so
        // this also checks that the filter is case-insensitive.
        search.setQuery("RU", false);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Ruth Achieng"), names(list));
        // An empty query must bring back all three rows in their first order, not leave the last
        // filtered list in place.
        search.setQuery("", false);
        idleUntil(() -> list.getAdapter().getItemCount() == ALL.size());
        assertEquals(ALL, names(list));

        search.setQuery("sam", false);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Samuel Tembo"), names(list));
        // Row 0 here is the filtered row, so booking must receive Samuel Tembo rather than Grace
        // Nakato, who is row 0 of the full list.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity booking = next(main);
        assertTrue(booking instanceof AppointmentActivity);
        assertEquals("Samuel Tembo", ((TextView) booking.findViewById(R.id.tv_doc_name)).getText().toString());
        RecyclerView dates = booking.findViewById(R.id.recyclerViewAvailableDatesId);
        idleUntil(() -> dates.getAdapter() != null);
        assertEquals(Arrays.asList("Tue 05 Jan"), texts(dates));
    }

    @Test
    public void buttonOpensBookingWithDoctorPicker() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.appointmentBtnId).performClick();
        Activity booking = next(main);
        assertTrue(booking instanceof AppointmentActivity);
        // Opened from the button, booking starts with no doctor chosen, so the doctor layout stays
        // hidden until textId is tapped.
        assertEquals(View.GONE, booking.findViewById(R.id.layoutId).getVisibility());
        booking.findViewById(R.id.textId).performClick();
        Spinner spinner = booking.findViewById(R.id.doctorSpinnerId);
        idleUntil(() -> spinner.getAdapter() != null);
        assertTrue(spinner.isShown());
        // The spinner preselects the first of the three doctors.
        assertEquals("Grace Nakato", ((TextView) spinner.getSelectedView()).getText().toString());
        assertEquals(ALL.size(), spinner.getCount());
        RecyclerView dates = booking.findViewById(R.id.recyclerViewAvailableDatesId);
        // The dates for the preselected doctor come after the spinner is filled, so the wait is on
        // the exact dates and not just on an adapter being set.
        idleUntil(() -> texts(dates).equals(Arrays.asList("Mon 04 Jan", "Wed 06 Jan")));
    }

    @Test
    public void reloadWhileSearchingShowsTheNewList() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerViewId);
        idleUntil(() -> list.getAdapter().getItemCount() == ALL.size());
        // Hands the dashboard adapter's updateDoctors to the reload check shared with
        // DoctorFragmentTest, which passes its own adapter instead.
        reloadWhileSearching(main, list, ((DoctorSearchAdapter) list.getAdapter())::updateDoctors);
    }
}
