package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.mobilefibre.mbingobaptisthospital.activities.LoginActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.Splash;
import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.auth.PatientInfo;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashTest extends ServerTestBase {

    /** Registers a patient on the stand-in through the app's own API, as RegistrationActivity does. */
    private static void register(String email, String password) throws Exception {
        PatientInfo p = new PatientInfo();
        p.setFirstName("Ada");
        p.setLastName("Okello");
        p.setEmail(email);
        p.setPassword(password);
        p.setMobile("0700000001");
        new Retrofit.Builder().baseUrl(PrefsHelper.getString("BASEURL", ""))
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(PatientApi.class).registerPatient(p).execute();
    }

    private static void storeSession(String email, String password) {
        for (String[] kv : new String[][] {{"pref_email", email}, {"pref_password", password}, {"user_login_session", "true"}}) {
            PrefsHelper.setPreference(RuntimeEnvironment.getApplication(), "shared_preference_main", kv[0], kv[1]);
        }
    }

    /** Launches Splash, lets its animation and delay pass and returns the screen it opens. */
    private static Class<?> screenAfterSplash() throws Exception {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the fade and the delay
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void storedSessionLogsInAgainAtTheStoredServerAndOpensMain() throws Exception {
        register("ada@mail.com", "secret1");
        storeSession("ada@mail.com", "secret1");
        // only a login that reaches the stand-in (the stored BASEURL kept) leads to the main screen
        assertEquals(MainActivity.class, screenAfterSplash());
    }

    @Test
    public void withoutAValidSessionOpensLogin() throws Exception {
        assertEquals(LoginActivity.class, screenAfterSplash());
        storeSession("nobody@mail.com", "secret1"); // credentials the server refuses
        assertEquals(LoginActivity.class, screenAfterSplash());
    }
}
