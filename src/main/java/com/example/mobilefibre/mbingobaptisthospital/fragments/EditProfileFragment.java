/*
 * Lets a patient edit their stored profile and optionally replace their photo, then sends the
 * result to the server. onCreateView fills the form from PrefsHelper values, and PrefsHelper also
 * supplies the server base URL. A photo comes from the gallery (request 12) or the camera (request
 * 1) and ends up in photoFile. onUpdateClick then either uploads that file first and sends the
 * profile from the upload's reply, or sends the profile after a fixed delay. updateProfile
 * validates the form, posts a PatientInfo, and on an "Ok" status writes the new values back to
 * PrefsHelper and opens MainActivity.
 */
package com.example.mobilefibre.mbingobaptisthospital.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.auth.PatientInfo;
import com.example.mobilefibre.mbingobaptisthospital.status.StatusResponse;
import com.example.mobilefibre.mbingobaptisthospital.upload.UploadResponse;
import com.example.mobilefibre.mbingobaptisthospital.repository.AccountRepository;
import com.example.mobilefibre.mbingobaptisthospital.utils.DialogUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.FileUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.NetworkUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.google.gson.Gson;
import com.mobilefibre.mbingobaptisthospital.R;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;
import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EditProfileFragment extends Fragment {
    static SpotsDialog progressDialog;
    ImageView patientImage;
    Spinner genderSpinner;
    Spinner bloodGroupSpinner;
    String firstName, lastName, email ,mobile, image, dob, address;
    /**
     * File name returned by the upload reply; when set, updateProfile sends it instead of the
     * stored IMAGE name.
     */
    String uploadedImageName;
    StatusResponse responseModel;
    AccountRepository repository;
    TextView picNameView;

    private ArrayList<PatientInfo> patientList = new ArrayList<>();

    MaterialEditText firstNameField, lastNameField, emailField, passwordField, phoneField, mobileField, dobField, addressField;
    Button updateButton, selectPicButton;
    /**
     * Regex text of the platform email pattern; String.matches needs the whole field to match it,
     * not just a substring.
     */
    private final String emailPattern = Patterns.EMAIL_ADDRESS.pattern();
    /**
     * One flag per checked input, rewritten on every validateInputs call; the phone field has no
     * flag and is never checked.
     */
    boolean firstNameValid,lastNameValid,emailValid,passwordValid,dobValid, genderValid, mobileValid,bloodValid,addressValid;
    String[] columns = {"_id"};
    String message = "";

    private Picasso picasso;
    private int galleryOption = 1;
    private int cameraOption = 2;
    private PatientApi apiService;
    /**
     * Full-size bitmap decoded from the camera file in onActivityResult.
     */
    private Bitmap photoBitmap;
    /**
     * Absolute path of the last camera target file, set by createImageFile and read back when the
     * camera returns.
     */
    private String photoPath;
    /**
     * Photo chosen by camera or gallery; whether it is null decides if onUpdateClick uploads first
     * or sends the profile on a timer.
     */
    private File photoFile;
    public EditProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.fragment_edit_profile, container, false);

        // Must run before any PrefsHelper read below, including the BASEURL used to build the
        // Retrofit client.
        PrefsHelper.init(getContext());

        // Retrofit requires a well-formed base URL, so a missing or malformed BASEURL preference
        // makes build() throw here.
        apiService = new Retrofit.Builder()
                .baseUrl(PrefsHelper.getString("BASEURL",""))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(PatientApi.class);

        patientImage = rootview.findViewById(R.id.patientImage);
        firstNameField = rootview.findViewById(R.id.met_first_name);
        lastNameField = rootview.findViewById(R.id.met_last_name);
        emailField = rootview.findViewById(R.id.met_reg_email);
        mobileField = rootview.findViewById(R.id.met_mobile_number);
        phoneField = rootview.findViewById(R.id.met_phone_number);
        dobField = rootview.findViewById(R.id.met_dob);
        addressField = rootview.findViewById(R.id.met_address);
        passwordField = rootview.findViewById(R.id.met_reg_password);
        updateButton = rootview.findViewById(R.id.btn_update);
        selectPicButton = rootview.findViewById(R.id.btn_select_pic);
        bloodGroupSpinner = rootview.findViewById(R.id.sp_blood_group);
        genderSpinner = rootview.findViewById(R.id.sp_gender);
        picNameView = rootview.findViewById(R.id.tv_pic_name);
        progressDialog = new SpotsDialog(getContext(),R.style.Custom);
        responseModel = new StatusResponse();
        repository = new AccountRepository();



        // Stored blood group and gender are matched against the spinner arrays so the saved
        // choices appear preselected.
        String bloodGroup = PrefsHelper.getString("BLOOD","");
        String gender = PrefsHelper.getString("GENDER","");

        ArrayAdapter<CharSequence> bloodAdapter = ArrayAdapter.createFromResource(getActivity(),R.array.blood_group, android.R.layout.simple_spinner_item);
        bloodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bloodGroupSpinner.setAdapter(bloodAdapter);

        ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(getActivity(),R.array.gender, android.R.layout.simple_spinner_item);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genderAdapter);


        if (bloodGroup != null){
            int position = bloodAdapter.getPosition(bloodGroup);
            bloodGroupSpinner.setSelection(position);
        }
        if (gender != null) {
            int spinnerPosition = genderAdapter.getPosition(gender);
            genderSpinner.setSelection(spinnerPosition);
        }

        firstName = PrefsHelper.getString("FIRSTNAME","");
        lastName = PrefsHelper.getString("LASTNAME","");
        email = PrefsHelper.getString("EMAIL","");
        mobile = PrefsHelper.getString("MOBILE","");
        image = PrefsHelper.getString("IMAGE","");
        dob = PrefsHelper.getString("DOB","");
        address = PrefsHelper.getString("ADDRESS","");

        ButterKnife.bind(getActivity());

        // The stored image value is treated as a path relative to the server base URL; an empty
        // value loads the base URL itself, and a failed load falls back to ic_user.
        String url = PrefsHelper.getString("BASEURL","")+image;
        getPicasso();
        Picasso.with(getActivity()).load(url).placeholder(R.drawable.ic_user).error(R.drawable.ic_user).resize(70,70).into(patientImage);

        firstNameField.setText(firstName);
        lastNameField.setText(lastName);
        emailField.setText(email);
        // The password is never prefilled, so validateInputs makes the user retype it before every
        // update.
        passwordField.setText("");
        dobField.setText(dob);
        mobileField.setText(mobile);
        addressField.setText(address);

        // Each control only opens a dialog or starts the update flow; the real work happens in the
        // dialog and activity-result callbacks.
        selectPicButton.setOnClickListener(view -> onSelectPhotoClick());
        dobField.setOnClickListener(view -> showDatePicker());
        updateButton.setOnClickListener(view -> onUpdateClick());
        return  rootview;
    }

    private void onSelectPhotoClick() {
        showPhotoChooser();
    }

    private void showPhotoChooser() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle("Select Photo");
        String[] options = {"select picture from gallery", "capture picture from camera"};
        // which is the tapped index in options, so 0 means gallery and 1 means camera, matching
        // the switch in onPhotoOptionSelected.
        alert.setItems(options, (dialog, which) -> {
            onPhotoOptionSelected(which);
        });
        alert.show();
    }

    private void onPhotoOptionSelected(int button) {
        switch (button) {
            case 0:
                pickFromGallery();
                break;
            case 1:
                captureFromCamera();
        }
    }

    /**
     * The picker opens on today's date, not on the stored date of birth.
     */
    private void showDatePicker() {
        DatePickerDialog.OnDateSetListener datePickerListener = (datePicker, selectedYear, selectedMonth, selectedDay) -> {
            onDateSet(datePicker, selectedYear, selectedMonth, selectedDay);
        };
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),R.style.DialogThemeOne, datePickerListener, year, month, day);
        datePickerDialog.show();
    }

    private void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
        // DatePicker months are zero-based, so picking 5 March 2001 gives selectedMonth 2 and the
        // text "5/3/2001"; day and month get no zero padding.
        selectedMonth = selectedMonth + 1;
        String date = selectedDay+"/"+selectedMonth+"/"+selectedYear;
        dobField.setText(date + "");
    }

    /**
     * Shows the progress dialog first, because both paths below finish asynchronously and
     * finishUpdate is what dismisses it.
     */
    private void onUpdateClick() {
        Log.d("sss", "onClick: " + message);

        DialogUtils.showProgress(getActivity(),"Profile","Profile Updating.....");

        uploadImage();

        // With a photo, the upload's reply sends the profile (see uploadImage)
        if (photoFile == null) {
            // The no-argument Handler posts to the main thread's looper because clicks arrive
            // there, so the profile goes out 5000 ms later with the dialog still showing.
            new Handler().postDelayed(() -> finishUpdate(), 5000);
        }
    }



    /**
     * updateProfile only enqueues the network call, so the progress dialog closes as soon as the
     * request is queued, before the server replies.
     */
    private void finishUpdate() {
        updateProfile();
        DialogUtils.dismissProgress();
    }

    /**
     * Nothing is sent if any check fails; validateInputs has already shown errors on the offending
     * fields.
     */
    private void updateProfile() {
        if (validateInputs()) {

            String firstNameText = firstNameField.getText().toString().trim();
            String lastNameText = lastNameField.getText().toString().trim();
            String emailText = emailField.getText().toString().trim();
            String passwordText = passwordField.getText().toString().trim();
            String phone = phoneField.getText().toString().trim();
            String mobile = mobileField.getText().toString().trim();
            String bloodGroup = bloodGroupSpinner.getSelectedItem().toString().trim();
            String gender = genderSpinner.getSelectedItem().toString().trim();
            String dob = dobField.getText().toString().trim();
            String address = addressField.getText().toString().trim();

            PatientInfo patient = new PatientInfo();
            // Patient and user ids come from preferences, not the form, so the edit always targets
            // the signed-in account.
            patient.setPatientId(PrefsHelper.getString("PATIENTID",""));
            patient.setUserId(PrefsHelper.getString("USERID",""));
            patient.setFirstName(firstNameText);
            patient.setLastName(lastNameText);
            patient.setEmail(emailText);
            patient.setPassword(passwordText);
            patient.setPhone(phone);
            patient.setMobile(mobile);

            if (bloodGroupSpinner.getSelectedItem().toString().equals("-Select One-")) {
                patient.setBloodGroup(null);
            }
            else {
                patient.setBloodGroup(bloodGroup);
            }

            if (genderSpinner.getSelectedItem().toString().equals("-Select One-")) {
                patient.setSex(null);
            }
            else {
                patient.setSex(gender);
            }

            patient.setDateOfBirth(dob);

            String imageName;

            // With no upload this round, the previously stored image name is sent again so the
            // server keeps the current picture.
            if (uploadedImageName == null){
                imageName = PrefsHelper.getString("IMAGE","");
            }
            else {
                Log.d("RegistrationActivity", "registration: "+ PrefsHelper.getString("IMAGES","") +" "+uploadedImageName);
                imageName = uploadedImageName;
            }
            patient.setPicture(imageName);
            patient.setAddress(address);
            patient.setApiKey("API_KEY_PLACEHOLDER");

            // The JSON snapshot is taken before sending and is the exact text later saved as the
            // login response object.
            Gson gson = new Gson();
            String json = gson.toJson(patient);

            // Builds the client again from the current BASEURL preference at send time rather than
            // reusing the one from onCreateView.
            apiService = new Retrofit.Builder()
                    .baseUrl(PrefsHelper.getString("BASEURL",""))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(PatientApi.class);

            // Offline, no request is made and the user must tap update again after fixing the
            // connection.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                apiService.editProfile(patient).enqueue(new Callback<StatusResponse>() {
                    @Override
                    public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                        Log.d("sss", new Gson().toJson(response.body()));

                        // Retrofit leaves the body null for non-success HTTP codes, so server
                        // errors land here too and show the connection toast.
                        if (response.body() == null) {
                            Toast.makeText(getContext(), "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String msg = response.body().getResponse().getMessage();
                        // The status text must equal "Ok" exactly, case included; any other value
                        // is treated as failure.
                        if (response.body().getResponse().getStatus().equals("Ok")) {

                            DialogUtils.dismissProgress();
                            // Saves the submitted patient as the login response and marks the
                            // session active, so the rest of the app reads the edited data.
                            PrefsHelper.setPreference(getActivity(), "shared_preference_main", "login_response_object", json);
                            PrefsHelper.setPreference(getActivity(), "shared_preference_main", "user_login_session", "true");

                            // Mirrors the sent values into the keys onCreateView reads, so
                            // reopening this screen shows what was just saved.
                            PrefsHelper.putString("FIRSTNAME",patient.getFirstName());
                            PrefsHelper.putString("LASTNAME",patient.getLastName());
                            PrefsHelper.putString("EMAIL",patient.getEmail());
                            PrefsHelper.putString("MOBILE",patient.getMobile());
                            PrefsHelper.putString("IMAGE", patient.getPicture());
                            PrefsHelper.putString("DOB",patient.getDateOfBirth());
                            PrefsHelper.putString("ADDRESS",patient.getAddress());
                            PrefsHelper.putString("BLOOD",patient.getBloodGroup());
                            PrefsHelper.putString("GENDER",patient.getSex());

                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

                            // Starts MainActivity from the application context once the update
                            // succeeds.
                            Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
                    @Override
                    public void onFailure(Call<StatusResponse> call, Throwable t) {
                        Log.d("sss", "onFailure: "+t.getLocalizedMessage());
                        Toast.makeText(getContext(), "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                    }
                });
                progressDialog.dismiss();
            } else {
                showNoNetworkDialog();
            }
        }
    }

    /**
     * OK opens the system Wi-Fi settings and Cancel only closes the dialog; neither one retries
     * the update.
     */
    private void showNoNetworkDialog(){
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        String title = getString(R.string.title_no_network);
        builder
                .setMessage(getString(R.string.msg_no_network_available))
                .setTitle(title)
                .setPositiveButton(R.string.ok, (dialog, which) -> onWifiSettingsClicked(dialog, which))
                .setNegativeButton("Cancel", (dialog, which) -> cancelDialog(dialog, which));
        builder.create().show();
    }

    private void onWifiSettingsClicked(DialogInterface dialog, int which) {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        dialog.dismiss();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Runs every check without stopping early, so all invalid fields show their errors at once.
     */
    private boolean validateInputs() {
        boolean valid = true;

        if (!firstNameField.getText().toString().equals("")) {
            firstNameValid = true;
        } else {firstNameValid = false;
            firstNameField.setError(getString(R.string.enter_your_first_name));}
        if (!lastNameField.getText().toString().equals("")) {
            lastNameValid = true;
        } else {lastNameValid = false;
            lastNameField.setError(getString(R.string.enter_your_last_name));}
        if (emailField.getText().toString().equals("")) {
            emailField.setError(getString(R.string.enter_your_email));
            emailValid = false;
        } else {
            emailValid = true;
        }
        // This second email check overrides the first: an empty field also fails the pattern, so
        // its error text is replaced by the valid-email message.
        if (emailField.getText().toString().matches(emailPattern)) {
            emailValid = true;
        } else {emailValid = false;
            emailField.setError(getString(R.string.valid_email_message));
        }
        if (!passwordField.getText().toString().equals("")) {
            passwordValid = true;
        } else {
            passwordValid = false;
            passwordField.setError(getString(R.string.enter_password));
        }
        if (!mobileField.getText().toString().equals("")) {
            mobileValid = true;
        } else {
            mobileValid = false;
            mobileField.setError(getString(R.string.enter_mobile_number));
        }
        // The spinners' "-Select One-" entry counts as no choice, as does an empty item.
        if (!(bloodGroupSpinner.getSelectedItem().toString().equals("") || bloodGroupSpinner.getSelectedItem().toString().equals("-Select One-"))) {
            bloodValid = true;
        } else {
            bloodValid = false;
            // A spinner's first child is the selected-item view, a TextView from
            // simple_spinner_item, so the error icon appears on the shown choice.
            TextView bloodError = (TextView) bloodGroupSpinner.getChildAt(0);
            bloodError.setError(getString(R.string.select_blood_group));
        }
        if (!(genderSpinner.getSelectedItem().toString().equals("") || genderSpinner.getSelectedItem().toString().equals("-Select One-"))) {
            genderValid = true;
        } else {
            genderValid = false;
            TextView genError = (TextView) genderSpinner.getChildAt(0);
            genError.setError(getString(R.string.gender));
        }
        if (!dobField.getText().toString().equals("")) {
            dobValid = true;
        } else {
            dobValid = false;
            dobField.setError(getString(R.string.select_your_date_of_birth));
        }
        if (!addressField.getText().toString().equals("")) {
            addressValid = true;
        } else {
            addressValid = false;
            addressField.setError(getString(R.string.enter_your_address));
        }

        // Yields true only when all nine flags are true; valid is never changed from its initial
        // true.
        return firstNameValid && lastNameValid && emailValid && passwordValid && mobileValid && dobValid && addressValid && bloodValid && genderValid ? valid : false;
    }

    /**
     * Does nothing without a photo; onUpdateClick then relies on its own delayed call instead.
     */
    private void uploadImage() {

        if (photoFile != null) {
            File compressed;
            try {
                // Compressor writes a smaller copy and returns it; that copy is sent, while the
                // part keeps the original file's name.
                compressed = new Compressor(getActivity()).compressToFile(photoFile);
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressed);
                // The form field name "file" is the multipart part name the upload endpoint
                // receives.
                MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", photoFile.getName(), fileBody);
                apiService.uploadToServer(filePart).enqueue(new Callback<UploadResponse>() {
                    @Override
                    public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                        try {
                            // A reply without a file name stops the update with the connection toast.
                            uploadedImageName = response.body().getResponse().getFileName().toString();
                            PrefsHelper.putString("IMAGES",uploadedImageName);
                            Log.d("RegistrationActivity", "onResponse: " + uploadedImageName);
                        } catch (Exception ex) {
                            DialogUtils.dismissProgress();
                            Toast.makeText(getContext(), "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Runs only after a file name was stored, so updateProfile sends the new
                        // picture name.
                        finishUpdate();
                    }
                    @Override
                    public void onFailure(Call<UploadResponse> call, Throwable t) {
                        DialogUtils.dismissProgress();
                        Toast.makeText(getContext(), "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                // If compression throws, the profile is sent right away with uploadedImageName
                // unchanged, so a first attempt keeps the stored image name.
                finishUpdate();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes 11 and 111 belong to gallery and camera permission prompts; a granted
        // result goes straight on to the matching action.
        switch (requestCode) {
            case 11:
                // An empty result array, which a cancelled prompt can return, counts as denial
                // here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    pickFromGallery();
                } else {
                    Toast.makeText(getContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case 111:

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureFromCamera();
                } else {
                    Toast.makeText(getContext(), "camera permission denied", Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Asks any content provider for an openable image; the chooser result returns with request
     * code 12, handled in onActivityResult.
     */
    private void pickFromGallery() {
        String[] mimeTypes = {"image/*"
        };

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
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), 12);
    }

    private void captureFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
        // Nothing happens if no app can take pictures.
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Cleared first so a failed file creation leaves no stale photo to upload.
            photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                Toast.makeText(getContext(), "Photo file can't be created, please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            if (photoFile != null) {
                // FileProvider hands the camera a content URI for the private file; the authority
                // must match a provider declared in the app manifest.
                Uri outputUri = FileProvider.getUriForFile(getActivity(), "com.example.clinicapp.fileprovider",
                        photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                // Request code 1 routes the result to the camera branch of onActivityResult, which
                // reads photoPath rather than the returned intent.
                startActivityForResult(cameraIntent, 1);
            }
        }
    }

    private File createImageFile() throws IOException {
        // A second-resolution timestamp keeps names ordered, and createTempFile adds random digits
        // before ".jpg" so repeated captures never collide.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "ZOFTINO_" + timeStamp;
        File photo = File.createTempFile(imageFileName, ".jpg",
                getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        photoPath = photo.getAbsolutePath();
        return photo;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera shot leaves the preview unchanged; the camera result carries no data,
        // so the photo is read from photoPath.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    File imageFile = new File(photoPath);
                    if (imageFile.exists()) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        Uri u = Uri.fromFile(imageFile);
                        try {
                            photoBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), u);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Halves both sides before display, so a 4000x3000 shot is shown as
                        // 2000x1500; the upload still uses the full-size file in photoFile.
                        Bitmap newbit = Bitmap.createScaledBitmap(photoBitmap,
                                photoBitmap.getWidth()/2, photoBitmap.getHeight()/2, false);

                        patientImage.setImageBitmap(newbit);
                        // Encodes the halved image as JPEG at quality 50 and then as Base64 text.
                        newbit.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                        String base64Image = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

        // The gallery branch runs after super and needs RESULT_OK, since data is only read when a
        // picture was actually chosen.
        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                Uri picUri = data.getData();
                // FileUtils resolves the content URI to a local File, and storing it in photoFile
                // makes the next update upload it.
                photoFile = FileUtils.getFile(getContext(), picUri);

                // Decodes the chosen image at full resolution for the preview, with no scaling.
                Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                patientImage.setImageBitmap(bitmap);
            }
        }
    }
    /**
     * Builds a new Picasso instance on each call and keeps it in the picasso field; the profile
     * image load itself goes through Picasso.with.
     */
    public Picasso getPicasso() {
        picasso = new Picasso.Builder(getActivity()).build();
        return picasso;
    }
}
