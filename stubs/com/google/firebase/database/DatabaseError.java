// Stand-in for the Firebase Realtime Database: a read that failed.
package com.google.firebase.database;

public class DatabaseError {
}
