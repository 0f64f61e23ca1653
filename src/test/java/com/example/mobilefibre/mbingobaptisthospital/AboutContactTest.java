/*
 * Robolectric test of MainActivity's drawer, using pick and texts inherited from ServerTestBase.
 * It picks About Us and then Contact Us, and each time checks that the fragment in content_main
 * has the matching type. It also checks that the fragment's view shows the matching heading.
 */
package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.example.mobilefibre.mbingobaptisthospital.activities.MainActivity;
import com.example.mobilefibre.mbingobaptisthospital.fragments.AboutUsFragment;
import com.example.mobilefibre.mbingobaptisthospital.fragments.ContactUsFragment;
import com.mobilefibre.mbingobaptisthospital.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutContactTest extends ServerTestBase {

    @Test
    public void drawerOpensAboutUsAndContactUs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(main, R.id.about_us);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(shown instanceof AboutUsFragment);
        assertTrue(texts(shown.getView()).contains("About Us"));

        pick(main, R.id.contact_us);
        // The fragment is looked up again because the second pick replaces it in content_main.
        shown = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(shown instanceof ContactUsFragment);
        assertTrue(texts(shown.getView()).contains("Contact Us"));
    }
}
