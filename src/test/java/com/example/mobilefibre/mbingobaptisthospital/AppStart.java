/*
 * Starts Splash, lets five seconds of main-looper time pass, then prints the class name and every
 * text of the activity next(splash) returns. It asserts nothing; its output is meant for reading.
 */
package com.example.mobilefibre.mbingobaptisthospital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.mobilefibre.mbingobaptisthospital.activities.Splash;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: Splash under Robolectric against the server stand-in; prints the screen it leads to. */
public class AppStart extends ServerTestBase {
    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // idleFor runs main-looper tasks scheduled up to five seconds ahead, so a shorter splash
        // delay has passed before next is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity screen = next(splash);
        System.out.println("Showing: " + screen.getClass().getSimpleName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
