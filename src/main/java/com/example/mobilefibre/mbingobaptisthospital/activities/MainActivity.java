/*
 * Main screen after login. It hosts a navigation drawer and builds a Retrofit PatientApi from
 * BASEURL. It also rebuilds the LoginResponse saved by LoginActivity, shows DashboardFragment and
 * fills the drawer header from stored patient preferences. Picking a drawer item swaps the
 * fragment in content_main and sets the toolbar title. The QR item empties BASEURL and opens
 * QrCodeInstructionActivity. The logout item asks for confirmation, removes the saved login and
 * starts LoginActivity in a fresh task. Back closes an open drawer before leaving, and touches
 * outside a focused text field hide the keyboard.
 */
package com.example.mobilefibre.mbingobaptisthospital.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.example.mobilefibre.mbingobaptisthospital.api.PatientApi;
import com.example.mobilefibre.mbingobaptisthospital.fragments.AboutUsFragment;
import com.example.mobilefibre.mbingobaptisthospital.fragments.AppointmentFragment;
import com.example.mobilefibre.mbingobaptisthospital.fragments.ContactUsFragment;
import com.example.mobilefibre.mbingobaptisthospital.fragments.DashboardFragment;
import com.example.mobilefibre.mbingobaptisthospital.fragments.DoctorFragment;
import com.example.mobilefibre.mbingobaptisthospital.fragments.DocumentDownloadFragment;
import com.example.mobilefibre.mbingobaptisthospital.fragments.DocumentUploadFragment;
import com.example.mobilefibre.mbingobaptisthospital.fragments.EditProfileFragment;
import com.example.mobilefibre.mbingobaptisthospital.fragments.PrescriptionFragment;
import com.example.mobilefibre.mbingobaptisthospital.responses.LoginResponse;
import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.google.gson.Gson;
import com.mobilefibre.mbingobaptisthospital.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.toolbar2)
    Toolbar toolbar;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    @BindView(R.id.nav_view)
    NavigationView navigationView;

    /**
     * Not bound by ButterKnife: onCreate finds it by id, and handleNavigationItem writes each
     * screen's title into it.
     */
    TextView toolbarTitle;

    /**
     * Rebuilt in onCreate from the JSON that LoginActivity stored under login_response_object.
     */
    private LoginResponse loginResponse;

    private FragmentManager fragmentManager;

    private PatientApi apiService;

    /**
     * Replaced each time getPicasso runs; onDestroy shuts down whatever instance it holds last.
     */
    private Picasso picasso;

    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Each fragment branch sets the title, creates a fresh fragment, begins a transaction and
     * falls through to the single replace at the end. Branches that open a dialog or another
     * activity return before it. Replace leaves one fragment in content_main. Nothing goes on the
     * back stack, so Back does not step between drawer screens.
     */
    private void handleNavigationItem(MenuItem item) {
        Fragment fragment;
        FragmentTransaction fragmentTransaction;
        String fragmentTAG = null;

        if (item.getItemId()==R.id.doctors) {

            toolbarTitle.setText("Doctor");
            DoctorFragment f = new DoctorFragment();
            fragment = f;
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTAG = f.getTag();

        }

        else if (item.getItemId()==R.id.edit_profile) {

            toolbarTitle.setText("Profile");
            EditProfileFragment f = new EditProfileFragment();
            fragment = f;
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTAG = f.getTag();

        }
        else if (item.getItemId()==R.id.prescription) {

            toolbarTitle.setText("Prescription");
            PrescriptionFragment f = new PrescriptionFragment();
            fragment = f;
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTAG = f.getTag();

        }else if (item.getItemId()==R.id.appointment) {

            toolbarTitle.setText("Appointment");
            AppointmentFragment f = new AppointmentFragment();
            fragment = f;
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTAG = f.getTag();

        }else if (item.getItemId()==R.id.download_documnts) {

            toolbarTitle.setText("Documents");
            DocumentDownloadFragment f = new DocumentDownloadFragment();
            fragment = f;
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTAG = f.getTag();

        }else if (item.getItemId()==R.id.upload_documents) {

            toolbarTitle.setText("Upload Documents");

            DocumentUploadFragment f = new DocumentUploadFragment();
            fragment = f;
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTAG = f.getTag();

        }

        else if (item.getItemId()==R.id.qrcode_scan) {
            // The QR screen puts this back if it is left without a scan
            String previousUrl = PrefsHelper.getString("BASEURL", "");
            // Once BASEURL is emptied, the old value survives only in the PREVIOUS_BASEURL extra.
            PrefsHelper.putString("BASEURL", "");
            startActivity(new Intent(this, QrCodeInstructionActivity.class).putExtra("PREVIOUS_BASEURL", previousUrl));
            // Returns before the shared replace, since no fragment or transaction exists on this
            // path.
            return;

        }
        else if (item.getItemId()==R.id.about_us) {

            toolbarTitle.setText("About Us");
            AboutUsFragment f = new AboutUsFragment();
            fragment = f;
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTAG = f.getTag();

        }


        else if (item.getItemId()==R.id.contact_us) {

            toolbarTitle.setText("Contact Us");
            ContactUsFragment f = new ContactUsFragment();
            fragment = f;
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTAG = f.getTag();

        }
        else if (item.getItemId()==R.id.log_out) {


            // Logout waits for confirmation; only the Yes button removes anything.
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

            builder.setMessage(R.string.logout_confirmation_message);

            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    Intent mIntent = new Intent(MainActivity.this, LoginActivity.class);


                    // Removes the stored response JSON, email and password from
                    // shared_preference_main. commit writes before returning, so the keys are gone
                    // by the time LoginActivity starts.
                    SharedPreferences pref = getSharedPreferences("shared_preference_main", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.remove("login_response_object");
                    editor.remove("pref_email");
                    editor.remove("pref_password");
                    editor.commit();
                    editor.clear();


                    // CLEAR_TASK together with NEW_TASK discards every activity in the task, so
                    // Back from the new login screen cannot reach this screen.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                    finish();




                }
            });

            builder.setNegativeButton(R.string.no, (dialog, id) -> cancelDialog(dialog, id));

            AlertDialog alert = builder.create();
            alert.show();
             // Returns so the shared replace below is skipped while the dialog decides.
             return;




        }
        else {
            // Unknown item ids leave the current fragment in place; onNavigationItemSelected still
            // closes the drawer.
            return;
        }
        fragmentTransaction.replace(R.id.content_main, fragment, fragmentTAG).commit();
    }

    /**
     * Uses header 0 of the navigation view, so navigationView must already be bound. The image URL
     * is BASEURL followed by the stored IMAGE path: a base of B/ and a path of uploads/p.jpg give
     * B/uploads/p.jpg. ic_user shows while loading and if the load fails.
     */
    private void loadHeaderProfile() {
        View headerView = navigationView.getHeaderView(0);

        CircleImageView imageView = headerView.findViewById(R.id.civ_profile_pic);

        TextView name = headerView.findViewById(R.id.tv_profile_name);
        TextView email = headerView.findViewById(R.id.tv_profile_email);


        String uploadedImagePath = PrefsHelper.getString("IMAGE", "");

        String imageUrl = PrefsHelper.getString("BASEURL", "")+uploadedImagePath;

        getPicasso();
        Picasso.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.ic_user)
                .error(R.drawable.ic_user)
                .into(imageView)
        ;


        Log.d("MainActivity", imageUrl);

        // If neither name part is stored, the header shows a single space.
        name.setText(PrefsHelper.getString("FIRSTNAME","")+" "+PrefsHelper.getString("LASTNAME",""));
        email.setText(PrefsHelper.getString("EMAIL",""));

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        handleNavigationItem(item);
        drawer.closeDrawer(Gravity.START);
        // Returning true makes NavigationView mark the tapped item as selected.
        return true;
    }

    // Hides the keyboard when a touch lands outside the focused EditText.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The raw touch is moved into the parent's coordinates and compared with the view's
        // bounds. With left 40 and screen x 60, a raw x of 50 gives 30; that is outside, so the
        // keyboard hides.
        View v = getCurrentFocus();
        if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];

            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                hideKeyboard(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds a new Picasso instance on every call and keeps the latest in picasso.
     */
    public Picasso getPicasso() {
        picasso = new Picasso
                .Builder(getApplicationContext())
                .build()
        ;

        return picasso;
    }



    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does the activity
        // handle Back as usual.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // init must precede every PrefsHelper read. An unset BASEURL reads as an empty string,
        // which Retrofit.Builder.baseUrl rejects.
        PrefsHelper.init(this);
        String baseUrl = PrefsHelper.getString("BASEURL", "");

        Retrofit adapter = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        ;

        Log.d("MainActivity", "onCreate: "+ PrefsHelper.getString("PATIENTID",""));
        toolbarTitle = findViewById(R.id.toolbar_title);

        apiService = adapter.create(PatientApi.class);

        String loginResponseData = PrefsHelper.getPreference(this, "shared_preference_main", "login_response_object");
        // Gson returns null for a null JSON string, so loginResponse is null when no saved
        // response is read back.
        loginResponse = new Gson().fromJson(loginResponseData, LoginResponse.class);

        fragmentManager = getSupportFragmentManager();
        DashboardFragment f = new DashboardFragment();
        // After a recreation the fragment manager has restored the screen that was shown
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.content_main, f, f.getTag()).commit();
        }
        // Binding must come before setSupportActionBar and the drawer toggle, which use toolbar,
        // drawer and navigationView.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match whether the drawer is currently open or
        // closed.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // Runs last, since it needs the bound navigationView and the stored profile values.
        loadHeaderProfile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The instance getPicasso built has its own threads and cache
        if (picasso != null) picasso.shutdown();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
