// Stand-in for the Firebase Realtime Database: a path in the JSON file that FirebaseDatabase names.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** Reads the node now and posts its snapshot to the listener on the main looper. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Object node = null;
        DatabaseError error = null;
        String file = System.getProperty("firebase.database", "");
        try {
            node = file.isEmpty() ? null : new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), "UTF-8"));
            for (String key : path.split("/")) {
                if (!key.isEmpty() && node instanceof JSONObject) {
                    node = ((JSONObject) node).opt(key);
                }
            }
        } catch (Exception e) {
            error = new DatabaseError();
        }
        final DataSnapshot snapshot = new DataSnapshot(node);
        final DatabaseError cancelled = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancelled != null) {
                    listener.onCancelled(cancelled);
                } else {
                    listener.onDataChange(snapshot);
                }
            }
        });
        return listener;
    }
}
