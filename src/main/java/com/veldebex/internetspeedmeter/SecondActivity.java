/*
 * Home screen with four horizontal app lists, top free, new release, top trending and more apps,
 * each filled from its own Firebase Realtime Database node. It also shows a banner ad and offers
 * more, rate and share menu actions. onCreate sets up Crashlytics and OneSignal, stores the
 * package name, and requests network permissions when any is missing. It then finds the four
 * RecyclerViews before the loaders run, because each loader sets a layout manager on its list.
 * Each loader records its reference and listener in the listeners map, which onDestroy walks to
 * detach them. Tapping the start image opens MainActivity, and a back press opens ExitActivity.
 */
package com.veldebex.internetspeedmeter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.veldebex.internetspeedmeter.firebase.ImageUploadInfo;
import com.veldebex.internetspeedmeter.firebase.RecyclerViewAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SecondActivity extends AppCompatActivity {
    private AdView adView;
    ImageView startImage;
    /**
     * Each loader reassigns this field, so after onCreate it holds the More Apps reference. All
     * four listeners stay attached until onDestroy.
     */
    DatabaseReference databaseRef;
    /** Each loader's reference with the listener attached to it, which onDestroy removes. */
    Map<DatabaseReference, ValueEventListener> listeners = new HashMap<>();
    /**
     * Reassigned by every onDataChange, so it holds whichever list's adapter was built last. Each
     * RecyclerView keeps its own adapter regardless.
     */
    RecyclerView.Adapter adapter;
    RecyclerView moreAppsList, newReleaseList, topFreeList, topTrendingList;
    /**
     * Each list backs the adapter of the RecyclerView with the matching name. Each list is created
     * anew when its loader runs.
     */
    List<ImageUploadInfo> moreAppsData, newReleaseData, topFreeData, topTrendingData;

    /**
     * super finishes this activity, then ExitActivity is started in its place.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), ExitActivity.class);
        startActivity(intent);
    }

    /**
     * OK runs onOk. Cancel has no listener, so it only closes the dialog.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", onOk)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Builds the More Apps list and gives its RecyclerView a horizontal layout manager, then
     * attaches a listener that rebuilds the list on each read of the node.
     */
    private void loadMoreApps() {
        this.moreAppsData = new ArrayList<>();
        this.moreAppsData.clear();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.moreAppsList.setLayoutManager(layoutManager);
        // The listener stays attached until onDestroy, so onDataChange runs on the first read and
        // again on every change to this node.
        this.databaseRef = FirebaseDatabase.getInstance().getReference("root/Crstal App Studio/More Apps/");
        // put stores the listener that addValueEventListener returns, keyed by this node's
        // reference, so onDestroy can detach it later.
        listeners.put(this.databaseRef, this.databaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each read brings the whole node, so it replaces the list. Children are appended
                // first and sorted afterwards, so the order they are read in does not decide where
                // they appear.
                moreAppsData.clear();
                for (DataSnapshot childDataSnapShot : dataSnapshot.getChildren()) {
                    ImageUploadInfo upload = childDataSnapShot.getValue(ImageUploadInfo.class);
                    moreAppsData.add(upload);
                }

                // Sorts ascending by appPosition, compared as Integer values, so 10 sorts after 9
                // instead of before it. For example, positions 3,1,2 end up as 1,2,3.
                // Collections.sort is stable, so entries with equal positions keep the order they
                // were read in.
                Collections.sort(moreAppsData, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByPosition((ImageUploadInfo) lhs, (ImageUploadInfo) rhs);
                    }

                    public int compareByPosition(ImageUploadInfo a, ImageUploadInfo b) {
                        return Integer.valueOf(a.getAppPosition()).compareTo(Integer.valueOf(b.getAppPosition()));
                    }
                });

                // Writes each entry's image name and URL to the debug log after sorting, in
                // display order.
                for (ImageUploadInfo upload : moreAppsData) {
                    //------------------ Log data here ------------------//
                    Log.d("MyLog", " All Data  "+ upload.getImageName() + " \n " +upload.getAppURL());
                }

                // A new adapter is built on every read instead of notifying the old one, so the
                // list is rebound from scratch after each change.
                adapter = new RecyclerViewAdapter(getApplicationContext(), moreAppsData);
                moreAppsList.setAdapter(adapter);
            }
        }));
    }

    /**
     * Same steps as loadMoreApps, applied to the Top Trending node and its list.
     */
    private void loadTopTrending() {
        this.topTrendingData = new ArrayList<>();
        this.topTrendingData.clear();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.topTrendingList.setLayoutManager(layoutManager);
        this.databaseRef = FirebaseDatabase.getInstance().getReference("root/Crstal App Studio/Top Trending/");
        listeners.put(this.databaseRef, this.databaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                topTrendingData.clear();
                for (DataSnapshot childDataSnapShot : dataSnapshot.getChildren()) {
                    ImageUploadInfo upload = childDataSnapShot.getValue(ImageUploadInfo.class);
                    topTrendingData.add(upload);
                }

                Collections.sort(topTrendingData, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByPosition((ImageUploadInfo) lhs, (ImageUploadInfo) rhs);
                    }

                    public int compareByPosition(ImageUploadInfo a, ImageUploadInfo b) {
                        return Integer.valueOf(a.getAppPosition()).compareTo(Integer.valueOf(b.getAppPosition()));
                    }
                });

                for (ImageUploadInfo upload : topTrendingData) {
                    //------------------ Log data here ------------------//
                    Log.d("MyLog", " All Data  "+ upload.getImageName() + " \n " +upload.getAppURL());
                }

                adapter = new RecyclerViewAdapter(getApplicationContext(), topTrendingData);
                topTrendingList.setAdapter(adapter);
            }
        }));
    }


    /**
     * Same steps as loadMoreApps, applied to the New Release node and its list.
     */
    private void loadNewReleases() {
        this.newReleaseData = new ArrayList<>();
        this.newReleaseData.clear();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.newReleaseList.setLayoutManager(layoutManager);
        this.databaseRef = FirebaseDatabase.getInstance().getReference("root/Crstal App Studio/New Release/");
        listeners.put(this.databaseRef, this.databaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                newReleaseData.clear();
                for (DataSnapshot childDataSnapShot : dataSnapshot.getChildren()) {
                    ImageUploadInfo upload = childDataSnapShot.getValue(ImageUploadInfo.class);
                    newReleaseData.add(upload);
                }

                Collections.sort(newReleaseData, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByPosition((ImageUploadInfo) lhs, (ImageUploadInfo) rhs);
                    }

                    public int compareByPosition(ImageUploadInfo a, ImageUploadInfo b) {
                        return Integer.valueOf(a.getAppPosition()).compareTo(Integer.valueOf(b.getAppPosition()));
                    }
                });

                for (ImageUploadInfo upload : newReleaseData) {
                    //------------------ Log data here ------------------//
                    Log.d("MyLog", " All Data  "+ upload.getImageName() + " \n " +upload.getAppURL());
                }

                adapter = new RecyclerViewAdapter(getApplicationContext(), newReleaseData);
                newReleaseList.setAdapter(adapter);
            }
        }));
    }

    /**
     * Same steps as loadMoreApps, applied to the Top Free node and its list.
     */
    private void loadTopFree() {
        this.topFreeData = new ArrayList<>();
        this.topFreeData.clear();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.topFreeList.setLayoutManager(layoutManager);
        this.databaseRef = FirebaseDatabase.getInstance().getReference("root/Crstal App Studio/Top Free/");
        listeners.put(this.databaseRef, this.databaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                topFreeData.clear();
                for (DataSnapshot childDataSnapShot : dataSnapshot.getChildren()) {
                    ImageUploadInfo upload = childDataSnapShot.getValue(ImageUploadInfo.class);
                    topFreeData.add(upload);
                }

                Collections.sort(topFreeData, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByPosition((ImageUploadInfo) lhs, (ImageUploadInfo) rhs);
                    }

                    public int compareByPosition(ImageUploadInfo a, ImageUploadInfo b) {
                        return Integer.valueOf(a.getAppPosition()).compareTo(Integer.valueOf(b.getAppPosition()));
                    }
                });

                for (ImageUploadInfo upload : topFreeData) {
                    //------------------ Log data here ------------------//
                    Log.d("MyLog", " All Data  "+ upload.getImageName() + " \n " +upload.getAppURL());
                }

                adapter = new RecyclerViewAdapter(getApplicationContext(), topFreeData);
                topFreeList.setAdapter(adapter);
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        // Crashlytics is set up first, so it is active for the rest of onCreate.
        Fabric.with(this, new Crashlytics());

        // onesignal notification here
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new SecondActivity.NotificationReceiver())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();


        // The package name is stored through two setters of PackagePreferences, each on a fresh
        // instance.
        new PackagePreferences(this).setPackageName(getPackageName());
        new PackagePreferences(this).setAppPackageName(getApplication().getPackageName());


        /*********************CHECKING AND ASKING FOR PERMISSIONS******************************************/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only on API 23 and later, and only when at least one of the three permissions is
            // missing. Request code 101 is the one onRequestPermissionsResult checks for.
            if (!hasNetworkPermissions()) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE}, 101);
            }
        }
        this.adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);

        // All four RecyclerViews must be found before the loaders run, because each loader sets a
        // layout manager on its view.
        this.topFreeList = this.findViewById(R.id.topfree);
        this.topTrendingList = this.findViewById(R.id.toptrading);
        this.newReleaseList = this.findViewById(R.id.newrelease);
        this.moreAppsList = this.findViewById(R.id.moreapp);

        this.topFreeList.setHasFixedSize(true);
        this.moreAppsList.setHasFixedSize(true);
        this.newReleaseList.setHasFixedSize(true);
        this.topTrendingList.setHasFixedSize(true);

        // Initialized before the loaders call FirebaseDatabase.getInstance.
        FirebaseApp.initializeApp(this);
        this.loadTopFree();
        this.loadNewReleases();
        this.loadTopTrending();
        // More Apps loads last, which is why databaseRef ends up holding its reference.
        this.loadMoreApps();

        this.startImage = this.findViewById(R.id.startimg);
        this.startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens MainActivity without the "nodata" extra, so MainActivity shows the
                // interstitial. This activity stays underneath.
                Intent intent = new Intent(SecondActivity.this, MainActivity.class);
                startActivity(intent);
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Detaches every listener the four loaders registered.
        for (Map.Entry<DatabaseReference, ValueEventListener> entry : listeners.entrySet()) {
            entry.getKey().removeEventListener(entry.getValue());
        }
        super.onDestroy();
    }

    /**
     * Returns true only when INTERNET, ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE are all granted.
     */
    private boolean hasNetworkPermissions() {
        int internet = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET);
        int networkState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE);
        int accessWiFi = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE);
        return internet == PackageManager.PERMISSION_GRANTED && networkState == PackageManager.PERMISSION_GRANTED && accessWiFi == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * More opens the developer's store page, rate opens this package's store listing, and share
     * wraps a text intent in a chooser. Each case sets intent for the single startActivity after
     * the switch. Any other id is handed to super and returns early.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {
            case R.id.more:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                break;

            case R.id.rate:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplication().getPackageName()));
                break;

            case R.id.share:
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Subject/Title");
                i.putExtra(Intent.EXTRA_TEXT, " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                intent = Intent.createChooser(i, "Choose sharing method");
                break;

            default:
                return super.onOptionsItemSelected(item);

        }
        startActivity(intent);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the results in the order they were requested: network state, internet, then Wi-Fi.
     * When any is denied and the system advises a rationale for INTERNET, a dialog appears whose
     * OK requests the same three permissions again with code 101.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 101 && grantResults.length > 0) {
            boolean readNetworkPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean internetPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean accessWifiPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;

            if (!readNetworkPermission || !internetPermission || !accessWifiPermission) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.INTERNET)) {
                        showMessageDialog("You need to allow access to both the permissions",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE}, 101);
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Handler passed to OneSignal in onCreate. It logs each received notification's id, plus its
     * customkey value when the additional data has one.
     */
    public class NotificationReceiver implements OneSignal.NotificationReceivedHandler {

        @Override
        public void notificationReceived(OSNotification notification) {
            JSONObject data = notification.payload.additionalData;
            Log.d("OneSignalExample","NotificationID received: " + notification.payload.notificationID);

            if (data != null) {
                // optString with a null fallback returns null when the key is missing, so nothing
                // is logged in that case.
                String customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }
        }
    }
}
