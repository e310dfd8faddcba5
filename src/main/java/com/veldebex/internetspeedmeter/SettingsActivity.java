/*
 * Clears the usage history. The whole screen is one button, and a click empties the "usage"
 * preferences that the history and graph tabs read. The action bar's Up item is routed to
 * onBackPressed, so Up and back both start MainActivity with the nodata extra and then finish this
 * screen.
 */
package com.veldebex.internetspeedmeter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Clears the usage history. Up and back return to the speed meter without an interstitial.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button clearButton = new Button(this);
        clearButton.setText("Clear usage history");
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear removes every day key, so dailyUsage returns an empty map afterwards.
                DataService.usage(SettingsActivity.this).edit().clear().apply();
            }
        });
        setContentView(clearButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routes Up through onBackPressed so both ways out start the same intent.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The speed meter test checks that MainActivity, started with nodata set to true, logs
        // once under the tag "addnot load".
        startActivity(new Intent(this, MainActivity.class).putExtra("nodata", true));
        // Finishing keeps this screen off the back stack behind the new MainActivity.
        finish();
    }
}
