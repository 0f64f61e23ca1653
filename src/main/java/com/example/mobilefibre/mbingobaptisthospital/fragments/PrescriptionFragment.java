/*
 * Shows the stored patient's prescriptions in a RecyclerView. onCreateView initialises
 * PrefsHelper, reads the stored base URL and patient id, builds the Retrofit client and then calls
 * loadPrescriptions. When a network is available, loadPrescriptions shows a progress dialog and
 * enqueues getPrescriptions asynchronously. The callback closes the dialog first and touches the
 * UI only while the fragment is still attached. Without a network, a dialog offers to open Wi-Fi
 * settings instead.
 */
package com.example.mobilefibre.mbingobaptisthospital.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;

import com.example.mobilefibre.mbingobaptisthospital.adapter.PrescriptionAdapter;
import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.appointment.AppointmentItem;
import com.example.mobilefibre.mbingobaptisthospital.appointment.AppointmentResponse;
import com.example.mobilefibre.mbingobaptisthospital.utils.DialogUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.NetworkUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.mobilefibre.mbingobaptisthospital.R;

public class PrescriptionFragment extends Fragment {
    RecyclerView recyclerView;
    private PatientApi patientApi;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view=inflater.inflate(R.layout.fragment_prescriptions,container,false);
        // Must run before the getString reads below, because they depend on the initialised
        // preferences.
        PrefsHelper.init(getContext());
       recyclerView=view.findViewById(R.id.recyclerViewPrescriptionId);
       recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity().getApplicationContext()));
        // Retrofit client built from the stored base URL with the Gson converter
        patientApi = new Retrofit.Builder().baseUrl(PrefsHelper.getString("BASEURL","")).addConverterFactory(GsonConverterFactory.create()).build().create(PatientApi.class);
       // If no id is stored, the request is still sent, carrying an empty id.
       String patientID=PrefsHelper.getString("PATIENTID","");
        loadPrescriptions(patientID);
        return view;
    }

    /**
     * Builds an AppointmentItem with only the patient id set and posts it as the query body. The
     * list is filled only on an "Ok" reply.
     */
    private void loadPrescriptions(String patientID) {
        AppointmentItem request = new AppointmentItem();
        request.setPatientId(patientID);
        if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {

            // Shown before enqueueing. Both callback paths dismiss it, so the dialog cannot stay
            // open after a reply or a failure.
            DialogUtils.showProgress(this.getActivity(), "Patient Document", "Loading ... Please wait...");
            patientApi.getPrescriptions(request).enqueue(new Callback<AppointmentResponse>() {

                @Override
                public void onResponse(Call<AppointmentResponse> call, Response<AppointmentResponse> response) {
                   DialogUtils.dismissProgress();
                    // The reply can arrive after the fragment is detached, when getActivity would
                    // be null. The dialog was already dismissed above, so returning here leaves
                    // nothing open.
                    if (!isAdded()) {
                        return;
                    }
                    // Retrofit gives a null body for non-2xx replies, and any missing nested level
                    // also ends up here. All of these are treated as a connection problem rather
                    // than crashing on the chained getters.
                    if (response.body() == null || response.body().getResponse() == null || response.body().getResponse().getSuccess() == null) {
                        Toast.makeText(getActivity(), "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the exact, case-sensitive string "Ok" counts as success. Any other
                    // value, such as "ok" or "Error", shows the empty-list message.
                    if (response.body().getResponse().getSuccess().equals("Ok")) {
                        try {
                            List<AppointmentItem> patientPrescriptions = response.body().getResponse().getData();
                            // A new adapter replaces any previous one on each load, so the list
                            // always reflects the latest reply.
                            recyclerView.setAdapter(new PrescriptionAdapter(getActivity().getApplicationContext(), patientPrescriptions));

                        } catch (Exception e) {

                        }
                    } else {
                        Toast.makeText(getActivity(), "No Prescriptions Available", Toast.LENGTH_SHORT).show();
                    }
                }


                @Override
                public void onFailure(Call<AppointmentResponse> call, Throwable t) {
                    DialogUtils.dismissProgress();
                    Log.d("aaa", "onFailure: ");
                    // Network errors and unparseable bodies both land here. The toast is skipped
                    // if the fragment is gone, for the same reason as in onResponse.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            showNoNetworkDialog();
        }
    }




    /**
     * Built from the fragment's context. The positive button leads to Wi-Fi settings, while Cancel
     * just closes the dialog.
     */
    private void showNoNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        String title = getString(R.string.title_no_network);
        builder.setMessage(getString(R.string.msg_no_network_available)).setTitle(title).

              setPositiveButton(R.string.ok,
                        (dialog, which) -> {

                            openWifiSettings(dialog, which);

                        }).

              setNegativeButton("Cancel",
                        (dialog, id) -> {
                            cancelDialog(dialog, id);
                        });
        builder.create().show();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }


    /**
     * Starts the system Wi-Fi screen and then dismisses the dialog. Prescriptions are not reloaded
     * automatically when the user returns.
     */
    private void openWifiSettings(DialogInterface dialog, int which) {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

        dialog.dismiss();
    }



}
