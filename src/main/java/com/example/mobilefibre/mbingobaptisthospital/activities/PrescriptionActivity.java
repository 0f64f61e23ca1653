/*
 * Shows one prescription as a document inside a WebView. onCreate reads the record id from the
 * intent's "ID" extra and the patient id from prefs, builds the client for the stored base URL,
 * and calls loadPrescription. loadPrescription asks the server for the file's path, appends that
 * path to the base URL, and loads an iframe that points Google's online document viewer at the
 * resulting address.
 */
package com.example.mobilefibre.mbingobaptisthospital.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.result.ResultResponse;
import com.example.mobilefibre.mbingobaptisthospital.utils.DialogUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.mobilefibre.mbingobaptisthospital.R;

public class PrescriptionActivity extends AppCompatActivity {
    WebView webView;
    String patientId, docId;
    PatientApi apiService;
    TextView backButton;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //set notification bar color
        window.setStatusBarColor(Color.parseColor("#0d8f83"));

        webView = findViewById(R.id.webView1);

        PrefsHelper.init(this);
        patientId = PrefsHelper.getString("PATIENTID", "");

        docId = getIntent().getStringExtra("ID");

        // Must be built before loadPrescription, which uses it straight away.
        apiService = new Retrofit.Builder()
                .baseUrl(PrefsHelper.getString("BASEURL", ""))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PatientApi.class);
        loadPrescription();

        backButton = findViewById(R.id.backId);
        backButton.setOnClickListener(this::onBackClicked);

    }

    private void onBackClicked(View view) {
        onBackPressed();
    }


    private void loadPrescription() {

        // Closed on a null body, on failure, or once the page has been handed to the WebView.
        DialogUtils.showProgress(this, "Prescription", "Loading ... Please wait...");

        // The third argument is sent as an empty string.
        apiService.getPdfPrescription(docId, patientId, "").enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {

                // A reply without a body, such as one with an HTTP error status, is treated like a
                // lost connection.
                if (response.body() == null) {
                    DialogUtils.dismissProgress();
                    Toast.makeText(PrescriptionActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d("zzz", "onResponse: "+response.body().getResponse().getValue());
                String googleDocViewer = "http://docs.google.com/gview?embedded=true&url=";

                String fileUrl = "";

                try {
                    // The reply's value is a path relative to the base URL; for example, base "B/"
                    // and value "rx/1.pdf" give "B/rx/1.pdf", which is placed after the viewer's
                    // url= parameter.
                    fileUrl = PrefsHelper.getString("BASEURL", "") + response.body().getResponse().getValue();
                    String pdf =
                            "<iframe src='"+googleDocViewer+fileUrl+"' width='100%' height='100%' style='border: none;'></iframe>";

                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setAllowFileAccess(true);
                    // loadData takes the HTML itself; the iframe then fetches the viewer page.
                    webView.loadData(pdf, "text/html", "UTF-8");
                    DialogUtils.dismissProgress();
                } catch (Exception e) {                }

            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {

                Log.d("aaa", "onFailure: "+t.getLocalizedMessage());
                DialogUtils.dismissProgress();
                Toast.makeText(PrescriptionActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();
            }
        });


    }
}
