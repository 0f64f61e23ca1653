/*
 * Login screen. On start it builds a Retrofit PatientApi from the stored BASEURL, asks for runtime
 * permissions on Android 6.0 and later, and paints the status bar black. Tapping login checks the
 * email and password fields locally and then checks connectivity. It then sends an asynchronous
 * login call. On success the callback saves the returned patient profile into preferences and
 * opens MainActivity; otherwise it shows a toast or a network dialog. The registration link opens
 * RegistrationActivity, and touches outside a focused text field hide the soft keyboard.
 */
package com.example.mobilefibre.mbingobaptisthospital.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.auth.PatientInfo;
import com.example.mobilefibre.mbingobaptisthospital.responses.LoginResponse;
import com.example.mobilefibre.mbingobaptisthospital.utils.DialogUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.NetworkUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.example.mobilefibre.mbingobaptisthospital.utils.ToastUtils;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mobilefibre.mbingobaptisthospital.R;

import java.util.List;

public class LoginActivity extends AppCompatActivity {

    /**
     * String form of the platform email regex. onLogin tests it with String.matches, so the whole
     * trimmed input must fit the pattern, not just part of it.
     */
    private final String emailPattern = Patterns.EMAIL_ADDRESS.pattern();
    @BindView(R.id.met_Email)
    TextInputEditText metEmail;
    @BindView(R.id.editTextValue)
    TextInputEditText metPassword;
    @BindView(R.id.tv_Reg)
    TextView tvReg;
    @BindView(R.id.btn_Login)
    Button btnLogin;

    /**
     * Read from preferences in onCreate and handed to Retrofit, so the login request is resolved
     * against it.
     */
    public String baseUrl;
    /**
     * Created in onCreate from baseUrl and used only by onLogin.
     */
    private PatientApi apiService;

    /**
     * Uses the decor view's window token, which belongs to the whole window, so the keyboard hides
     * whichever view holds focus. Does nothing for a null activity or one without a window.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Its signature matches DialogInterface.OnClickListener, so it can back the dialog's Cancel
     * button.
     */
    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }
    /**
     * Positive-button handler of the no-network dialog: opens the system Wi-Fi settings, then
     * dismisses the dialog so it is gone on return.
     */
    private void openWifiSettings(DialogInterface dialog, int i) {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        dialog.dismiss();
    }

    /**
     * Shown both when no network is detected before the call and from onFailure, so any transport
     * or conversion failure of the login call also ends here.
     */
    private void showNoNetworkDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setMessage(getString(R.string.msg_no_network_available))
                .setTitle(getString(R.string.title_no_network))
                .setPositiveButton(R.string.ok, (dialog, i) -> openWifiSettings(dialog, i))
                .setNegativeButton("Cancel", (dialog, id) -> cancelDialog(dialog, id));

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * finish() removes the login screen from the back stack, so Back from MainActivity does not
     * return here.
     */
    private void navigateToMain() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
    }

    // Hides the keyboard when a touch lands outside the focused EditText.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only UP and MOVE events are considered, and only when a non-WebView EditText has focus.
        // The raw touch is moved into the view's parent coordinates and compared with its bounds.
        // With left 40, right 300 and screen x 60, a raw x of 50 gives 50 + 40 - 60 = 30. That is
        // below 40, so the keyboard hides. A raw x of 200 gives 180, which is inside.
        View v = getCurrentFocus();
        if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];

            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                hideKeyboard(this);
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }

    @OnClick(R.id.tv_Reg)
    void moveToRegistrationActivity(){
        startActivity(new Intent(this, RegistrationActivity.class));
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // init must run before any PrefsHelper read. An unset BASEURL falls back to an empty
        // string.
        PrefsHelper.init(this);
        baseUrl = PrefsHelper.getString("BASEURL", "");

        // Retrofit.Builder.baseUrl throws if the string is not a valid HTTP URL, or if a base with
        // a path does not end in '/'. So onCreate only completes once a usable BASEURL has been
        // stored.
        Retrofit adapter = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                ;

        apiService = adapter.create(PatientApi.class);
        // Binding after setContentView fills the @BindView fields and attaches the click handlers
        // for tv_Reg and btn_Login.
        ButterKnife.bind(this);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Asked only on Android 6.0 and later, where permissions are granted at runtime. Both
            // listener callbacks are empty, so neither a grant nor a denial changes how this
            // screen behaves.
            Dexter.withActivity(this)
                    .withPermissions(
                            Manifest.permission.INTERNET,
                            Manifest.permission.CAMERA,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.ACCESS_NETWORK_STATE,

                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                }
                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                }
            }).check();
        }
        // Black status bar
        Window window = getWindow();
        // Clearing the translucent flag and letting the window draw system bar backgrounds are
        // both needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#000000"));
    }

    @OnClick(R.id.btn_Login)
    void onLogin() {
        // The email is trimmed, but the password is sent exactly as typed, spaces included.
        String email = metEmail.getText().toString().trim();
        String password = metPassword.getText().toString();

        String api_key = getString(R.string.api_key);

        // Checks run in a fixed order. Both fields empty gives one combined toast; next comes a
        // missing email, then a missing password. Format and network are checked only when both
        // fields are present.
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(password)) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.alert_enter_email_and_password));
        } else if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.alert_enter_email));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.alert_enter_password));
        } else {
            if (email.matches(emailPattern)) {
                // Connectivity is checked before the progress dialog opens, so an offline device
                // gets the Wi-Fi dialog and no request is queued.
                if (NetworkUtils.isNetworkAvailable(this)) {

                    DialogUtils.showProgress(this, getString(R.string.title_login), getString(R.string.msg_login));
                    // enqueue runs the request off the main thread and delivers onResponse or
                    // onFailure on Android's main thread. That is why the callbacks can show
                    // toasts and start activities.
                    apiService.login(
                            email,
                            password,
                            api_key
                    ).enqueue(new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                            DialogUtils.dismissProgress();

                            LoginResponse loginResponse = response.body();
                            Log.d("LoginActivity", "onResponses: " + loginResponse);
                            try {
                                // Only a body whose result status equals "Ok" exactly, case
                                // included, counts as a login. A non-2xx response has a null body;
                                // it throws here, as does a body lacking result or patient info,
                                // and both end in the catch's failure toast.
                                if (response.body().getResult().getStatus().equals("Ok")) {


                                    // The whole response is turned back into JSON so MainActivity
                                    // can rebuild the LoginResponse from the login_response_object
                                    // preference.
                                    String data = new Gson().toJson(loginResponse);

                                    Log.d("LoginActivity", data);
                                    PrefsHelper.setPreference(LoginActivity.this, "shared_preference_main", "pref_email", email);
                                    PrefsHelper.setPreference(LoginActivity.this, "shared_preference_main", "pref_password", password);

                                    PatientInfo patientInfo = loginResponse.getResult().getPatientInfo();

                                    // MainActivity reads these keys: FIRSTNAME, LASTNAME, EMAIL
                                    // and IMAGE fill its drawer header, and PATIENTID is logged at
                                    // its start.
                                    PrefsHelper.putString("PATIENTID", patientInfo.getPatientId());
                                    PrefsHelper.putString("USERID", patientInfo.getUserId());
                                    PrefsHelper.putString("FIRSTNAME", patientInfo.getFirstName());
                                    PrefsHelper.putString("LASTNAME", patientInfo.getLastName());
                                    PrefsHelper.putString("EMAIL", patientInfo.getEmail());
                                    PrefsHelper.putString("MOBILE", patientInfo.getMobile());
                                    PrefsHelper.putString("IMAGE", patientInfo.getPicture());
                                    PrefsHelper.putString("DOB", patientInfo.getDateOfBirth());
                                    PrefsHelper.putString("ADDRESS", patientInfo.getAddress());
                                    PrefsHelper.putString("BLOOD", patientInfo.getBloodGroup());
                                    PrefsHelper.putString("GENDER", patientInfo.getSex());

                                    PrefsHelper.setPreference(LoginActivity.this, "shared_preference_main", "login_response_object", data);
                                    PrefsHelper.setPreference(LoginActivity.this, "shared_preference_main", "user_login_session", "true");

                                    // Called only after every preference write, because
                                    // MainActivity.onCreate reads them at once.
                                    navigateToMain();


                                } else {
                                    ToastUtils.showToast(getApplicationContext(), getString(R.string.alert_fail_to_login));

                                }
                            } catch (Exception e) {

                                Log.d("LoginActivity", "onResponse       : " + e.getLocalizedMessage());
                                ToastUtils.showToast(getApplicationContext(), getString(R.string.alert_fail_to_login));
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                            DialogUtils.dismissProgress();
                            Log.d("LoginActivity", "onFailure: " + t.getLocalizedMessage());
                            // Reached on transport errors and on bodies that cannot be converted;
                            // all are treated as a network problem.
                            showNoNetworkDialog();
                        }
                    });

                } else {
                    showNoNetworkDialog();
                }
            } else
                ToastUtils.showToast(getApplicationContext(), getString(R.string.wrong_email_format));
        }
    }
}
