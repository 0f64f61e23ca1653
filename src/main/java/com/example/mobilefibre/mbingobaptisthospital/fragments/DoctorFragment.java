/*
 * Shows the doctor list with a search box, much like the dashboard but without the appointment
 * button. onCreateView attaches an empty DoctorListAdapter, builds a Retrofit client from the
 * BASEURL preference and starts the doctor request. The reply's data is handed to the adapter
 * through updateDoctors. Search text is sent to the adapter's filter on every change and on
 * submit. Any load failure is dropped silently, so the list stays empty.
 */
package com.example.mobilefibre.mbingobaptisthospital.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.mobilefibre.mbingobaptisthospital.adapter.DoctorListAdapter;
import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.profile.DoctorProfile;
import com.example.mobilefibre.mbingobaptisthospital.profile.ProfileResponse;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.mobilefibre.mbingobaptisthospital.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DoctorFragment extends Fragment {

    /**
     * Retrofit client built in onCreateView; loadDoctors needs it to exist.
     */
    private PatientApi apiService;

    RecyclerView recyclerView;
    DoctorListAdapter adapter;
    /**
     * Starts empty and is replaced by the server's list on a successful reply.
     */
    List<DoctorProfile> doctors;
    private SearchView searchView;


    public DoctorFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctor, container, false);
        // PrefsHelper must be initialised before the BASEURL read below.
        PrefsHelper.init(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewId);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        // The adapter is attached before data exists, so the list is empty until the reply
        // arrives.
        adapter = new DoctorListAdapter();
        recyclerView.setAdapter(adapter);
        doctors = new ArrayList<>();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PrefsHelper.getString("BASEURL", ""))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(PatientApi.class);
        loadDoctors();

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) view.findViewById(R.id.searchviewId);
        // The searchable configuration comes from the host activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Removes the default width cap so the search view can fill its row.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Override the onQueryTextSubmit method which is call
            // when submit query is searched
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Submit filters the same way as typing, so pressing search on already-typed text
                // changes nothing.
                adapter.getFilter().filter(query);
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            // This method is overridden to filter the adapter
            // according to a search query when the user is
            // typing search
            @Override
            public boolean onQueryTextChange(String newText)
            {
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        return view;
    }

    /**
     * A null body or missing nested data throws inside the try block and is swallowed, and
     * onFailure does nothing, so a failed load leaves the list empty with no message.
     */
    private void loadDoctors() {
        apiService.getDoctors().enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                try {
                    doctors = response.body().getResponse().getData();
                    // The application context is handed to the adapter, not the activity.
                    adapter.updateDoctors(getActivity().getApplicationContext(), doctors);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {

            }
        });

    }


}
