/*
 * Collects patient sign-up details, checks them locally and posts them to the registration
 * endpoint. A tap on Save runs registerUser, which calls validateInputs. Only when every check
 * passes are the trimmed field values copied into a PatientInfo and sent through a PatientApi
 * built from the base URL kept in PrefsHelper. Without a connection, a dialog offers the Wi-Fi
 * settings instead of sending. When the server answers with status "Ok", the patient JSON is
 * stored under login_response_object and the screen finishes; every other outcome shows a toast
 * and leaves the form open. The sign-in link opens the login screen.
 */
package com.example.mobilefibre.mbingobaptisthospital.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.mobilefibre.mbingobaptisthospital.repository.AccountRepository;
import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.auth.PatientInfo;
import com.example.mobilefibre.mbingobaptisthospital.status.StatusResponse;
import com.example.mobilefibre.mbingobaptisthospital.utils.DialogUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.NetworkUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.google.gson.Gson;
import com.mobilefibre.mbingobaptisthospital.R;

import dmax.dialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;

/**
 * The field values and the per-field valid flags are instance state rewritten on each validation
 * and submit, so they reflect only the latest attempt.
 */
public class RegistrationActivity extends AppCompatActivity {

    @BindView(R.id.met_first_name)
    TextInputEditText metFirstName;

    @BindView(R.id.met_last_name)
    TextInputEditText metLastName;

    @BindView(R.id.met_reg_email)
    TextInputEditText metregEmail;

    @BindView(R.id.met_reg_password)
    TextInputEditText metRegPassword;

    @BindView(R.id.met_confirm_password)
    TextInputEditText metConfirmPassword;

    @BindView(R.id.met_mobile_number)
    TextInputEditText metMobileNumber;

    @BindView(R.id.btn_save)
    Button btnSave;

    @BindView(R.id.tv_sign)
    TextView signInTV;

    String mobileNumber;
    String firstName;
    String lastName;

    String password;
    boolean passwordsMatch;
    String confirmPassword;
    String apiKey;

    AccountRepository accountRepository;
    private PatientApi apiService;

    private ArrayList<PatientInfo> requestList = new ArrayList<>();

    boolean emailValid;
    String email;
    private final String emailPattern = Patterns.EMAIL_ADDRESS.pattern();

    boolean firstNameValid;
    boolean lastNameValid;
    boolean mobileValid;
    boolean passwordValid;

    String[] projection = {BaseColumns._ID};

    /**
     * Being static, it holds the dialog created by the most recent onCreate of any instance, and
     * onResponse dismisses that one.
     */
    static SpotsDialog progressDialog;
    StatusResponse registrationResponse;

    /**
     * Asks the input method service to hide the soft keyboard tied to the decor view's window
     * token, with no extra hide flags; a null activity or null window is skipped instead of
     * failing.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null ) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Matches the DialogInterface.OnClickListener shape so the no-network dialog's Cancel button
     * can delegate here; cancel closes the dialog and fires any cancel listener.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Starts the login screen without finishing this one, so registration stays on the back stack
     * beneath it.
     */
    private void openLoginScreen(View view){
        Intent loginIntent = new Intent(RegistrationActivity.this, LoginActivity.class);
        startActivity(loginIntent);
    }

    /**
     * Opens the system Wi-Fi settings from the no-network dialog, then dismisses the dialog so it
     * is gone when the user comes back.
     */
    private void openWifiSettings(final DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
        dialog.dismiss();
    }

    private void onSaveClicked(View view){
        registerUser();
    }

    /**
     * Validates first, then builds the request and sends it asynchronously; this method returns
     * before the server answers, and the result arrives later in the Callback on the main thread.
     */
    private void registerUser() {
        if (validateInputs()){
            // Values are trimmed here, while validateInputs checks emptiness on the raw text; for
            // example, a first name " Ann " is sent as "Ann".
            firstName = metFirstName.getText().toString().trim();
            lastName = metLastName.getText().toString().trim();
            email = metregEmail.getText().toString().trim();
            password = metRegPassword.getText().toString().trim();
            confirmPassword = metConfirmPassword.getText().toString().trim();
            mobileNumber = metMobileNumber.getText().toString().trim();
            apiKey = "YOUR_API_KEY";

            final PatientInfo patient = new PatientInfo();

            patient.setFirstName(firstName);
            patient.setLastName(lastName);
            patient.setEmail(email);
            patient.setMobile(mobileNumber);
            patient.setApiKey(apiKey);

            Gson gson = new Gson();
            final String json = gson.toJson(patient);
            // Set after the copy that is stored: the request carries the password, the preferences do not
            patient.setPassword(password);

            // A fresh Retrofit service is built on every submit from the stored BASEURL, so a
            // changed base URL takes effect on the next tap; Splash writes a default when the
            // stored value is empty.
            apiService = new Retrofit.Builder()
                    .baseUrl(PrefsHelper.getString("BASEURL", ""))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(PatientApi.class);

            // Connectivity is checked only after the request is built, so an offline tap still
            // validates and builds but sends nothing.
            if (NetworkUtils.isNetworkAvailable(this)){
                DialogUtils.showProgress(this, getString(R.string.registration), getString(R.string.sumitting_msg));

                apiService.registerPatient(patient).enqueue(new Callback<StatusResponse>() {
                    @Override
                    public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                        // Retrofit gives a null body for a non-2xx reply, and that case is
                        // reported as a connection problem with nothing stored.
                        if (response.body() == null) {
                            Toast.makeText(RegistrationActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.d("aaaa", response.body().getResponse().getStatus());

                        String message = response.body().getResponse().getMessage();

                        // The status comparison is exact and case-sensitive, so "OK" or "ok" takes
                        // the else branch.
                        if (response.body().getResponse().getStatus().equals("Ok")){
                            // This shares the key that Splash writes after a successful login.
                            PrefsHelper.setPreference(RegistrationActivity.this, "shared_preference_main", "login_response_object", json);
                            Toast.makeText(RegistrationActivity.this, message, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            // finish returns to whatever screen started registration rather than
                            // opening a new one.
                            finish();

                        } else {
                            Toast.makeText(RegistrationActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<StatusResponse> call, Throwable t) {
                        Log.d("RegistrationActivity", "onFailure: ");
                        Toast.makeText(RegistrationActivity.this, "Check your connection!!!!", Toast.LENGTH_SHORT).show();
                    }
                });


                DialogUtils.dismissProgress();

            } else {
                showNoNetworkDialog();
            }


        } else {
            Snackbar.make(findViewById(R.id.reg_linear_layout), R.string.all_data_providing_message, Snackbar.LENGTH_LONG).show();
        }
    }


    /**
     * Built fresh on each offline tap; OK opens the Wi-Fi settings and Cancel just closes the
     * dialog, and neither retries the registration.
     */
    private void showNoNetworkDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        String title = getString(R.string.title_no_network);

        dialog.setMessage(getString(R.string.msg_no_network_available))
                .setTitle(title)
                .setPositiveButton(R.string.ok, (dialog1, which) -> openWifiSettings(dialog1, which))
                .setNegativeButton("Cancel", (dialog12, which) -> cancelDialog(dialog12, which));

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Runs all six checks without stopping at the first failure, so every invalid field shows its
     * error at once; each result is kept in a boolean field and the return value is their
     * conjunction.
     */
    private boolean validateInputs() {

        if (!metFirstName.getText().toString().equals("")){
            firstNameValid = true;
        } else {
            firstNameValid = false;
            metFirstName.setError(getString(R.string.enter_your_first_name));
        }

        if (!metLastName.getText().toString().equals("")){
            lastNameValid = true;
        } else {
            lastNameValid = false;
            metLastName.setError(getString(R.string.enter_your_last_name));
        }

        if (metregEmail.getText().toString().equals("")){
            metregEmail.setError(getString(R.string.enter_your_email));
            emailValid = false;
        } else {
            emailValid = true;
        }

        // This second check overwrites emailValid from the empty check; an empty address also
        // fails the pattern, so its error text becomes the valid-email message.
        if (metregEmail.getText().toString().matches(emailPattern)){
            emailValid = true;
        } else {
            emailValid = false;
            metregEmail.setError(getString(R.string.valid_email_message));
        }

        if (!metRegPassword.getText().toString().equals("")){
            passwordValid = true;
        } else {
            passwordValid = false;
            metRegPassword.setError(getString(R.string.enter_password));
        }

        // Both sides are trimmed, so "abc" and "abc " count as matching; two empty fields also
        // match, which leaves rejection to the empty-password check.
        if (metConfirmPassword.getText().toString().trim().equals(metRegPassword.getText().toString().trim())){
            passwordsMatch = true;
        } else {
            passwordsMatch = false;
            metConfirmPassword.setError("Please input password correctly");
        }

        if (!metMobileNumber.getText().toString().equals("")){
            mobileValid = true;
        } else {
            mobileValid = false;
            metMobileNumber.setError(getString(R.string.enter_mobile_number));
        }

        return firstNameValid && lastNameValid && emailValid && passwordValid && mobileValid && passwordsMatch;
    }


    // Hides the keyboard when a touch lands outside the focused text field
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = getCurrentFocus();
        // Only ACTION_UP and ACTION_MOVE count, and only while an EditText has focus; views whose
        // class lives in android.webkit are skipped.
        if (view != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) && view instanceof EditText && !view.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            view.getLocationOnScreen(scrcoords);
            // Converts the raw screen coordinate into the focused view's parent coordinates. With
            // the field at screen x 100, left 20 and right 220, a touch at raw x 50 gives 50 + 20
            // - 100 = -30, which is left of 20, so the keyboard hides; a touch at raw x 150 gives
            // 70, which is inside, so the keyboard stays.
            float x = event.getRawX() + view.getLeft() - scrcoords[0];
            float y = event.getRawY() + view.getTop() - scrcoords[1];
            if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom())
                hideKeyboard(this);
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(event);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Binding must come after setContentView, because it looks the views up in the inflated
        // layout, and before the listeners below use btnSave and signInTV.
        ButterKnife.bind(this);

        // Initialises PrefsHelper so that getString in registerUser can read BASEURL.
        PrefsHelper.init(this);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#000000"));

        progressDialog = new SpotsDialog(this, R.style.Custom);

        registrationResponse = new StatusResponse();

        accountRepository = new AccountRepository();

        btnSave.setOnClickListener(view -> onSaveClicked(view));

        signInTV.setOnClickListener(view -> openLoginScreen(view));
    }
}
