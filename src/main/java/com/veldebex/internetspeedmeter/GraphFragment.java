/*
 * Draws daily usage as bars: the fragment's whole view is a BarsView, and every onDraw reads
 * DataService.dailyUsage again, so each draw shows the usage stored at that moment.
 */
package com.veldebex.internetspeedmeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar per recorded day, oldest on the left, each as high in proportion to the largest day.
 */
public class GraphFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new BarsView(getContext());
    }

    static class BarsView extends View {

        private final Paint paint = new Paint();

        BarsView(Context context) {
            super(context);
            paint.setColor(0xFF1565C0);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            List<Long> days = new ArrayList<>(DataService.dailyUsage(getContext()).values());
            // Starting at 1 keeps the divisor above zero when every day is 0 or there are no days.
            long largest = 1;
            for (long day : days) {
                largest = Math.max(largest, day);
            }
            // With no days, the width divides by 1 and the loop below draws nothing.
            float width = getWidth() / (float) Math.max(days.size(), 1);
            for (int i = 0; i < days.size(); i++) {
                // Example on a 400 x 200 view with days of 1000 and 4000 bytes: width is 200, and
                // the first bar's top is 200 * (1 - 1000/4000) = 150, the second's is 0.
                float top = getHeight() * (1 - days.get(i) / (float) largest);
                // Each bar is inset 4 px on both sides, leaving an 8 px gap between neighbours, so
                // the first bar above spans 4 to 196.
                canvas.drawRect(i * width + 4, top, (i + 1) * width - 4, getHeight(), paint);
            }
        }
    }
}
