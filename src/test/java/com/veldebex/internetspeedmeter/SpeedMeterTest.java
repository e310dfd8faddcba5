/*
 * Robolectric tests for MainActivity's three tabs, DataService's ticks, the history and graph tabs
 * and the settings screen. Before each test, the static flags are reset. The usage helper writes
 * day totals straight into DataService's preferences. The bars helper calls the graph's onDraw
 * with a Canvas that records rectangles instead of drawing them.
 */
package com.veldebex.internetspeedmeter;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.widget.ListView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speed meter, DataService, the three tabs and the settings. */
@RunWith(RobolectricTestRunner.class)
public class SpeedMeterTest {

    /** The flags are static, so they would outlive the test that set them. */
    @Before
    public void resetProcessState() {
        Initializer.initialized = false;
        DataService.isRunning = false;
    }

    private static MainActivity speedMeter(Intent intent) {
        // setup runs create, start and resume, and idling then runs the work they posted, such as
        // starting the service.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static FragmentPagerItemAdapter pages(MainActivity main) {
        // The ViewPager's adapter is FragmentPagerItemAdapter, whose getPage returns the fragment
        // for a tab index.
        return (FragmentPagerItemAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
    }

    private static void usage(String day, long bytes) {
        // Writes one day total under a yyyy-MM-dd key, the same form DataService uses.
        DataService.usage(RuntimeEnvironment.getApplication()).edit().putLong(day, bytes).apply();
    }

    /** The bars that the graph tab draws, on a 400 x 200 view. */
    private static List<RectF> bars(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        GraphFragment.BarsView view = (GraphFragment.BarsView) pages(main).getPage(2).getView();
        // Laying out at 400 x 200 gives getWidth and getHeight their values without a real measure
        // pass.
        view.layout(0, 0, 400, 200);
        final List<RectF> bars = new ArrayList<>();
        // onDraw is called directly, and every drawRect call is recorded in order as one bar.
        view.onDraw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                bars.add(new RectF(left, top, right, bottom));
            }
        });
        return bars;
    }

    @Test
    public void speedMeterShowsTheTabsAndStartsMeasuring() {
        MainActivity main = speedMeter(new Intent());
        SmartTabLayout tabs = main.findViewById(R.id.viewpagertab);
        // The tab titles are compared in order for the three pages.
        String[] titles = {"INTERNET SPEED TEST", "HISTORY", "GRAPH"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i)).getText().toString());
        }
        // Opening the speed meter runs Initializer and starts DataService.
        assertTrue(Initializer.initialized);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DataService.class.getName(), service.getComponent().getClassName());
        // The first broadcast the speed meter sends is checked by its action.
        assertEquals("com.tofabd.internetmeter", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // Started without the nodata extra, the speed meter logs nothing under "addnot load".
        assertTrue(ShadowLog.getLogsForTag("addnot load").isEmpty());

        // While the service runs, a new speed meter does not start it again.
        DataService.isRunning = true;
        speedMeter(new Intent());
        // With isRunning true, no service start is recorded.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aSecondOfTrafficGivesTheSpeedsAndAddsToTodaysUsage() {
        // The totals are set before the speed meter opens, so Initializer takes 1000000 and 500000
        // as the baseline.
        ShadowTrafficStats.setTotalRxBytes(1000000);
        ShadowTrafficStats.setTotalTxBytes(500000);
        MainActivity main = speedMeter(new Intent());
        // Robolectric records the service start but does not create the service, so it is built
        // here from the recorded intent.
        ServiceController<DataService> service = Robolectric.buildService(DataService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        assertTrue(DataService.isRunning);

        // The totals rise by 2000 received and 1000 sent.
        ShadowTrafficStats.setTotalRxBytes(1002000);
        ShadowTrafficStats.setTotalTxBytes(501000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Download: " + Formatter.formatFileSize(main, 2000) + "/s\nUpload: " + Formatter.formatFileSize(main, 1000) + "/s",
                ((TextView) pages(main).getPage(0).getView()).getText().toString());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The one change is counted once: 2000 + 1000 = 3000, and a tick with no further change
        // adds 0.
        assertEquals(3000, DataService.usage(main).getLong(today, 0));

        service.destroy();
        // Destroying the service clears isRunning.
        assertFalse(DataService.isRunning);
    }

    @Test
    public void historyListsTheDaysNewestFirstAndTheGraphDrawsThemAsBars() {
        usage("2026-12-14", 1000);
        usage("2026-12-15", 4000);
        // The days are written before the speed meter opens, so the history tab's first resume
        // already lists them.
        MainActivity main = speedMeter(new Intent());
        ListView history = (ListView) pages(main).getPage(1).getView().findViewById(android.R.id.list);
        assertEquals(2, history.getAdapter().getCount());
        // The later day comes first, and its size is formatted as HistoryFragment formats it.
        assertEquals("2026-12-15   " + Formatter.formatFileSize(main, 4000), history.getAdapter().getItem(0));
        assertEquals("2026-12-14   " + Formatter.formatFileSize(main, 1000), history.getAdapter().getItem(1));

        List<RectF> bars = bars(main);
        assertEquals(2, bars.size());
        // Two days on 400 px give bars 200 px wide with 4 px insets; 1000/4000 of the height of
        // 200 is 50, so the first bar's top is 150 and the largest bar fills the height.
        assertEquals(new RectF(4, 150, 196, 200), bars.get(0));
        assertEquals(new RectF(204, 0, 396, 200), bars.get(1));
    }

    @Test
    public void noHistoryGivesAnEmptyListAndNoBars() {
        MainActivity main = speedMeter(new Intent());
        ListView history = (ListView) pages(main).getPage(1).getView().findViewById(android.R.id.list);
        // With no days, the history has no rows and the graph draws no rectangles.
        assertEquals(0, history.getAdapter().getCount());
        assertTrue(bars(main).isEmpty());
    }

    @Test
    public void menuOpensSettingsOrHomeAndFinishes() {
        MainActivity main = speedMeter(new Intent());
        // The settings item opens SettingsActivity and finishes the speed meter.
        shadowOf(main).clickMenuItem(R.id.setting);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        main = speedMeter(new Intent());
        // The home item opens SecondActivity and also finishes the speed meter.
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertEquals(SecondActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsClearsTheHistoryAndGoesBackWithoutAnInterstitial() {
        usage("2026-12-15", 4000);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((android.view.ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(DataService.usage(settings).getAll().isEmpty());

        // Up finishes the settings screen and starts MainActivity with the nodata extra.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        speedMeter(back);
        // Opened with that intent, the speed meter logs once under "addnot load", unlike the plain
        // start checked earlier.
        assertEquals(1, ShadowLog.getLogsForTag("addnot load").size());
    }
}
