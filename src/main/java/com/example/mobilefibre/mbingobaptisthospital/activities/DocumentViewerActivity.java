/*
 * Displays one document image: the DOCVIEW extra is joined to the BASEURL preference and loaded by
 * Picasso into an ImageView. A spinner dialog covers the screen meanwhile and is dismissed after a
 * fixed 3000 ms delay, whether or not the image has finished loading.
 */
package com.example.mobilefibre.mbingobaptisthospital.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mobilefibre.mbingobaptisthospital.utils.PrefsHelper;
import com.mobilefibre.mbingobaptisthospital.R;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

public class DocumentViewerActivity extends AppCompatActivity {

    ImageView documentView;

    private void onBackClick(View view){
        onBackPressed();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_viewer);
        PrefsHelper.init(this);
        // Draw the status bar background in the app colour
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#0d8f83"));

        // Shown before the image request starts. Only the delayed runnable below dismisses it, not
        // any image-load callback.
        final SpotsDialog progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.show();


        documentView = (ImageView) findViewById(R.id.documentViewId);
        // The extra is a path appended to the base address.
        String docPath = PrefsHelper.getString("BASEURL","")+ getIntent().getStringExtra("DOCVIEW");

        // The logo shows while loading and remains if the image cannot be fetched.
        Picasso.with(this)
                .load(docPath)
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(documentView);

        // Hide the progress dialog after a fixed delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the thread that created the Handler, here the main thread, 3000 ms after
                // onCreate posted it.
                progressDialog.dismiss();
            }
        }, 3000);

        TextView backView = (TextView) findViewById(R.id.backId);

        backView.setOnClickListener(this::onBackClick);
    }
}
