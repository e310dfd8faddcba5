// Stand-in for the Firebase Realtime Database (its server can't be had here). The database is the
// JSON file named by the system property firebase.database (none: an empty database), read every
// second while a listener is attached.
package com.google.firebase.database;

public class FirebaseDatabase {

    public static FirebaseDatabase getInstance() {
        // A new object on each call, where the SDK returns one shared instance.
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
