/*
 * Shows a four-column grid of apps read from four Firebase Realtime Database nodes, and an exit
 * dialog on the first back press. onCreate creates the shared appList and its adapter before
 * starting the four loaders, because each loader's listener adds into that list and notifies that
 * adapter. Each loader keeps its own nodeApps list, so a later update to one node replaces only
 * that node's entries. onDestroy detaches the four listeners. Tapping a grid item opens that app's
 * URL with a VIEW intent.
 */
package com.veldebex.internetspeedmeter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.veldebex.internetspeedmeter.firebase.ImageUploadInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener , ExitAppsAdapter.OnItemClickListener {

    Dialog exitDialog;
    /**
     * True until the first back press shows the dialog. After that, back presses go to the default
     * handling and start SecondActivity.
     */
    boolean exitDialogPending = true;
    /**
     * Shared by all four loaders and backs the adapter directly. Grid order follows the order of
     * updates, because an updated node's entries are removed and then appended at the end. For
     * example, with New Release holding N1..N3 and Top Free holding F1,F2, the list is
     * [N1,N2,N3,F1,F2]. If New Release then changes to four apps, the list becomes [F1,F2,N1..N4].
     */
    List<ImageUploadInfo> appList;
    /**
     * Kept in fields so onDestroy can detach each listener from the reference it was added to.
     */
    DatabaseReference newReleaseRef,moreAppsRef,topTrendingRef,topFreeRef;
    /** The listener attached to each reference above, which onDestroy removes. */
    ValueEventListener newReleaseListener,moreAppsListener,topTrendingListener,topFreeListener;
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    private void loadNewReleases() {
        // The listener stays attached after the first read until onDestroy, so onDataChange runs
        // again on every later change to this node, which replaces the apps it added before.
        this.newReleaseRef= FirebaseDatabase.getInstance().getReference("root/Crstal App Studio/New Release/");
        // Captured by the listener, it remembers exactly which objects in appList came from this
        // node, so the next onDataChange can remove just those before adding the new read.
        final List<ImageUploadInfo> nodeApps = new ArrayList<>();
        this.newReleaseListener = this.newReleaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only this node's earlier entries are replaced, so its apps sit in the grid next to
                // those of the other three nodes.
                appList.removeAll(nodeApps);
                nodeApps.clear();
                // Notifies right after the removal, so the grid drops the old entries even when
                // the node is now empty and the loop below adds nothing.
                adapter.notifyDataSetChanged();
                for (DataSnapshot childDataSnapShot : dataSnapshot.getChildren()){
                    ImageUploadInfo upload = childDataSnapShot.getValue(ImageUploadInfo.class);
                    appList.add(upload);
                    nodeApps.add(upload);
                    // Notifies once per child, so the whole grid is redrawn after each addition.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Follows the same replace-then-append pattern as loadNewReleases, for the More Apps node.
     */
    private void loadMoreApps() {
        this.moreAppsRef=FirebaseDatabase.getInstance().getReference("root/Crstal App Studio/More Apps/");
        final List<ImageUploadInfo> nodeApps = new ArrayList<>();
        this.moreAppsListener = this.moreAppsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                appList.removeAll(nodeApps);
                nodeApps.clear();
                adapter.notifyDataSetChanged();
                for (DataSnapshot childDataSnapShot : dataSnapshot.getChildren()){
                    ImageUploadInfo upload = childDataSnapShot.getValue(ImageUploadInfo.class);
                    appList.add(upload);
                    nodeApps.add(upload);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Follows the same replace-then-append pattern as loadNewReleases, for the Top Free node.
     */
    private void loadTopFree() {
        this.topFreeRef=FirebaseDatabase.getInstance().getReference("root/Crstal App Studio/Top Free/");
        final List<ImageUploadInfo> nodeApps = new ArrayList<>();
        this.topFreeListener = this.topFreeRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                appList.removeAll(nodeApps);
                nodeApps.clear();
                adapter.notifyDataSetChanged();
                for (DataSnapshot childDataSnapShot : dataSnapshot.getChildren()){
                    ImageUploadInfo upload = childDataSnapShot.getValue(ImageUploadInfo.class);
                    appList.add(upload);
                    nodeApps.add(upload);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Follows the same pattern, but notifies only once after the loop, so the removal and the new
     * entries reach the grid together.
     */
    private void loadTopTrending() {
        this.topTrendingRef= FirebaseDatabase.getInstance().getReference("root/Crstal App Studio/Top Trending/");
        final List<ImageUploadInfo> nodeApps = new ArrayList<>();
        this.topTrendingListener = this.topTrendingRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                appList.removeAll(nodeApps);
                nodeApps.clear();
                for (DataSnapshot childDataSnapShot : dataSnapshot.getChildren()){
                    ImageUploadInfo upload = childDataSnapShot.getValue(ImageUploadInfo.class);
                    appList.add(upload);
                    nodeApps.add(upload);

                }
                adapter.notifyDataSetChanged();
            }
        });
    }



    /**
     * Builds a title-less, full-width dialog from dailog_back with a transparent window
     * background, so only the layout's own drawing shows. Yes finishes the activity and ends the
     * process. No opens the developer's store page and closes the dialog.
     */
    private void showExitDialog() {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.dailog_back);
        exitDialog.setCancelable(true);
        // The animation style is set on the window attributes before show(), so it applies when
        // the dialog appears.
        exitDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        exitDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        exitDialog.getWindow().setGravity(Gravity.CENTER);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.show();

        exitDialog.findViewById(R.id.tvYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                ExitActivity.this.exitDialog.cancel();
                ExitActivity.this.finish();
                // Ends the whole process right after finish().
                System.exit(0);
            }
        });
        exitDialog.findViewById(R.id.tvNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the developer's page with a VIEW intent.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(intent);
                exitDialog.dismiss();
                ExitActivity.this.exitDialog.cancel();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // Shows the interstitial that SplashActivity loaded, but only when it exists and has
        // finished loading.
        if (SplashActivity.interstitialAd != null) {
            if (SplashActivity.interstitialAd.isLoaded()) {
                SplashActivity.interstitialAd.show();
            }
        }
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        //List to store all the apps
        appList = new ArrayList<>();

        //Creating recyclerview adapter
        GridLayoutManager layoutManager;
        // Four columns, so positions 0-3 fill the first row, 4-7 the second, and so on.
        layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives appList itself, not a copy. Loader additions appear as soon as
        // notifyDataSetChanged is called.
        adapter = new ExitAppsAdapter(getApplicationContext(),appList,this);
        //Setting adapter to recyclerview
        recyclerView.setAdapter(adapter);
        // The loaders must run after the adapter exists, because their callbacks call
        // adapter.notifyDataSetChanged.
        loadNewReleases();
        loadTopTrending();
        loadTopFree();
        loadMoreApps();
    }

    @Override
    protected void onDestroy() {
        // Each reference and listener was set by the loaders in onCreate. Detaching them stops
        // callbacks into this activity's list after it is destroyed.
        newReleaseRef.removeEventListener(newReleaseListener);
        topTrendingRef.removeEventListener(topTrendingListener);
        topFreeRef.removeEventListener(topFreeListener);
        moreAppsRef.removeEventListener(moreAppsListener);
        super.onDestroy();
    }


    /**
     * The position indexes appList directly. This matches the adapter's positions because the
     * adapter was built on this same list.
     */
    @Override
    public void onItemClick(int position) {

        try {
            if (appList != null) {
                // With an empty list there is nothing to open, so the tap is ignored.
                if (appList.size() != 0) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(position).getAppURL()));
                    // The intent is launched with FLAG_ACTIVITY_NEW_TASK.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        } catch (ActivityNotFoundException e) {

        }

    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        // First press: shows the dialog and clears the flag. Any later press: the default back
        // handling runs, then SecondActivity is started.
        if (exitDialogPending) {
            showExitDialog();
            exitDialogPending = false;
        } else {
            super.onBackPressed();
            startActivity(new Intent(getApplicationContext(), SecondActivity.class));
        }
    }
}
