/*
 * Replaces the base adapter's tap handling: rows are built and bound by RecyclerViewAdapter, but a
 * tap only hands the row's layout position to the listener given at construction, and no URL is
 * opened here.
 */
package com.veldebex.internetspeedmeter;

import android.content.Context;

import com.veldebex.internetspeedmeter.firebase.ImageUploadInfo;
import com.veldebex.internetspeedmeter.firebase.RecyclerViewAdapter;

import java.util.List;

/**
 * The exit grid's cells: each shows an app's name, and a tap is handed to the listener with the
 * cell's position.
 */
public class ExitAppsAdapter extends RecyclerViewAdapter {

    private final OnItemClickListener listener;

    public ExitAppsAdapter(Context context, List<ImageUploadInfo> apps, OnItemClickListener listener) {
        super(context, apps);
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int position) {
        // The base onItemClick is not called, so the listener alone decides what a tap does.
        listener.onItemClick(position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
