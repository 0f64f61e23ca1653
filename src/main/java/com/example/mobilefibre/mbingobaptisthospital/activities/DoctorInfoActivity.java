/*
 * Shows one doctor's profile from intent extras (name, specialty, designation, contact details,
 * birth date, biography and photo) and offers a button to book with that doctor. The booking
 * button copies the stored fields into a new intent using the extra keys AppointmentActivity
 * reads, so that screen opens in fixed-doctor mode. The photo path is joined to the BASEURL
 * preference before Picasso loads it.
 */
package com.example.mobilefibre.mbingobaptisthospital.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.mobilefibre.mbingobaptisthospital.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class DoctorInfoActivity extends AppCompatActivity {
    TextView backView, mobileView, emailView, doctorNameView, specialistView, designationView,dobView ,biographyView;
    String doctorId, doctorName, specialist, designation, pictureUrl, departmentId;
    CircleImageView doctorImage;
    Button appointmentButton;

    private void onBackClick(View view){
        onBackPressed();
    }
    /**
     * Sends the same DRNAME, DESIGNATION, SPECIALIST, DOCTORID, PICTURE and DEPARTMENTID keys that
     * AppointmentActivity reads in onCreate.
     */
    private void onAppointmentClick(View view){
        Intent intent = new Intent(DoctorInfoActivity.this, AppointmentActivity.class);
        intent.putExtra("DRNAME",doctorName);
        intent.putExtra("DESIGNATION",designation);
        intent.putExtra("SPECIALIST",specialist);
        // A non-null id here makes AppointmentActivity skip its doctor spinner and load dates
        // straight away.
        intent.putExtra("DOCTORID",doctorId);
        intent.putExtra("PICTURE",pictureUrl);
        intent.putExtra("DEPARTMENTID",departmentId);
        startActivity(intent);
    }
    private void bindViews(){
        emailView = (TextView) findViewById(R.id.emailId);
        mobileView = (TextView) findViewById(R.id.mobileId);
        dobView = (TextView) findViewById(R.id.dobId);
        doctorNameView = (TextView) findViewById(R.id.tv_doc_name);
        specialistView = (TextView) findViewById(R.id.tv_doc_specialist);
        designationView = (TextView) findViewById(R.id.tv_doc_designation);
        backView = (TextView) findViewById(R.id.backId);
        appointmentButton = (Button) findViewById(R.id.appointmentBtnId);
        doctorImage = (CircleImageView) findViewById(R.id.img_doc);
        biographyView = (TextView) findViewById(R.id.biographyId);
    }
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_info);

        // Must follow setContentView, because the lookups search the inflated layout.
        bindViews();

        // Runs before the BASEURL read further down.
        PrefsHelper.init(this);
        // Draw the status bar background in the app colour
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#0d8f83"));

        Intent intent = getIntent();

        doctorId = intent.getStringExtra("DOCTORID");
        doctorName = intent.getStringExtra("DRNAME");
        specialist = intent.getStringExtra("SPECIALIST");
        designation = intent.getStringExtra("DESIGNATION");
        departmentId = intent.getStringExtra("DEPARTMENTID");

        doctorNameView.setText(doctorName);
        specialistView.setText(specialist);
        designationView.setText(designation);
        // The biography arrives wrapped in paragraph tags
        String biography = intent.getStringExtra("BIOGRAPHY").replaceAll("<p>","").replaceAll("</p>","");
        biographyView.setText(biography);

        emailView.setText(intent.getStringExtra("EMAIL"));
        dobView.setText(intent.getStringExtra("DOB"));
        mobileView.setText(intent.getStringExtra("MOBILE"));
        pictureUrl = intent.getStringExtra("PICTURE");
        // The photo path from the extra is appended to the base address string.
        pictureUrl = PrefsHelper.getString("BASEURL", "")+ pictureUrl;

        if (pictureUrl != null) {
            Picasso.with(this)
                    .load(pictureUrl)
                    .placeholder(R.drawable.ic_user)
                    .error(R.drawable.ic_user)
                    .into(doctorImage);
        }

        appointmentButton.setOnClickListener(this::onAppointmentClick);
        backView.setOnClickListener(this::onBackClick);
    }

}
