/*
 * Hosts the meter's three tabs, speed test, history and graph, in a ViewPager bound to a
 * SmartTabLayout, along with a toolbar and a banner ad. onCreate shows the splash interstitial
 * unless the intent carries the "nodata" extra. It also calls Initializer.initialize when the
 * static flag is unset, starts DataService when it is not running, and sends a broadcast with
 * action com.tofabd.internetmeter. The options menu leads to SettingsActivity, or back to
 * SecondActivity, and finishes this activity in both cases.
 */
package com.veldebex.internetspeedmeter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class MainActivity extends AppCompatActivity {

    SmartTabLayout tabLayout;
    private AdView adView;

    /**
     * Tabs appear in the order they are added, so the speed test is tab 0. tabLayout must already
     * be assigned, which is why onCreate finds it before calling this.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentPagerItems adapter = new FragmentPagerItems(this);

        adapter.add(FragmentPagerItem.of("INTERNET SPEED TEST", SpeedTestFragment.class));
        adapter.add(FragmentPagerItem.of("HISTORY", HistoryFragment.class));
        adapter.add(FragmentPagerItem.of("GRAPH", GraphFragment.class));

        viewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), adapter));
        // Runs after the pager has its adapter, so the tab strip is built from the adapter's page
        // titles.
        tabLayout.setViewPager(viewPager);
        tabLayout.setFocusable(true);
        tabLayout.setOnScrollChangeListener(new SmartTabLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int scrollX, int oldScrollX) {

            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);

        // With the "nodata" extra, only a log line is written. Without it, the interstitial is
        // shown once it exists; isLoaded is not checked here.
        if (this.getIntent().hasExtra("nodata")) {
            Log.e("addnot load", "addnot load");
        } else {
            if (SplashActivity.interstitialAd != null) {
                SplashActivity.interstitialAd.show();
            }
        }
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        toolbar.setTitle("Main Activity");
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);

        ViewPager viewPager = this.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override

            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        this.tabLayout = this.findViewById(R.id.viewpagertab);
        this.tabLayout.setPadding(9, 0, 9, 0);
        this.setupViewPager(viewPager);


        // The static flag lets initialize run only while it is still unset.
        if (!Initializer.initialized) {
            Initializer.initialize();
        }

        // Starts DataService only when its static flag says it is not running. The
        // show-when-locked window flag is added only on this branch.
        if (!DataService.isRunning) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            Intent intent = new Intent(this, DataService.class);
            this.startService(intent);
        }

        // An implicit broadcast with only an action set, sent on every onCreate.
        Intent intent1 = new Intent();
        intent1.setAction("com.tofabd.internetmeter");
        this.sendBroadcast(intent1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    /**
     * Home goes to SecondActivity with CLEAR_TOP and NEW_TASK. The setting item opens
     * SettingsActivity. Both paths finish this activity. Any other id goes to super and leaves
     * this activity open.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        if (id != android.R.id.home) {
            if (id != R.id.setting) return super.onOptionsItemSelected(item);
            intent = new Intent(this, SettingsActivity.class);
        } else {
            intent = new Intent(this, SecondActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        this.startActivity(intent);
        this.finish();
        return true;
    }
}
