/*
 * Robolectric tests for the splash, home (SecondActivity) and exit screens. Before each test, a
 * JSON file with the app nodes is written under root and 'Crstal App Studio', and the system
 * property firebase.database is set to its path; the tests then expect the lists to hold that
 * file's apps. The helpers build app entries, bind rows by hand and read started intents. The
 * tests idle the main looper so that posted work and data listeners run before each assertion.
 */
package com.veldebex.internetspeedmeter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash, the home screen and the exit screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Top Free out of position order, New Release and Top Trending with one app each, no More Apps. */
    @Before
    public void writeDatabase() throws Exception {
        // Top Free is written in the order C, A, B with positions 3, 1, 2, so a correct order of
        // A, B, C proves the list is sorted and not kept in file order.
        writeDatabase("'Top Free':{'a':" + app("C", 3) + ",'b':" + app("A", 1) + ",'c':" + app("B", 2) + "},"
                + "'New Release':{'a':" + app("N", 1) + "},'Top Trending':{'a':" + app("T", 1) + "}");
    }

    private static void writeDatabase(String nodes) throws Exception {
        // Each call makes a new temp file and points the property at it; the file is removed when
        // the JVM exits.
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        // The JSON uses single quotes, and every node sits under root and then 'Crstal App
        // Studio'.
        Files.write(file.toPath(), ("{'root':{'Crstal App Studio':{" + nodes + "}}}").getBytes("UTF-8"));
        System.setProperty("firebase.database", file.getPath());
    }

    /** Writes the same one app into all four nodes and lets the listeners' next read pass. */
    private static void writeAllNodes(String name) throws Exception {
        // Each of the four nodes gets the single key 'a', so each list should end up with exactly
        // one name.
        String node = "{'a':" + app(name, 1) + "}";
        writeDatabase("'Top Free':" + node + ",'New Release':" + node + ",'Top Trending':" + node + ",'More Apps':" + node);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String app(String name, int position) {
        return "{'imageName':'" + name + "','appURL':'https://example.com/" + name + "','appPosition':" + position + "}";
    }

    /** The names that the list's adapter shows, in order, each bound into a row of its own. */
    static List<String> names(RecyclerView list) {
        // Each position gets a freshly created and bound holder, so this works even though the
        // RecyclerView is never measured or laid out in the test.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).itemView).getText().toString());
        }
        return names;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // View type 0 is used because the adapters shown build only one kind of row.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    private static SecondActivity home() {
        // setup takes the activity through create, start and resume, and the idle then runs the
        // work those steps posted.
        SecondActivity home = Robolectric.buildActivity(SecondActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static Uri nextStartedUri() {
        // The application's shadow is read because the adapters start activities from the context
        // they were given, not from the activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
    }

    @Test
    public void splashOpensHomeAfterThreeSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 2900 ms nothing has started; 100 ms more, 3000 ms in total, starts SecondActivity
        // and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(SecondActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeListsAreSortedByPositionAndATapOpensTheApp() throws Exception {
        ActivityController<SecondActivity> controller = Robolectric.buildActivity(SecondActivity.class).setup();
        SecondActivity home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Positions 1, 2, 3 give A, B, C.
        assertEquals(Arrays.asList("A", "B", "C"), names((RecyclerView) home.findViewById(R.id.topfree)));
        assertEquals(Arrays.asList("N"), names((RecyclerView) home.findViewById(R.id.newrelease)));
        assertEquals(Arrays.asList("T"), names((RecyclerView) home.findViewById(R.id.toptrading)));
        // The database has no More Apps node, so that list stays empty.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.moreapp)).getAdapter().getItemCount());

        // Row 1 is B after sorting; the tap goes through RecyclerViewAdapter.onItemClick, which
        // opens B's URL with FLAG_ACTIVITY_NEW_TASK.
        row((RecyclerView) home.findViewById(R.id.topfree), 1).itemView.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/B"), opened.getData());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A changed node replaces its list; once the screen is destroyed, changes no longer reach it.
        int[] lists = {R.id.topfree, R.id.newrelease, R.id.toptrading, R.id.moreapp};
        // Writing X and then Y checks that each change replaces the list: a list that appended
        // would hold both names, not just Y.
        writeAllNodes("X");
        writeAllNodes("Y");
        controller.pause().stop().destroy();
        // Z is written after destroy, so Y staying in every list shows the listeners stopped.
        writeAllNodes("Z");
        for (int list : lists) {
            assertEquals(Arrays.asList("Y"), names((RecyclerView) home.findViewById(list)));
        }
    }

    @Test
    public void startImageOpensTheSpeedMeter() {
        SecondActivity home = home();
        // The start image opens MainActivity, the speed meter.
        home.findViewById(R.id.startimg).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensDeveloperPageStorePageAndShareChooser() {
        SecondActivity home = home();
        ShadowActivity shadow = shadowOf(home);
        // The menu's more, rate and share items each start one intent, checked in order from the
        // queue.
        shadow.clickMenuItem(R.id.more);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.rate);
        assertEquals("http://play.google.com/store/apps/details?id=com.veldebex.internetspeedmeter", shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.share);
        // Share wraps an ACTION_SEND intent in a chooser, and its text is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(" Create By : https://play.google.com/store/apps/details?id=com.veldebex.internetspeedmeter", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void permissionsAreRequestedAndADenialWithRationaleAsksAgain() {
        SecondActivity home = home();
        ShadowActivity.PermissionsRequest first = shadowOf(home).getLastRequestedPermission();
        // The home screen asks for three permissions with request code 101 as soon as it starts.
        assertEquals(101, first.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE),
                Arrays.asList(first.requestedPermissions));
        // Only the second permission, INTERNET, is marked denied.
        int[] denied = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};

        // Without a rationale flag, a denial shows no dialog.
        home.onRequestPermissionsResult(101, first.requestedPermissions, denied);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once INTERNET is set to need a rationale, the same denial shows the dialog, and its
        // positive button asks again with code 101 through a new request object.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.INTERNET, true);
        home.onRequestPermissionsResult(101, first.requestedPermissions, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to allow access to both the permissions", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(home).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(101, again.requestCode);
    }

    @Test
    public void startUpStoresPackageNamesAndNotificationsAreLogged() throws Exception {
        SecondActivity home = home();
        // Starting the home screen stores the app's own package name under packageName.
        assertEquals("com.veldebex.internetspeedmeter",
                home.getSharedPreferences("packages", 0).getString("packageName", null));

        // The same notification is sent three times: with no extra data, with an unrelated key and
        // with customkey.
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.notificationID = "n1";
        OneSignal.notificationReceivedHandler.notificationReceived(notification);
        notification.payload.additionalData = new JSONObject("{'other':'x'}");
        OneSignal.notificationReceivedHandler.notificationReceived(notification);
        notification.payload.additionalData = new JSONObject("{'customkey':'sale'}");
        OneSignal.notificationReceivedHandler.notificationReceived(notification);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSignalExample")) {
            logged.add(item.msg);
        }
        // Every call logs the ID, and only the call with customkey adds a line with its value,
        // which gives four lines in total.
        assertEquals(Arrays.asList("NotificationID received: n1", "NotificationID received: n1",
                "NotificationID received: n1", "customkey set with value: sale"), logged);
    }

    @Test
    public void backOpensTheExitScreen() {
        SecondActivity home = home();
        // Back from home finishes it and opens the exit screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(ExitActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitGridHoldsAllNodesAppsAndATapOpensThatApp() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = exit.findViewById(R.id.recyclerView);
        List<String> names = names(grid);
        // Names are compared as a sorted set, so neither the grid's order nor repeats are checked,
        // only that all five apps from the three nodes appear.
        assertEquals(Arrays.asList("A", "B", "C", "N", "T"), new ArrayList<>(new java.util.TreeSet<>(names)));
        for (int i = 0; i < names.size(); i++) {
            // Every cell opens the URL of the app whose name it shows.
            row(grid, i).itemView.performClick();
            assertEquals(Uri.parse("https://example.com/" + names.get(i)), nextStartedUri());
        }

        // No app can open the URL: the tap is ignored.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(grid, 0).itemView.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void exitBackShowsTheDialogFirstAndThenReturnsHome() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // The first back only shows the dialog, and the screen stays open.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // tvNo opens the developer page and closes the dialog.
        dialog.findViewById(R.id.tvNo).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"), nextStartedUri());
        assertFalse(dialog.isShowing());

        // The second back finishes the exit screen and returns to SecondActivity.
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
        assertEquals(SecondActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
