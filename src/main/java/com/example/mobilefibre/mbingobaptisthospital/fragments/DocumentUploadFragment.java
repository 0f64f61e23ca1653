/*
 * Lets the patient pick a file, uploads it at once, choose a doctor, and then submit a record that
 * links the uploaded path to that doctor, the stored patient id and a description. The chosen
 * doctor is passed only through the "DOCTORIDS" preference, which is cleared when the view is
 * created and checked before submitting. uploadedPath and submitPending tie the asynchronous
 * upload reply to the upload button, so the record is submitted once, by whichever of the two
 * comes last. The order of steps is: tap the prompt to load doctors, browse (with a storage
 * permission request on newer systems), pick a file (request 12), let the upload run, then tap
 * upload. A successful submission opens MainActivity and finishes the current activity.
 */
package com.example.mobilefibre.mbingobaptisthospital.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.example.mobilefibre.mbingobaptisthospital.adapter.DoctorSpinnerAdapter;
import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.profile.DoctorProfile;
import com.example.mobilefibre.mbingobaptisthospital.profile.ProfileResponse;
import com.example.mobilefibre.mbingobaptisthospital.status.StatusResponse;
import com.example.mobilefibre.mbingobaptisthospital.submit.SubmitRecordRequest;
import com.example.mobilefibre.mbingobaptisthospital.upload.UploadResponse;
import com.example.mobilefibre.mbingobaptisthospital.utils.DialogUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.FileUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.NetworkUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.example.mobilefibre.mbingobaptisthospital.utils.ToastUtils;
import com.mobilefibre.mbingobaptisthospital.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dmax.dialog.SpotsDialog;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DocumentUploadFragment extends Fragment implements AdapterView.OnItemSelectedListener{

    Spinner doctorSpinner;
    private PatientApi apiService;
    List<DoctorProfile> doctors;
    TextView selectPrompt,filePathText;
    /**
     * Null until an upload reply gives a path, and reset to null at each new pick, so a non-null
     * value always belongs to the file picked last.
     */
    private String uploadedPath;
    /** Set when upload is tapped before the upload's reply, so that reply submits the record. */
    private boolean submitPending;
    Button btnbrowse,uploadButton;
    LinearLayout uploadLayout;
    private File selectedFile;
    String description;
    TextInputEditText descriptionInput;
    /**
     * Static, so it is shared by every instance of this fragment; each onCreateView replaces it
     * with a dialog bound to the new context.
     */
    static SpotsDialog progressDialog;


@Override
public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                         final Bundle savedInstanceState) {
final View rootView = inflater.inflate(R.layout.fragment_file_upload, container, false);

    PrefsHelper.init(getContext());
    doctorSpinner=(Spinner)rootView.findViewById(R.id.doctorSpinnerId);
    doctorSpinner.setOnItemSelectedListener(this);
    selectPrompt=(TextView)rootView.findViewById(R.id.textId);
    // Clearing the doctor id here means onUploadClick refuses to submit until a doctor is picked
    // in this view.
    PrefsHelper.putString("DOCTORIDS","");
    apiService = new Retrofit.Builder()
            .baseUrl(PrefsHelper.getString("BASEURL",""))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PatientApi.class);
    doctors = new ArrayList<>();

    uploadLayout = (LinearLayout)rootView.findViewById(R.id.layoutId2);
    // The doctor list is fetched only when the prompt is tapped, not when the view is created.
    selectPrompt.setOnClickListener(v -> onSelectClick(v));
    progressDialog = new SpotsDialog(getContext(),R.style.Custom);
    btnbrowse = (Button)rootView.findViewById(R.id.btn_browse);
    uploadButton = (Button)rootView.findViewById(R.id.btn_Upload);
    filePathText=(TextView)rootView.findViewById(R.id.tv_filePath);
    descriptionInput=(TextInputEditText)rootView.findViewById(R.id.descriptionId);
    btnbrowse.setOnClickListener(v -> onBrowseClick(v));
    uploadButton.setOnClickListener(v -> onUploadClick(v));

    return rootView;
}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 12 is the request code used in openFilePicker. A cancelled pick returns a result other
        // than RESULT_OK and changes nothing.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            selectedFile = FileUtils.getFile(getContext(), data.getData());

            if(selectedFile != null){
                this.filePathText.setText(selectedFile.getName());
                // Only a file picked just now is uploaded, and the path of an earlier file is dropped.
                uploadedPath = null;
                uploadFile();
            } else {
                ToastUtils.showToast(getContext(), getString(R.string.alert_file_not_selected));
            }

        }
    }


    /**
     * Posts selectedFile as a multipart part named "file" with a wildcard media type. The returned
     * path is kept in uploadedPath for submitDocument, which runs here when upload was tapped
     * first. A failed call or a body without a path shows the connection toast and drops the pick.
     */
    private void uploadFile() {

        // Builds a new File from selectedFile's path string, which names the same file.
        File file = new File(String.valueOf(selectedFile));
        RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        Call<UploadResponse> call = apiService.uploadPatientFile(filePart);

        call.enqueue(new Callback<UploadResponse>() {
            @Override
            public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {

                try {

                    // Any exception here, including one from a null body on an error reply, is
                    // routed to onFailure. That handler clears submitPending, so the check below
                    // then does nothing.
                    uploadedPath = response.body().getResponse().getFilePath().toString();
                    Log.d("zzz", "onResponse: "+uploadedPath);
                } catch (Exception ex) {
                    onFailure(call, ex);


                }
                // Upload was tapped before this reply arrived, so the record is submitted now,
                // with the path just stored.
                if (submitPending) {
                    submitPending = false;
                    submitDocument();
                }
            }

            @Override
            public void onFailure(Call<UploadResponse> call, Throwable t) {
                // The pick is dropped, so upload asks for a file again
                filePathText.setText(R.string.no_file_selected);
                submitPending = false;
                DialogUtils.dismissProgress();
                Toast.makeText(getContext(), "Check your connection!!!!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void submitDocument() {


        // The description is read at submit time, so text edited after tapping upload but before
        // the upload reply is included.
        description=descriptionInput.getText().toString().trim();

        SubmitRecordRequest request = new SubmitRecordRequest();
        request.setRecordId("");
        // Reads the doctor id that the spinner selection left in preferences.
        request.setDoctorId(PrefsHelper.getString("DOCTORIDS", ""));
        request.setApiKey("API_KEY_PLACEHOLDER");
        request.setHiddenAttachFile(uploadedPath);
        request.setPatientId(PrefsHelper.getString("PATIENTID", ""));
        request.setDescription(description);

        // The client is rebuilt from the current "BASEURL", replacing the one made in
        // onCreateView.
        apiService = new Retrofit.Builder()
                .baseUrl(PrefsHelper.getString("BASEURL",""))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PatientApi.class);

        if (NetworkUtils.isNetworkAvailable(getContext())) {

        apiService.submitDocument(request).enqueue(new Callback<StatusResponse>() {

            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {

            // Any status other than exactly "Ok", or an error reply without a body, shows the
            // connection toast.
            if (response.body() == null) {
                // A null body means a non-2xx reply. The SpotsDialog is not dismissed on this
                // path.
                Toast.makeText(getContext(), "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only an exact "Ok" status counts as success. The server's message is shown, then the
            // app goes back to MainActivity.
            if (response.body().getResponse().getStatus().equals("Ok")) {
                    progressDialog.dismiss();

                Toast.makeText(getContext(), response.body().getResponse().getMessage(), Toast.LENGTH_SHORT).show();

                    startActivity(new Intent(getContext(), MainActivity.class));
                    getActivity().finish();
                }
                else{

                    Toast.makeText(getContext(), "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                Toast.makeText(getContext(), "Check your connection!!!!", Toast.LENGTH_SHORT).show();
            }
        });
        // The DialogUtils progress dialog closes as soon as the call is queued, not when the reply
        // arrives.
        DialogUtils.dismissProgress();
        }
        else {

            // Closes the progress dialog that onUploadClick opened, before the offline dialog is
            // shown.
            DialogUtils.dismissProgress();
            // Show the 'Network Disconnected' dialog box
            showNoNetworkDialog();
        }
    }

    private void showNoNetworkDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String title = getString(R.string.title_no_network);

        builder.setMessage(getString(R.string.msg_no_network_available))
                .setTitle(title)
                .setPositiveButton(R.string.ok, (dialog, id) -> openWifiSettings(dialog, id))
                .setNegativeButton("Cancel", (dialog, id) -> cancelDialog(dialog, id));

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }



    private void openWifiSettings(DialogInterface dialog, int id) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
        dialog.dismiss();
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }




    /**
     * The picker's result comes back to onActivityResult under request code 12.
     */
    private void openFilePicker() {

        String[] mimeTypes =
                {"image/*", "video/*", "audio/*","application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document","application/vnd.ms-powerpoint","application/vnd.openxmlformats-officedocument.presentationml.presentation","application/vnd.ms-excel","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet","text/plain","application/pdf","application/zip"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        }


        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), 12);


    }

    /**
     * On API 23 and later, WRITE_EXTERNAL_STORAGE is requested first and the picker opens from
     * onRequestPermissionsResult once it is granted. After an earlier denial the request is made
     * again, after a toast saying it was denied.
     */
    private void onBrowseClick(View view) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(getContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                // 11 is the code matched in onRequestPermissionsResult, which this fragment gets
                // only when it asks itself.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        11);
                return;
            }
        }

        openFilePicker();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults){
        // Only request 11, sent from onBrowseClick, is handled. An empty result array, which comes
        // from a cancelled request, is treated as a denial.
        switch (requestCode) {
            case 11: {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    openFilePicker();

                } else {
                    Toast.makeText(getContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * A file and a doctor are both required. submitDocument runs now when the upload started in
     * onActivityResult has answered; otherwise that upload's reply submits the record with its
     * path.
     */
    private void onUploadClick(View view) {

        // The log tag and message are fixed text and do not reflect the method name.
        Log.d("ooo", "onCreate: "+filePathText.getText());

        // The path text is compared with the literal "No File Selected", so a file must have been
        // picked in this view.
        if(filePathText.getText().equals("No File Selected")){

            Toast.makeText(getActivity(), "You must upload a document", Toast.LENGTH_SHORT).show();

        }
        else{

            // An empty "DOCTORIDS" means no doctor has been chosen since onCreateView cleared it.
            if(!PrefsHelper.getString("DOCTORIDS","").equals("")) {



                    // The progress dialog opens before either branch. submitDocument or the
                    // failure path in uploadFile closes it.
                    DialogUtils.showProgress(getActivity(), "Document Upload", "Uploading document");

                // A non-null path means the upload reply has already arrived, so the record can be
                // submitted now; otherwise the pending flag makes that reply submit it.
                if (uploadedPath != null) {
                    submitDocumentDelayed();
                } else {
                    submitPending = true;
                }

            }
            else {

                Toast.makeText(getActivity(), "You must Select a Doctor", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Calls submitDocument directly, with no delay.
     */
    private void submitDocumentDelayed() {

        submitDocument();
    }



    /**
     * The prompt is hidden and the upload form is shown. Nothing in this file shows the prompt
     * again, so the doctors load once per view.
     */
    private void onSelectClick(View view) {

        selectPrompt.setVisibility(View.GONE);
        uploadLayout.setVisibility(View.VISIBLE);
        loadDoctors();
    }

    /**
     * Each successful reply replaces the doctors list and sets a new spinner adapter, which leads
     * to onItemSelected and the stored doctor id.
     */
    private void loadDoctors() {

        apiService.getDoctors().enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {

                try {
                    // A null body throws into the catch, and the spinner is left without an
                    // adapter.
                    doctors = response.body().getResponse().getData();

                    DoctorSpinnerAdapter doctorSpinnerAdapter = new DoctorSpinnerAdapter(getContext(), doctors);
                    doctorSpinner.setAdapter(doctorSpinnerAdapter);
                } catch (Exception ex) {
                    Toast.makeText(getContext(), "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                Toast.makeText(getContext(), "Check your connection!!!!", Toast.LENGTH_SHORT).show();
            }
        });

    }



    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // DoctorSpinnerAdapter.getItemId, which the spinner calls for the chosen position, has
        // already stored this doctor's id in "DOCTORIDS"; this writes that value back.
        PrefsHelper.putString("DOCTORIDS",PrefsHelper.getString("DOCTORIDS",""));


    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
