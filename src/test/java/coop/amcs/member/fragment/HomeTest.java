/*
 * Tests a registered member's main screen once its home calendar has drawn this month's markers.
 * The helpers read the custom calendar's view tree: from child 2 on, each child is a week row
 * whose cells hold a day-number text and a marker image. The expected markers come from the
 * member's collection rows in union-data.json, whose first value is a count of days before today.
 * Tests cover the drawer's header values and items, month switching, Back while a month loads,
 * today's panel, a tapped day's dialog, and the exit question.
 */
package coop.amcs.member.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import coop.amcs.member.AppTestSupport;
import coop.amcs.member.MainActivity;
import coop.amcs.member.R;
import coop.amcs.member.util.CalendarViewCustom;

import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen and its drawers, and the home calendar, for a member on first run. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {
    private MainActivity main;
    private CalendarViewCustom calendar;

    @Before
    public void openMainScreen() throws Exception {
        main = mainScreen();
        calendar = main.findViewById(R.id.act_main_calender);
        // Waiting for today's marker means this month's answer has been stored and drawn; the wait
        // relies on the data having a row for today.
        waitFor("this month's markers", () -> markers().containsKey(LocalDate.now().getDayOfMonth()));
    }

    /** The marker colour of each day of the month shown. */
    private TreeMap<Integer, String> markers() {
        TreeMap<Integer, String> out = new TreeMap<>();
        // Children 0 and 1 are not week rows and are skipped; child 0 holds the month buttons.
        for (int r = 2; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                LinearLayout cell = (LinearLayout) row.getChildAt(c);
                Drawable marker = ((ImageView) cell.getChildAt(1)).getDrawable();
                if (marker != null) {
                    // The drawable's source resource tells the two marker icons apart. Any other
                    // drawable becomes "other", so a wrong icon still fails a colour check.
                    int res = shadowOf(marker).getCreatedFromResId();
                    // Keyed by the day number parsed from the cell's text, so a cell with a marker
                    // must show a number.
                    out.put(Integer.parseInt(((TextView) cell.getChildAt(0)).getText().toString()),
                            res == R.drawable.ic_green_small_opt ? "green" : res == R.drawable.ic_red_small_opt ? "red" : "other");
                }
            }
        }
        return out;
    }

    /**
     * Returns the first cell whose text equals the day number, or fails the test when there is
     * none.
     */
    private LinearLayout cell(int day) {
        for (int r = 2; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                LinearLayout cell = (LinearLayout) row.getChildAt(c);
                if (((TextView) cell.getChildAt(0)).getText().toString().equals(String.valueOf(day))) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no day " + day);
    }

    /** The member's collection rows in the stand-in's data: per date, whether every row was automatic. */
    private static Map<LocalDate, Boolean> allAutomaticByDay() throws Exception {
        // Row values are read by position: 0 is days before today, and 9 and 10 must both be 1 for
        // an automatic row.
        JsonNode rows = memberData().get("collection");
        Map<LocalDate, Boolean> days = new HashMap<>();
        for (JsonNode row : rows) {
            boolean automatic = row.get(9).asInt() == 1 && row.get(10).asInt() == 1;
            // Rows of one day are joined with AND: one automatic row and one not make that day
            // false.
            days.merge(LocalDate.now().minusDays(row.get(0).asInt()), automatic, Boolean::logicalAnd);
        }
        return days;
    }

    @Test
    public void drawersShowTheMemberAndEveryItemOpensItsScreen() throws Exception {
        // The header is filled by a later answer, so it is polled; the four balances are read once
        // it is in.
        waitFor("the profile", () -> "Ramesh Patel".equals(((TextView) main.findViewById(R.id.nav_headerr_name_login)).getText().toString()));
        assertEquals("2500.00", ((TextView) main.findViewById(R.id.share_value)).getText().toString());
        assertEquals("1850.00", ((TextView) main.findViewById(R.id.remaning_credit)).getText().toString());
        assertEquals("4320.50", ((TextView) main.findViewById(R.id.remaning_pouring_value)).getText().toString());
        assertEquals("225.50", ((TextView) main.findViewById(R.id.coupon_bal)).getText().toString());

        // The info button opens a dialog, which is closed with its OK button before the drawer is
        // used.
        main.findViewById(R.id.info).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();

        NavigationView nav = main.findViewById(R.id.nav_view);
        // Each drawer item id is paired with the fragment it must place in content_frame. Home is
        // last, so the screen ends where it began.
        Object[][] items = {{R.id.nav_profile, ProfileFragment.class}, {R.id.nav_milk_pour, PourMilkFragment.class},
                {R.id.nav_milk_payment, BillingProcessFragment.class}, {R.id.nav_product_sale, ProductSaleFragment.class},
                {R.id.nav_local_sale, LocaleSaleFragment.class}, {R.id.nav_cash_advance, CashAdvFragment.class},
                {R.id.nav_coupon, CouponFragment.class}, {R.id.nav_notification, NotificationFragment.class},
                {R.id.nav_setting, SettingFragment.class}, {R.id.nav_home, HomeFragment.class}};
        for (Object[] item : items) {
            assertTrue(nav.getMenu().performIdentifierAction((Integer) item[0], 0));
            // Half a second covers the 400 ms delay before the screen changes.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            Fragment shown = main.getFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals(item[1], shown.getClass());
        }
    }

    /**
     * For each day of the month, a marker must appear exactly on the days that have rows, and its
     * colour is checked where the rule below decides it.
     */
    private void assertMarkers(LocalDate month, Map<LocalDate, Boolean> days) throws Exception {
        TreeMap<Integer, String> markers = markers();
        int checked = 0;
        long rows = 0;
        for (JsonNode row : memberData().get("collection")) {
            // Counts the data rows falling in this month. Over ten means each day shows a single
            // marker for all its rows, so mixed days can be checked as red.
            rows += LocalDate.now().minusDays(row.get(0).asInt()).withDayOfMonth(1).equals(month) ? 1 : 0;
        }
        for (LocalDate day = month; day.getMonth() == month.getMonth(); day = day.plusDays(1)) {
            Boolean automatic = days.get(day);
            assertEquals(day.toString(), automatic != null, markers.containsKey(day.getDayOfMonth()));
            // a day whose rows are all automatic is green; one where no row is (every tenth day back from the fifth), red;
            // in a month of more than ten rows each day has one marker from all its rows, so a mixed day is red
            if (automatic != null && (automatic || rows > 10 || (LocalDate.now().toEpochDay() - day.toEpochDay()) % 10 == 5)) {
                assertEquals(day.toString(), automatic ? "green" : "red", markers.get(day.getDayOfMonth()));
                checked++;
            }
        }
        // At least one day must have been checked, so a month cannot pass by skipping every day.
        assertTrue(checked > 0);
    }

    @Test
    public void calendarMarksTheDaysWithCollectionsAndEachMonthShownLoadsItsOwn() throws Exception {
        Map<LocalDate, Boolean> days = allAutomaticByDay();
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        assertMarkers(month, days);
        // the previous month, shown with "<"
        ((ViewGroup) calendar.getChildAt(0)).getChildAt(0).performClick();
        LocalDate previous = month.minusMonths(1);
        java.util.Set<Integer> expected = new java.util.TreeSet<>();
        // The previous month's expected days are taken from the data, not counted by hand.
        days.keySet().stream().filter(day -> day.getMonth() == previous.getMonth()).forEach(day -> expected.add(day.getDayOfMonth()));
        // That month loads by its own request, so the shown markers are polled until they match
        // exactly those days, with the old month's markers gone.
        waitFor("the previous month's markers", () -> markers().keySet().equals(expected));
        assertMarkers(previous, days);
    }

    @Test
    public void backWhileAMonthLoadsKeepsTheAppRunning() throws Exception {
        // the previous month's answer comes only after Back has taken the home screen away
        java.util.concurrent.CountDownLatch answer = slowUnion();
        ((ViewGroup) calendar.getChildAt(0)).getChildAt(0).performClick();
        // The click's request now waits on the serial executor behind the latch task from
        // slowUnion.
        shadowOf(getMainLooper()).idle();
        // Back pops the home screen off the back stack
        assertTrue(main.getFragmentManager().popBackStackImmediate());
        // Releasing the latch lets the month's answer arrive after the home screen has left.
        // settle runs it and its screen update, and the test passes if nothing throws.
        answer.countDown();
        settle();
    }

    @Test
    public void todaysPanelShowsTheMorningAndEveningCollection() throws Exception {
        // The panel counts as loaded once a known value of today's morning row appears; the rest
        // of the morning values are checked after.
        waitFor("today's panel", () -> texts(main.findViewById(R.id.frag_main_tv_ll_parent)).contains("7.1"));
        String morning = texts(main.findViewById(R.id.frag_main_tv_ll_parent));
        assertTrue(morning, morning.contains("5.6") && morning.contains("56.28"));
        // the home screen may still be reloading today's rows: tap until the evening is shown
        waitFor("the evening panel", () -> {
            main.findViewById(R.id.txvEvening).performClick();
            shadowOf(getMainLooper()).idle();
            return texts(main.findViewById(R.id.frag_main_tv_ll_parent)).contains("37.8");
        });
        String evening = texts(main.findViewById(R.id.frag_main_tv_ll_parent));
        // The evening view must no longer show the morning's 56.28.
        assertTrue(evening, evening.contains("3.8") && !evening.contains("56.28"));
    }

    @Test
    public void tappedDayShowsItsMorningAndEveningCollection() {
        // Tapping today's cell opens a dialog with the same morning and evening switch as the home
        // panel. It is read after a single looper run, with no wait for the server.
        cell(LocalDate.now().getDayOfMonth()).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(getMainLooper()).idle();
        String morning = texts(dialog.findViewById(R.id.frag_main_dialog_tv_ll_parent));
        assertTrue(morning, morning.contains("7.1") && morning.contains("56.28"));
        dialog.findViewById(R.id.txvEvening).performClick();
        shadowOf(getMainLooper()).idle();
        String evening = texts(dialog.findViewById(R.id.frag_main_dialog_tv_ll_parent));
        assertTrue(evening, evening.contains("37.8") && !evening.contains("56.28"));
    }

    @Test
    public void backOnHomeAsksBeforeLeaving() {
        // The fragment shown before Back, so it can be compared after.
        Fragment home = main.getFragmentManager().findFragmentById(R.id.content_frame);
        // Back as the phone delivers it: down and up to the main screen
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back on the home screen only shows the exit question in a dialog; the activity keeps
        // running.
        assertTrue(lastDialogTexts().contains(main.getString(R.string.txt_exit_frome_app_sure)));
        // until the dialog is answered the home screen stays
        assertFalse(main.isFinishing());
        assertEquals(home, main.getFragmentManager().findFragmentById(R.id.content_frame));
    }
}
