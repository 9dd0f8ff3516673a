/*
 * Runs AppInitializer on creation, after the superclass setup, so SharedPrefs is initialized once
 * this activity is created.
 */
package com.dorvetec.tigomoney.startup;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.initialize(this);
    }
}
