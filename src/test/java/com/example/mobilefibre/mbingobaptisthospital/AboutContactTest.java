package com.example.mobilefibre.mbingobaptisthospital;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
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
        NavigationView nav = main.findViewById(R.id.nav_view);

        nav.getMenu().performIdentifierAction(R.id.about_us, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(shown instanceof AboutUsFragment);
        assertTrue(texts(shown.getView()).contains("About Us"));

        nav.getMenu().performIdentifierAction(R.id.contact_us, 0);
        shadowOf(Looper.getMainLooper()).idle();
        shown = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(shown instanceof ContactUsFragment);
        assertTrue(texts(shown.getView()).contains("Contact Us"));
    }
}
