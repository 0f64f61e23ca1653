/*
 * Shows a fade animation at launch, then routes to the main or login screen based on a stored
 * session. attachBaseContext applies the saved language before the activity is created. onCreate
 * makes sure a base URL is stored, builds the PatientApi and starts a fade-out on the root layout.
 * When the fade-out ends, a fade-in starts and, 1800 ms later, checkSession either logs in again
 * with the stored e-mail and password or opens the login screen. A successful login rewrites the
 * stored credentials, response and session flag before the main screen opens; every failed login
 * falls back to the login screen.
 */
package com.example.mobilefibre.mbingobaptisthospital.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.example.mobilefibre.mbingobaptisthospital.responses.LoginResponse;
import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.utils.LocaleUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.NetworkUtils;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.google.gson.Gson;
import com.mobilefibre.mbingobaptisthospital.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Splash extends AppCompatActivity {

    /**
     * Set in attachBaseContext, which runs before onCreate, so onCreate can read it; onCreate
     * skips loadLocale when it is null.
     */
    String languageCode;

    Resources resources;
    private PatientApi apiService;

    private ConstraintLayout flashScreenLayout;

    /**
     * Keeps in the resources field the Resources of a context switched to the given language.
     */
    private void loadLocale(String languageCode){
        Context context = LocaleUtils.applyLocale(this, languageCode);
        resources = context.getResources();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        languageCode = PrefsHelper.getPreference(newBase,
                "shared_preference_main",
                "Language");
        // Wrapping the base context here makes the activity resolve its resources in the stored
        // language from the start.
        super.attachBaseContext(LocaleUtils.applyLocale(newBase, languageCode));
    }

    /**
     * The screen change happens in the callback, so Splash stays visible until the server answers
     * or the call fails.
     */
    private void loginUser(final String email, final String password, String apiKey){

        apiService.login(email, password, apiKey).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Any exception while handling the reply, such as a null body making getResult
                // throw, sends the user to login instead of crashing.
                try {
                    LoginResponse loginResponse = response.body();
                    String json = new Gson().toJson(loginResponse);
                    Log.d("Splash", "onResponse: " + json);

                    if (loginResponse.getResult().getStatus().equals("Ok")) {

                        // The credentials are rewritten on each successful re-login, so they stay
                        // the ones that last worked.
                        PrefsHelper.setPreference(Splash.this, "shared_preference_main", "pref_email", email);
                        PrefsHelper.setPreference(Splash.this, "shared_preference_main", "pref_password", password);
                        PrefsHelper.setPreference(Splash.this, "shared_preference_main", "login_response_object", json);
                        // The session flag is stored as the string "true", which is exactly what
                        // checkSession compares against.
                        PrefsHelper.setPreference(Splash.this, "shared_preference_main", "user_login_session", "true");

                        openMainScreen();
                    } else {
                        openLoginScreen();
                    }
                } catch (Exception e){
                    Log.d("Splash", "onResponse: " + e.getLocalizedMessage());
                    openLoginScreen();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Log.d("Splash", "onFailure: " + t.getLocalizedMessage());
                openLoginScreen();
            }
        });
    }

    /**
     * finish removes Splash from the back stack, so Back from the next screen does not return to
     * the animation.
     */
    private void openMainScreen(){
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    private void openLoginScreen(){
        Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ButterKnife.bind(this);

        PrefsHelper.init(this);

        // A default base URL is written only when none is stored, so a saved one is kept; the
        // Retrofit builders here and in RegistrationActivity read this value.
        if (TextUtils.isEmpty(PrefsHelper.getString("BASEURL", ""))) PrefsHelper.putString("BASEURL", "https://clinicportal.example/");

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#000000"));

        // Built after the default is written, so the base URL passed in here is not empty.
        apiService = new Retrofit.Builder()
                .baseUrl(PrefsHelper.getString("BASEURL", ""))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PatientApi.class);

        if (languageCode != null) {
            loadLocale(languageCode);
        }

        flashScreenLayout = findViewById(R.id.flash_screen_layout);

        Animation myFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        flashScreenLayout.startAnimation(myFadeOutAnimation);

        myFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The Handler is created on the main thread inside onAnimationEnd, so checkSession
                // runs there 1800 ms later while the fade-in plays.
                new Handler().postDelayed(
                        () -> checkSession(), 1800);

                Animation myFadeInAnimation = AnimationUtils.loadAnimation(Splash.this, R.anim.fade_in);
                flashScreenLayout.startAnimation(myFadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Logs in again with the stored credentials, otherwise opens the login screen
            private void checkSession() {
                // Only the exact string "true" counts as a saved session; any other stored value
                // goes to login.
                if (PrefsHelper.getPreference(Splash.this, "shared_preference_main", "user_login_session")
                        .equals("true")) {

                    String email = PrefsHelper.getPreference(Splash.this, "shared_preference_main", "pref_email");
                    String password = PrefsHelper.getPreference(Splash.this, "shared_preference_main", "pref_password");
                    // The API key comes from a string resource, not from the preferences.
                    String apiKey = getString(R.string.api_key);

                    // An empty e-mail, password or key sends the user to login even when the
                    // session flag is set.
                    if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(apiKey)) {
                        if (NetworkUtils.isNetworkAvailable(Splash.this)) {
                            loginUser(email, password, apiKey);
                        } else {
                            // Offline with a saved session, the main screen opens without
                            // contacting the server.
                            Toast.makeText(Splash.this, "Please open your internet", Toast.LENGTH_SHORT).show();
                            openMainScreen();
                        }
                    } else {
                        openLoginScreen();
                    }
                } else {
                    openLoginScreen();
                }
            }
        });
    }
}
