/*
 * Activity that only shows the aboutus layout and adds nothing beyond the standard creation step.
 */
package com.ixdero.statusdownloader;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);
    }
}
