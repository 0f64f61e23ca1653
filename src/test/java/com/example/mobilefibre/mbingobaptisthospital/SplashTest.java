/*
 * Tests which screen Splash opens. storeSession writes the email, password and session flag that a
 * login leaves in the main shared preferences. screenAfterSplash builds Splash, advances the main
 * looper past its fade and delay, waits for an activity to be started and returns that activity's
 * class. With a stored session that the server accepts, or with no network at all, Splash opens
 * MainActivity. With no session or refused credentials it opens LoginActivity. A last test checks
 * that a stored Language value sets the activity's locale.
 */
package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.example.mobilefibre.mbingobaptisthospital.activities.LoginActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.example.mobilefibre.mbingobaptisthospital.activities.Splash;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashTest extends ServerTestBase {

    private static void storeSession(String email, String password) {
        // Each pair is a preference key and its value, all in the same preferences file.
        for (String[] kv : new String[][] {{"pref_email", email}, {"pref_password", password}, {"user_login_session", "true"}}) {
            PrefsHelper.setPreference(RuntimeEnvironment.getApplication(), "shared_preference_main", kv[0], kv[1]);
        }
    }

    /** Launches Splash, lets its animation and delay pass and returns the screen it opens. */
    private static Class<?> screenAfterSplash() throws Exception {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the fade and the delay
        // The login reply comes over the network, so the test polls until an activity has been
        // started.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void storedSessionLogsInAgainAtTheStoredServerAndOpensMain() throws Exception {
        // Registering first makes the stored credentials valid on the server.
        register("ada@mail.com", "secret1");
        storeSession("ada@mail.com", "secret1");
        // only a login that reaches the stand-in (the stored BASEURL kept) leads to the main screen
        assertEquals(MainActivity.class, screenAfterSplash());
    }

    @Test
    public void withoutAValidSessionOpensLogin() throws Exception {
        // Nothing is stored yet.
        assertEquals(LoginActivity.class, screenAfterSplash());
        // A second Splash in the same test, now with a session the login refuses.
        storeSession("nobody@mail.com", "secret1"); // credentials the server refuses
        assertEquals(LoginActivity.class, screenAfterSplash());
    }

    @Test
    public void storedSessionWithoutNetworkOpensMain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Splash must open MainActivity for a stored session even though
        // this patient was never registered on the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        storeSession("ada@mail.com", "secret1");
        assertEquals(MainActivity.class, screenAfterSplash());
    }

    @Test
    public void appliesTheStoredLanguage() {
        PrefsHelper.setPreference(RuntimeEnvironment.getApplication(), "shared_preference_main", "Language", "fr");
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The locale is read from the activity's own resources once setup has run.
        assertEquals("fr", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
