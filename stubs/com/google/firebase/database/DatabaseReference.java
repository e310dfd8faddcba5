// Stand-in for the Firebase Realtime Database: a path in the JSON file that FirebaseDatabase names.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {

    private final String path;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Each attached listener's read of the file, repeated every second until it is removed. */
    private final Map<ValueEventListener, Runnable> reads = new HashMap<>();

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Posts the node's snapshot to the listener on the main looper, and again each time the node
     * in the file changes, until the listener is removed. A failed read cancels it.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Runnable read = new Runnable() {
            private String delivered;

            @Override
            public void run() {
                Object node = null;
                String file = System.getProperty("firebase.database", "");
                try {
                    node = file.isEmpty() ? null : new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), "UTF-8"));
                    for (String key : path.split("/")) {
                        if (!key.isEmpty() && node instanceof JSONObject) {
                            node = ((JSONObject) node).opt(key);
                        }
                    }
                } catch (Exception e) {
                    reads.remove(listener);
                    listener.onCancelled(new DatabaseError());
                    return;
                }
                if (!String.valueOf(node).equals(delivered)) {
                    delivered = String.valueOf(node);
                    listener.onDataChange(new DataSnapshot(node));
                }
                handler.postDelayed(this, 1000);
            }
        };
        reads.put(listener, read);
        handler.post(read);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        // Only listeners added through this same object are found; one added via another reference
        // to the same path keeps being polled, whereas the SDK matches listeners by location.
        handler.removeCallbacks(reads.remove(listener));
    }
}
