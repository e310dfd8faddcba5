/*
 * Splash screen that starts loading a shared interstitial ad and, after the delay, opens
 * SecondActivity and finishes. The ad sits in a public static field that ExitActivity and
 * MainActivity read when they show it. onDestroy removes the pending start, so a splash closed
 * early does not open SecondActivity.
 */
package com.veldebex.internetspeedmeter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {

    public static InterstitialAd interstitialAd;
    /**
     * Delay in milliseconds, so 3000 means three seconds on screen.
     */
    private static int splashDelayMillis = 3000;
    /** Posts the start of SecondActivity, which onDestroy takes back if it has not run. */
    private final Handler handler = new Handler();
    private Runnable openSecond;

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.fullgoogle));
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // After each close the ad reloads with the same request, so a later screen can
                // show it again.
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.loadInterstitialAd();
        openSecond = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, SecondActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }
        };
        handler.postDelayed(openSecond, splashDelayMillis);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openSecond);
        super.onDestroy();
    }
}
