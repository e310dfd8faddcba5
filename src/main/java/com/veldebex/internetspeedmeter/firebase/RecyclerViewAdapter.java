/*
 * Shows one simple_list_item_1 row per app with the app's name. The adapter keeps the list it is
 * given, not a copy. Each bound row's click listener calls onItemClick with the holder's position
 * at click time. The base onItemClick opens the app's URL with ACTION_VIEW from the stored
 * context, and ExitAppsAdapter overrides it.
 */
package com.veldebex.internetspeedmeter.firebase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A row per app showing its name. A tap opens the app's URL.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    /**
     * Callers hand in the application context, so the URL opens in a new task.
     */
    Context context;
    List<ImageUploadInfo> apps;

    public RecyclerViewAdapter(Context context, List<ImageUploadInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_1 inflates to a TextView, which onBindViewHolder casts to set the name.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(apps.get(position).getImageName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so it
                // stays correct after rows move.
                onItemClick(holder.getLayoutPosition());
            }
        });
    }

    protected void onItemClick(int position) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getAppURL()));
        // NEW_TASK is needed to start an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
