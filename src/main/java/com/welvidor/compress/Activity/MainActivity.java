/*
 * Home screen that wires five buttons: three start the listing, output and privacy screens, while
 * rate and share go through the RateShareUtil instance for this activity. On each creation it
 * checks the write-storage permission and, if that is not granted, asks for both the write and the
 * read permission in one request.
 */
package com.welvidor.compress.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welvidor.compress.R;
import com.welvidor.compress.UtilClass.RateShareUtil;

/**
 * The home screen: compress a PDF, my files, rate, share and the privacy policy.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.compressPdf).setOnClickListener(v -> startActivity(new Intent(this, PDFFilesListing.class)));
        findViewById(R.id.myFiles).setOnClickListener(v -> startActivity(new Intent(this, MyCreation.class)));
        // The forced variant shows the dialog whatever the call count; HomeTest also checks that
        // it hides the never button.
        findViewById(R.id.rateApp).setOnClickListener(v -> RateShareUtil.getInstance(this).showRateDialogForced());
        findViewById(R.id.shareApp).setOnClickListener(v -> RateShareUtil.getInstance(this).shareApp());
        findViewById(R.id.privacyPolicy).setOnClickListener(v -> startActivity(new Intent(this, PrivacyPolicy.class)));
        // The lists read and the output folder is written directly on the external storage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; write comes first in the array, which HomeTest checks, and only the
            // write grant decides whether to ask.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }
}
