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
    public void closeDatabase() {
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
        SharedPrefUtil.setStringPreference(context(), ConstantUtil.UNIONURL, server.baseUrl().replace("service", ""));
        SharedPrefUtil.setStringPreference(context(), ConstantUtil.MEMBER_ID, memberCode);
        SharedPrefUtil.setStringPreference(context(), ConstantUtil.DCS_CODE, dcsCode);
        SharedPrefUtil.setStringPreference(context(), ConstantUtil.USERMOBILE, mobile);
        SharedPrefUtil.setStringPreference(context(), ConstantUtil.LOCALEALNG, "0");
    }

    protected static void registered() {
        registered(MEMBER_CODE, MOBILE, "2031");
    }

    /** Runs the main looper (and time) until the condition holds; the app's requests run on real threads. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from.getClass().getSimpleName(), next != null);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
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
