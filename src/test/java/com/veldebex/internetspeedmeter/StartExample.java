/*
 * Opens the home screen from the intent the splash itself started, not by building it directly. It
 * prints the four lists' names with HomeTest.names and makes no assertions, so it passes whatever
 * they hold. It writes no database file of its own.
 */
package com.veldebex.internetspeedmeter;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: does what Android would, and no more. It launches the splash, lets its
 * 3000 ms pass, opens the screen the splash started and prints each home list's app names.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 3000 ms is the splash delay after which HomeTest expects the home screen to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The home screen is built with the splash's own intent, so any extras reach it as they
        // would on a device.
        SecondActivity home = Robolectric.buildActivity(SecondActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The titles and list ids are in the same order, so titles[i] names lists[i].
        String[] titles = {"Top Free", "New Release", "Top Trending", "More Apps"};
        int[] lists = {R.id.topfree, R.id.newrelease, R.id.toptrading, R.id.moreapp};
        for (int i = 0; i < lists.length; i++) {
            System.out.println(titles[i] + ": " + HomeTest.names((RecyclerView) home.findViewById(lists[i])));
        }
    }
}
