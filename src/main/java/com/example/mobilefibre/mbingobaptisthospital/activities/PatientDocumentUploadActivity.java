/*
 * Lets a patient change the file, description and doctor of an existing record and send the record
 * to the server. Picking a file runs a permission check, then the chooser, then onActivityResult,
 * which previews the file and starts its upload at once. The server path that comes back is kept
 * in uploadedPath. Pressing upload submits after a fixed delay; if the picked file is still
 * uploading, the submit waits and runs from the upload's reply through submitPending.
 * submitDocument sends either the previous path or the new one, depending on the file label, and
 * opens MainActivity when the status is "Ok".
 */
package com.example.mobilefibre.mbingobaptisthospital.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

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
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import dmax.dialog.SpotsDialog;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The spinner that lists doctors reports its selection changes to this activity through the
 * item-selected listener set in onCreate.
 */
public class PatientDocumentUploadActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {


    /**
     * The file chosen in the picker; it is null until a pick succeeds and again after that file's
     * upload fails, and onUploadClicked reads null as "no upload to wait for".
     */
    private File selectedFile;
    TextView filePathText, backButton, doctorNameText;
    Button browseButton, uploadButton;
    /**
     * uploadedPath is the server's path for the picked file and is null from the start of an
     * upload until its reply; previousPath is the record's current attachment path from the
     * intent, used for the preview and as the fallback attachment.
     */
    private String uploadedPath, previousPath;
    // Set when the user submits while the picked file is still uploading
    private boolean submitPending;
    private PatientApi apiService;
    /**
     * Created in onCreate and dismissed only in the response handler of submitDocument.
     */
    static SpotsDialog progressDialog;
    TextInputEditText descriptionEdit;
    /**
     * description is filled from the edit box at submit time; docId is the record's id from the
     * intent's "ID" extra.
     */
    String description, docId;
    ImageView imagePreview;
    Spinner doctorSpinner;
    LinearLayout fileLayout;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_document_upload);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //set notification bar color
        window.setStatusBarColor(Color.parseColor("#0d8f83"));

        // Called before any PrefsHelper read below, since the base URL comes from it here and the
        // doctor and patient ids come from it at submit time.
        PrefsHelper.init(this);
        backButton = findViewById(R.id.backId);
        progressDialog = new SpotsDialog(this, R.style.Custom);
        browseButton = findViewById(R.id.btn_browse);
        imagePreview = findViewById(R.id.imagePreviewId);
        uploadButton = findViewById(R.id.btn_Upload);
        filePathText = findViewById(R.id.tv_filePath);
        descriptionEdit = findViewById(R.id.descriptionId);

        doctorSpinner = (Spinner) findViewById(R.id.doctorSpinnerId);
        doctorSpinner.setOnItemSelectedListener(this);
        doctorNameText = findViewById(R.id.textId);

        // Prefills the edit box from the intent; this local shadows the field, which stays null
        // until submitDocument sets it.
        String description = getIntent().getStringExtra("DESCRIPTIONDOC");
        descriptionEdit.setText(description);

        String doctorName = getIntent().getStringExtra("NAMEDR");
        doctorNameText.setText(doctorName);


        // Points the client at the server URL stored under "BASEURL", the value the QR scan screen
        // saves.
        apiService = new Retrofit.Builder()
                .baseUrl(PrefsHelper.getString("BASEURL", ""))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PatientApi.class);

        docId = getIntent().getStringExtra("ID");
        previousPath = getIntent().getStringExtra("PREVIOUSPATH");
        fileLayout = (LinearLayout) findViewById(R.id.layoutId2);

        doctorNameText.setOnClickListener(this::onDoctorNameClicked);



        // Shows the record's current attachment by appending its relative path to the base URL,
        // with the hospital icon shown while loading and when the load fails.
        String fileUrl = PrefsHelper.getString("BASEURL", "") + previousPath;
        Picasso.with(this)
                .load(fileUrl)
                .placeholder(R.drawable.hospitalicon)
                .error(R.drawable.hospitalicon)
                .into(imagePreview);

        backButton.setOnClickListener(this::onBackClicked);
        uploadButton.setOnClickListener(this::onUploadClicked);
        browseButton.setOnClickListener(this::checkPermissionAndBrowse);


    }


        @Override
        public void onItemSelected (AdapterView < ? > parent, View view,int position, long id){
            PrefsHelper.putString("DOCTORIDS", PrefsHelper.getString("DOCTORIDS", ""));
        }

        @Override
        public void onNothingSelected (AdapterView < ? > parent){

        }


    /**
     * On Android 6 and later a missing storage permission is requested with code 11, and the
     * picker then opens from onRequestPermissionsResult; older versions, and a permission already
     * granted, go straight to the picker.
     */
    private void checkPermissionAndBrowse(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Asked again after a denial too
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            } else {
                openFilePicker();
            }
        } else {
            openFilePicker();
        }
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Positive button of the no-network dialog: it opens the system Wi-Fi settings and closes the
     * dialog.
     */
    private void openWifiSettings(DialogInterface dialogInterface, int i) {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        dialogInterface.dismiss();

    }

    /**
     * The progress shown here is closed by submitDocument, or by the upload's failure handler when
     * the submit is waiting on the upload.
     */
    private void onUploadClicked(View view) {
        DialogUtils.showProgress(this, "Document Upload", "Uploading document");
        // A picked file still uploading is submitted when its reply arrives, with its path
        if (selectedFile != null && uploadedPath == null) {
            submitPending = true;
            return;
        }
        // With no upload to wait for (nothing picked, or its path already back), the submit runs
        // 3000 ms later on the main thread's handler.
        new Handler().postDelayed(this::submitDelayed, 3000);
    }


    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Swaps the doctor label for the spinner layout and fills the spinner from the server; the
     * layout stays visible afterwards.
     */
    private void onDoctorNameClicked(View view) {
        doctorNameText.setVisibility(View.GONE);
        fileLayout.setVisibility(View.VISIBLE);
        loadDoctors();
    }

    private void loadDoctors(){
        apiService.getDoctors().enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                try{
                    // A null body or a missing nested field throws here and lands in the catch,
                    // which shows the same connection toast as a network failure.
                    List <DoctorProfile> doctorProfile = response.body().getResponse().getData();
                    DoctorSpinnerAdapter doctorSpinnerAdapter = new DoctorSpinnerAdapter(PatientDocumentUploadActivity.this, doctorProfile);
                    doctorSpinner.setAdapter(doctorSpinnerAdapter);}catch(Exception e){
                    Toast.makeText(PatientDocumentUploadActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                Toast.makeText(PatientDocumentUploadActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Sends the picked file as a multipart part named "file" with the wildcard media type; it runs
     * once for each successful pick.
     */
    private void uploadFile() {

        // Rebuilds a File from selectedFile's path; selectedFile is non-null here because
        // onActivityResult calls this method only after its null check.
        File file = new File(String.valueOf(selectedFile));
        RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        // Cleared before sending so that onUploadClicked treats the upload as in flight until the
        // reply sets the path.
        uploadedPath = null;
        apiService.uploadPatientFile(part).enqueue(new Callback<UploadResponse>() {
            @Override
            public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                try {
                    uploadedPath = response.body().getResponse().getFilePath().toString();
                    Log.d("zzz", "onResponse: "+uploadedPath);

                } catch (Exception e) {
                    // A bad reply is handled as a failed upload; because onFailure clears
                    // submitPending, the check below then submits nothing.
                    onFailure(call, e);

                }
                // A submit pressed during the upload runs now, with uploadedPath already set.
                if (submitPending) {
                    submitPending = false;
                    submitDocument();
                }
            }

            @Override
            public void onFailure(Call<UploadResponse> call, Throwable t) {
                // The pick is dropped, so the record keeps its previous file
                selectedFile = null;
                // Resets the label that submitDocument checks when it chooses which path to send.
                filePathText.setText(R.string.no_file_selected);
                submitPending = false;
                // Closes the progress shown by a submit that was waiting on this upload.
                DialogUtils.dismissProgress();
                Toast.makeText(PatientDocumentUploadActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void submitDocument() {

        description = descriptionEdit.getText().toString().trim();

        SubmitRecordRequest submitRecordRequest = new SubmitRecordRequest();
        // The doctor id is read from prefs under "DOCTORIDS", not from the spinner.
        submitRecordRequest.setDoctorId(PrefsHelper.getString("DOCTORIDS",""));
        submitRecordRequest.setRecordId(docId);
        submitRecordRequest.setApiKey("YOUR_API_KEY");
        // Sends previousPath when the label's text equals "No File Selected", otherwise
        // uploadedPath; for example, after picking scan.pdf the label reads scan.pdf, so the new
        // server path is sent.
        submitRecordRequest.setHiddenAttachFile(filePathText.getText().equals("No File Selected") ?previousPath:uploadedPath);
        submitRecordRequest.setPatientId(PrefsHelper.getString("PATIENTID",""));
        submitRecordRequest.setDescription(description);

        // Built again from the current "BASEURL" value; it replaces the client made in onCreate.
        apiService = new Retrofit.Builder()
                .baseUrl(PrefsHelper.getString("BASEURL", ""))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PatientApi.class);


        // With no connectivity the no-network dialog opens and nothing is sent.
        if (NetworkUtils.isNetworkAvailable(this)) {
            apiService.submitDocument(submitRecordRequest).enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {

                    String message;

                    // Success needs a body whose nested status equals "Ok" exactly, case included;
                    // the server's message is then shown and MainActivity opens.
                    if (response.body() != null && response.body().getResponse().getStatus().equals("Ok")) {
                        progressDialog.dismiss();
                        message = response.body().getResponse().getMessage();
                        Toast.makeText(PatientDocumentUploadActivity.this, message, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(PatientDocumentUploadActivity.this, MainActivity.class));


                    } else {

                        message = "Check your connection!!!!";
                        Toast.makeText(PatientDocumentUploadActivity.this, message, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                }


                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Toast.makeText(PatientDocumentUploadActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();

                }
            });

            // Runs as soon as the call is queued, so the DialogUtils progress closes before the
            // reply arrives; the SpotsDialog is closed later, in onResponse.
            DialogUtils.dismissProgress();


        } else {

            showNoNetworkDialog();
        }
    }

    private void showNoNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getString(R.string.title_no_network);
        builder.setMessage(getString(R.string.msg_no_network_available)).setTitle(title).setPositiveButton(R.string.ok, (dialog, id) -> openWifiSettings(dialog, id))
                .setNegativeButton("Cancel", (dialog, id) -> cancelDialog(dialog, id));
        AlertDialog alertDialog = builder.create();

        alertDialog.show();

    }


    private void openFilePicker() {


        // Twelve types in all: media, Word, PowerPoint and Excel formats, plain text, PDF and zip.
        String[] mimeTypes = {"image/*", "video/*", "audio/*",

                "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",  // .doc & .docx
                "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",  // .ppt & .pptx
                "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",  // .xls & .xlsx
                "text/plain",
                "application/pdf",
                "application/zip"};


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
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        // Request code 12 is matched in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), 12);
    }

    private void submitDelayed() {
        submitDocument();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 12 && resultCode == RESULT_OK) {


            // When FileUtils returns null, the toast in the else branch below is shown and nothing
            // is uploaded.
            selectedFile = FileUtils.getFile(this, data.getData());


            if (selectedFile != null) {
                Bitmap myBitmapImage;
                // decodeFile returns null for anything that is not a decodable image, so picking a
                // document clears the preview.
                myBitmapImage = BitmapFactory.decodeFile(selectedFile.getAbsolutePath());
                imagePreview.setImageBitmap(myBitmapImage);

                filePathText.setText(selectedFile.getName());
                // The upload starts right after the pick, not when the upload button is pressed.
                uploadFile();
            } else {
                ToastUtils.showToast(this, getString(R.string.alert_file_not_selected));
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11:
                // Code 11 comes from checkPermissionAndBrowse; a grant opens the picker straight
                // away.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFilePicker();
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
