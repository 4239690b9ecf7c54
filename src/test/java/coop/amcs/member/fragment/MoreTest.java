/*
 * Robolectric tests that drive MainActivity and the app's services through push notifications, the
 * profile screen, the language setting, connectivity broadcasts and an ACRA crash report. Most
 * tests begin with home(), which waits until the navigation header shows the loaded profile, so
 * later steps never race the first load. Asynchronous work is awaited by polling conditions with
 * waitFor, or by draining the main looper before asserting. Private listener and ACRA fields are
 * reached through reflection where no public trigger exists.
 */
package coop.amcs.member.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.jaredrummler.materialspinner.MaterialSpinner;

import coop.amcs.member.AppTestSupport;
import coop.amcs.member.MainActivity;
import coop.amcs.member.R;
import coop.amcs.member.activity.SplashActivity;
import coop.amcs.member.dao.notification.NotificationProcessdaoImpl;
import coop.amcs.member.service.MyFirebaseMessagingService;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.SharedPrefUtil;

import java.lang.reflect.Field;

import org.acra.ACRA;
import org.acra.CrashReportDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

/** Notifications, profile, language, connection snackbar and crash report. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest extends AppTestSupport {

    /** The main screen after the first run initialized the member's profile from the stand-in. */
    private static MainActivity home() throws Exception {
        // Runs before the activity is built, so setup() starts from the state registered()
        // prepares rather than from a fresh install.
        registered();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile arrives asynchronously after setup(), so this polls the header name instead
        // of asserting right away; returning earlier would hand tests a screen still loading.
        waitFor("the profile", () -> "Ramesh Patel".equals(((TextView) main.findViewById(R.id.nav_headerr_name_login)).getText().toString()));
        return main;
    }

    @Test
    public void pushMessagesAreStoredAndTheirNotificationOpensTheLatestTen() throws Exception {
        registered();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The test expects each message to take the next id after SplashActivity.notify_id, so the
        // twelfth message is posted under first + 11.
        int first = SplashActivity.notify_id + 1;
        for (int i = 1; i <= 12; i++) {
            Bundle data = new Bundle();
            // Titles run from 'A' + 1 to 'A' + 12, so i = 1 gives "Notice B" and i = 12 gives
            // "Notice M"; each message and day number carries the same i, which lets a row be
            // traced back to its message.
            data.putString("title", "Notice " + (char) ('A' + i));
            data.putString("message", "Milk rate revised " + i);
            data.putString("date", "2024-05-" + (10 + i));
            service.onMessageReceived(new RemoteMessage(data));
        }
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Twelve notifications means each message posts its own entry rather than replacing the
        // previous one.
        assertEquals(12, shadowOf(manager).size());
        android.app.Notification last = shadowOf(manager).getNotification(first + 11);
        assertEquals("Notice M", shadowOf(last).getContentTitle().toString());

        // Starts MainActivity from the intent saved inside the last notification's PendingIntent,
        // as a tap on that notification would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(last.contentIntent).getSavedIntent()).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof NotificationFragment);
        RecyclerView list = main.findViewById(R.id.notificationList);
        // Twelve messages were stored, but both the list and the DAO yield ten, newest first:
        // "Notice M" heads the list and the two oldest, "Notice B" and "Notice C", drop out.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(10, new NotificationProcessdaoImpl().fetchAll().size());
        String shown = texts(list);
        // texts joins the shown texts with newlines, so the first row reads title, message and
        // date of message 12.
        assertTrue(shown, shown.startsWith("Notice M\nMilk rate revised 12\n2024-05-22\n") && !shown.contains("Notice B"));
    }

    @Test
    public void profileShowsTheMemberAndPullToRefreshReloadsIt() throws Exception {
        MainActivity main = home();
        open(main, R.id.nav_profile);
        TextView address = main.findViewById(R.id.act_profile_tv_address);
        assertEquals("Ward 4, Anandpur", address.getText().toString());
        String shown = texts(main.findViewById(R.id.swipe_container));
        assertTrue(shown, shown.contains("ramesh.patel@example.com") && shown.contains(MOBILE) && shown.contains("12-08-1979")
                && shown.contains("Anandpur Dairy Cooperative Society") && shown.contains(main.getString(R.string.txt_member)));

        // Overwrites the stored address and name, so only a real reload brings back the expected
        // values; a refresh that merely reread preferences would leave the wait below timing out.
        SharedPrefUtil.setStringPreference(main, ConstantUtil.ADDRESS, "moved away");
        SharedPrefUtil.setStringPreference(main, ConstantUtil.MEMBER_NAME, "someone else");
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // is read by reflection and its onRefresh called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipe_container))).onRefresh();
        waitFor("the refreshed profile", () -> "Ward 4, Anandpur".equals(address.getText().toString()));
        assertEquals("Ramesh Patel", ((TextView) main.findViewById(R.id.nav_headerr_name_login)).getText().toString());

        // without a network a refresh sends nothing, and its spinner stops
        settle();
        // A null active network stands for no connection. Refreshing is switched on first, so the
        // later check proves the refresh handler itself stops the spinner.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(getMainLooper()).idle();
        assertTrue(!swipe.isRefreshing());
    }

    @Test
    public void choosingHindiRestartsTheAppInHindi() throws Exception {
        MainActivity main = home();
        open(main, R.id.nav_setting);
        MaterialSpinner spinner = main.findViewById(R.id.spinner);
        assertEquals("English", spinner.getText().toString());
        // Position 0 of the spinner's drop-down list selects Hindi here, as the Hindi assertions
        // after the restart confirm.
        spinner.getListView().performItemClick(null, 0, 0);
        // Choosing a language finishes the activity and kills the process; ShadowProcess records
        // the kill instead of ending the test JVM.
        waitFor("the restart", main::isFinishing);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // The activity the restart started is built and brought up, standing for the relaunched
        // app.
        MainActivity restarted = follow(main, MainActivity.class);
        shadowOf(getMainLooper()).idle();
        NavigationView nav = restarted.findViewById(R.id.nav_view);
        // Menu titles and the header name must come from the Hindi resources and the member's
        // local-language name.
        assertEquals("होम", nav.getMenu().findItem(R.id.nav_home).getTitle().toString());
        assertEquals("सेटिंग्स", nav.getMenu().findItem(R.id.nav_setting).getTitle().toString());
        assertEquals("रमेश पटेल", ((TextView) restarted.findViewById(R.id.nav_headerr_name_login)).getText().toString());

        // a member whose profile has no local name is shown by name
        SharedPrefUtil.setStringPreference(main, ConstantUtil.MEMBER_LOCAL, null);
        // With MEMBER_LOCAL cleared, a fresh activity falls back to the plain member name in its
        // header.
        MainActivity noLocalName = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Ramesh Patel", ((TextView) noLocalName.findViewById(R.id.nav_headerr_name_login)).getText().toString());
    }

    @Test
    public void lostAndRestoredConnectionShowASnackbar() throws Exception {
        MainActivity main = home();
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments are detailed state, Wi-Fi type, subtype 0, available, and state; the broadcast
        // that follows makes the app's receiver read this network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // snackbar() returns an empty string while no snackbar view exists, so the polled lambda
        // never throws before one appears.
        waitFor("the no-connection snackbar", () -> snackbar(main).equals(main.getString(R.string.txt_snak_no_internet_connection)));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the connected snackbar", () -> snackbar(main).equals(main.getString(R.string.txt_internet_connection)));
    }

    @Test
    public void aScreenThatHasGoneGetsNoConnectionChange() throws Exception {
        // Each pass opens one screen, destroys the whole activity and only then sends a
        // connectivity broadcast; with no assertions, the test passes when no exception reaches
        // it.
        for (int item : new int[] {R.id.nav_notification, R.id.nav_coupon}) {
            // Called on each pass so every activity starts from the same registered state.
            registered();
            org.robolectric.android.controller.ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
            open(app.get(), item);
            settle();
            app.pause().stop().destroy();
            context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(getMainLooper()).idle();
        }
    }

    private static String snackbar(MainActivity main) {
        TextView text = main.findViewById(android.support.design.R.id.snackbar_text);
        // findViewById gives null when no snackbar is on screen; the empty string keeps equals()
        // callers from failing.
        return text == null ? "" : text.getText().toString();
    }

    /**
     * Depth-first search that returns the first EditText in the tree, or null when there is none;
     * here it finds the crash dialog's comment box.
     */
    private static EditText comment(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof check in the condition makes leaf views skip the loop and fall through to
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = comment(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void crashShowsTheReportDialogAndMailsTheReport() throws Exception {
        // ACRA keeps the application of the first test run in this JVM: start ours as the app does, with ACRA unset
        Field started = ACRA.class.getDeclaredField("mApplication");
        // Clearing the static field lets the application's onCreate initialise ACRA again, as on a
        // real first launch.
        started.setAccessible(true);
        started.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
        // ACRA reacts to the handled exception by starting CrashReportDialog, which is why the
        // test waits on the next started activity.
        ACRA.getErrorReporter().handleException(new RuntimeException("counter stopped"));
        // peekNextStartedActivity leaves the intent queued for the getNextStartedActivity call
        // below.
        waitFor("the report dialog", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashReportDialog.class.getName(), report.getComponent().getClassName());

        // Building the dialog activity from ACRA's own intent makes it show an AlertDialog, which
        // ShadowDialog then exposes.
        Robolectric.buildActivity(CrashReportDialog.class, report).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains(context().getString(R.string.crash_toast_text))
                && shown.contains(context().getString(R.string.crash_dialog_comment_prompt)));
        // The typed comment must reappear in the mailed body checked below.
        comment(dialog.getWindow().getDecorView()).setText("it closed while saving");
        // Pressing the positive button sends the report, which ACRA does by starting a send
        // intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor("the report mail", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("android@reports.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must carry both the exception's message and the typed comment.
        assertTrue(body, body.contains("counter stopped") && body.contains("it closed while saving"));
    }
}
