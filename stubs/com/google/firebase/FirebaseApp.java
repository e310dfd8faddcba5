// Stand-in for the Firebase SDK (not served here): the database needs no set-up, see FirebaseDatabase.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
