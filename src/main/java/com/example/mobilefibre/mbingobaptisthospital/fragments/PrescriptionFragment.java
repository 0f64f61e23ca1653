package com.example.mobilefibre.mbingobaptisthospital.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import c.b_2;
import c.d;
import c.r;
import c.s;

import java.util.List;

import com.example.mobilefibre.mbingobaptisthospital.adapter.PrescriptionAdapter;
import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.appointment.AppointmentItem;
import com.example.mobilefibre.mbingobaptisthospital.appointment.AppointmentResponse;
import com.example.mobilefibre.mbingobaptisthospital.utils.DialogUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.NetworkUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.mobilefibre.mbingobaptisthospital.R;

public class PrescriptionFragment  extends android.support.v4.app.g {
    RecyclerView recyclerView;
    private PatientApi patientApi;
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view=inflater.inflate(R.layout.fragment_prescriptions,container,false);
        PrefsHelper.init(k());
       recyclerView=view.findViewById(R.id.recyclerViewPrescriptionId);
       recyclerView.setLayoutManager(new LinearLayoutManager(this.m().getApplicationContext()));
        // Retrofit client built from the stored base URL with the Gson converter
        patientApi = new s.a_2().a(PrefsHelper.getString("BASEURL","")).a(c.a.a.a_2.a()).a().a(PatientApi.class);
       String patientID=PrefsHelper.getString("PATIENTID","");
        loadPrescriptions(patientID);
        return view;
    }

    private void loadPrescriptions(String patientID) {
        AppointmentItem request = new AppointmentItem();
        request.setPatientId(patientID);
        if (NetworkUtils.isNetworkAvailable(m().getApplicationContext())) {

            DialogUtils.showProgressDialog(this.m(), "Patient Document", "Loading ... Please wait...");
            patientApi.getPrescriptions(request).a(new d<AppointmentResponse>() {

                @Override // c.d
                public void a(b_2<AppointmentResponse> call, r<AppointmentResponse> response) {
                   DialogUtils.dismissProgressDialog();
                    if (response.d().getResponse().getSuccess().equals("Ok")) {
                        try {
                            List<AppointmentItem> patientPrescriptions = response.d().getResponse().getData();
                            recyclerView.setAdapter(new PrescriptionAdapter(m().getApplicationContext(), patientPrescriptions));

                        } catch (Exception e) {

                        }
                    } else {
                        Toast.makeText(m(), "No Prescriptions Available", Toast.LENGTH_SHORT).show();
                    }
                }


                @Override // c.d
                public void a(b_2<AppointmentResponse> call, Throwable t) {
                    DialogUtils.dismissProgressDialog();
                    Log.d("aaa", "onFailure: ");
                }
            });
        } else {
            showNoNetworkDialog();
        }
    }




    private void showNoNetworkDialog() {
        android.support.v7.app.d.a_2 builder = new android.support.v7.app.d.a_2(k());

        String str = a(R.string.title_no_network);
        builder.b(a(R.string.msg_no_network_available)).a(str).

              a(R.string.ok,
                        (dialog, which) -> {

                            this.openWifiSettings(dialog, which);

                        }).

              a("Cancel",
                        (dialog, id) -> {
                            this.cancelDialog(dialog, id);
                        });
        builder.b().show();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }


    private void openWifiSettings(DialogInterface dialog, int which) {
        a(new Intent("android.settings.WIFI_SETTINGS"));

        dialog.dismiss();
    }



}
