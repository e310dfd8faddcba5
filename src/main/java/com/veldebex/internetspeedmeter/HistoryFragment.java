/*
 * Rebuilds the list on every resume from DataService.dailyUsage, so a cleared or grown history
 * shows when the tab is visited again.
 */
package com.veldebex.internetspeedmeter;

import android.support.v4.app.ListFragment;
import android.text.format.Formatter;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each recorded day, newest first, with its usage.
 */
public class HistoryFragment extends ListFragment {

    @Override
    public void onResume() {
        super.onResume();
        List<String> days = new ArrayList<>();
        // descendingMap reverses the oldest-first TreeMap, so the newest day is row 0.
        for (Map.Entry<String, Long> day : DataService.dailyUsage(getContext()).descendingMap().entrySet()) {
            // The day and size are joined by three spaces; the speed meter tests compare this
            // exact text.
            days.add(day.getKey() + "   " + Formatter.formatFileSize(getContext(), day.getValue()));
        }
        setListAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, days));
    }
}
