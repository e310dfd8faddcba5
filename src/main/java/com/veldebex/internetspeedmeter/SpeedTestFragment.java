/*
 * Shows DataService's static download and upload speeds without binding to the service, so it
 * shows whatever values were stored last. The refresh runnable updates the text and reposts itself
 * every second, from onResume until onPause removes it.
 */
package com.veldebex.internetspeedmeter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The live download and upload speed that DataService measures, refreshed every second.
 */
public class SpeedTestFragment extends Fragment {

    private TextView speedView;
    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment.
     */
    private final Handler handler = new Handler();
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // The speeds are one tick's byte counts, and ticks are a second apart, so "/s" holds.
            speedView.setText("Download: " + Formatter.formatFileSize(getContext(), DataService.downloadSpeed) + "/s\n"
                    + "Upload: " + Formatter.formatFileSize(getContext(), DataService.uploadSpeed) + "/s");
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        speedView = new TextView(getContext());
        speedView.setTextSize(24);
        speedView.setPadding(32, 32, 32, 32);
        return speedView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting right away fills the text on resume instead of a second later.
        handler.post(refresh);
    }

    @Override
    public void onPause() {
        // Without this removal the loop would keep running and updating the view while the
        // fragment is paused.
        handler.removeCallbacks(refresh);
        super.onPause();
    }
}
