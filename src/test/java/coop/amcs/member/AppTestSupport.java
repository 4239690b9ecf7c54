package coop.amcs.member;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import coop.amcs.member.db.DbHelper;
import coop.amcs.member.stub.UnionServer;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.SharedPrefUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: one union server stand-in for the run (the member.baseurl setting points the
 * app at it), a fresh database per test, a registered member's preferences, and waiting for the
 * app's requests while the main looper runs.
 */
public abstract class AppTestSupport {
    public static final String MEMBER_CODE = "10214";
    public static final String MOBILE = "9876543210";
    protected static UnionServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = UnionServer.start();
            System.setProperty("member.baseurl", server.baseUrl());
        }
        DbHelper.dbHelper = null;
    }

    @After
    public void closeDatabase() throws InterruptedException {
        // requests still running belong to this test: let them finish here, not in the next test
        settle();
        if (DbHelper.dbHelper != null) {
            DbHelper.dbHelper.close();
        }
        DbHelper.dbHelper = null;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The preferences a member has after the SMS code was verified (OtpActivity, ResponseParser). */
    protected static void registered(String memberCode, String mobile, String dcsCode) {
        SharedPrefUtil.setStringPreference(context(), ConstantUtil.UNIONURL, server.unionUrl());
        SharedPrefUtil.setStringPreference(context(), ConstantUtil.MEMBER_ID, memberCode);
        SharedPrefUtil.setStringPreference(context(), ConstantUtil.DCS_CODE, dcsCode);
        SharedPrefUtil.setStringPreference(context(), ConstantUtil.USERMOBILE, mobile);
        SharedPrefUtil.setStringPreference(context(), ConstantUtil.LOCALEALNG, "0");
    }

    protected static void registered() {
        registered(MEMBER_CODE, MOBILE, "2031");
    }

    /** The stand-in's data of the first member (member code 10214): its collection, billing, sales... */
    protected static com.fasterxml.jackson.databind.JsonNode memberData() throws java.io.IOException {
        return new com.fasterxml.jackson.databind.ObjectMapper().readTree(AppTestSupport.class.getResourceAsStream("/union-data.json"))
                .get("members").get(0);
    }

    /** Runs the main looper (and time) until the condition holds; the app's requests run on real threads. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        boolean met;
        // the condition is asked once a round (it may act, as a tap does) and its last answer counts
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, met);
    }

    /** Waits until the requests the app has sent are answered, stored and shown (they run one by one). */
    protected static void settle() throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitFor("the app's requests", () -> done.getCount() == 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The union's answers wait until the latch is let go, as over a slow network. */
    protected static java.util.concurrent.CountDownLatch slowUnion() {
        java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return gate;
    }

    /** A registered member's main screen, once its home screen is shown. */
    protected static MainActivity mainScreen() throws InterruptedException {
        registered();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the home screen", () -> main.findViewById(R.id.act_main_calender) != null);
        return main;
    }

    /** Opens a drawer item's screen as a tap does (the screen changes 400 ms later). */
    protected static void open(MainActivity main, int item) {
        ((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Sets a date field through its date picker, as the user does. */
    protected static void pick(Activity activity, int field, java.time.LocalDate date) {
        activity.findViewById(field).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from.getClass().getSimpleName(), next != null);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The text of the dialog shown last (the app's message dialogs). */
    protected static String lastDialogTexts() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    /** Delivers an SMS to the app as the phone does: an SMS_RECEIVED broadcast with its PDU. */
    protected static void receiveSms(String text) {
        byte[] body = text.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        // no SMSC, SMS-DELIVER, sender 5550100 (unknown type), PID 0, UCS2, a time stamp, the text
        for (int b : new int[] {0x00, 0x04, 0x07, 0x81, 0x55, 0x05, 0x01, 0xF0, 0x00, 0x08,
                0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00, body.length}) {
            pdu.write(b);
        }
        pdu.write(body, 0, body.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        context().sendBroadcast(sms);
        shadowOf(getMainLooper()).idle();
    }

    /** Every text shown under the view, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
