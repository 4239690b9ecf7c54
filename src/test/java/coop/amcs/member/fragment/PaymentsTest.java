/*
 * Robolectric tests for the milk-poured range screen, the payments list of billing cycles, and the
 * milk and deduction detail activities opened from a bill row. Each test starts on the main screen
 * opened in @Before. Expected amounts are recomputed from the member's collection rows by
 * collected() and compared with the shown total, parsed by shownAmount(). slowUnion() returns a
 * latch that holds the server's answers until it is counted down, so tests can leave, rotate or
 * switch tabs while loads are still pending. row() scrolls a bill into view so its holder exists
 * before a click.
 */
package coop.amcs.member.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import coop.amcs.member.AppTestSupport;
import coop.amcs.member.MainActivity;
import coop.amcs.member.R;
import coop.amcs.member.activity.DeductionDetailActivity;
import coop.amcs.member.activity.MilkDetailsActivity;
import coop.amcs.member.adapter.BillingProcessAdapter;
import coop.amcs.member.dao.milkcollection.MilkCollectionDaoImpl;
import coop.amcs.member.model.billing.Billing;
import coop.amcs.member.model.milkcollection.MilkCollection;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.SharedPrefUtil;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Milk poured between two dates, milk payments, and the milk and deduction details of a bill. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest extends AppTestSupport {
    /**
     * Reassigned before every test, so no test sees another's activity.
     */
    private MainActivity main;

    @Before
    public void openMainScreen() throws Exception {
        main = mainScreen();
    }

    /** The amount of each of the member's collection rows from fromDaysAgo down to toDaysAgo, as the stand-in has them. */
    private static double collected(int fromDaysAgo, int toDaysAgo, int[] rows, int skipDaysAgo) throws Exception {
        // Both bounds are inclusive. rows[0] is an out-counter of matched rows, since Java has no
        // out parameters; callers pass -1 as skipDaysAgo when no day is to be left out.
        double total = 0;
        for (JsonNode row : memberData().get("collection")) {
            int daysAgo = row.get(0).asInt();
            if (daysAgo <= fromDaysAgo && daysAgo >= toDaysAgo && daysAgo != skipDaysAgo) {
                // Column 0 holds days back, and columns 6 and 7 are multiplied and rounded to
                // cents per row: 3.5 × 40.25 = 140.875, × 100 = 14087.5, which rounds to 14088,
                // giving 140.88.
                total += Math.round(row.get(6).asDouble() * row.get(7).asDouble() * 100) / 100.0;
                rows[0]++;
            }
        }
        return total;
    }

    private static double shownAmount(TextView total) {
        // Keeps only digits and dots, so "₹ 2490.00" becomes 2490.00; a label holding a dot would
        // break the parse.
        return Double.parseDouble(total.getText().toString().replaceAll("[^0-9.]", ""));
    }

    @Test
    public void milkPouredBetweenTwoDatesWithTotalFetchingTheRangeOrOnlyTheMissingDays() throws Exception {
        open(main, R.id.nav_milk_pour);
        RecyclerView list = main.findViewById(R.id.milk_pouring_recycler_view);
        TextView total = main.findViewById(R.id.milk_pouring_total_tv_amount);
        // the start field holds the first of this month: an end 40 days back is refused
        pick(main, R.id.act_payment_tv_end_date, LocalDate.now().minusDays(40));
        // The end date 40 days back falls before the start field, so a date-error dialog is
        // expected.
        assertTrue(lastDialogTexts().contains(main.getString(R.string.txt_date_error)));

        pick(main, R.id.act_payment_tv_start_date, LocalDate.now().minusDays(50));
        int[] rows = {0};
        // Counts and sums the rows from 50 to 40 days back; the wait then needs exactly that many
        // list rows.
        double expected = collected(50, 40, rows, -1);
        waitFor("the range's rows", () -> list.getAdapter().getItemCount() == rows[0]);
        // The 0.051 tolerance absorbs the shown total's own rounding of up to 0.05.
        assertEquals(expected, shownAmount(total), 0.051);

        // a stored day of the range is kept as it is; only the days missing locally are fetched
        MilkCollectionDaoImpl dao = new MilkCollectionDaoImpl();
        // LIKE with a trailing % matches the day's date string whatever follows it.
        String day45 = LocalDate.now().minusDays(45).toString();
        String qry = "collection_date LIKE '" + day45 + "%'";
        MilkCollection kept = dao.fetchAll(MilkCollection.class, qry, null).get(0);
        dao.delete(qry, qry);
        // The stored row's amount is changed to 1.0, so a refetch of that day would show up as a
        // different total.
        kept.setAmount(1.0);
        dao.insert(kept);
        pick(main, R.id.act_payment_tv_start_date, LocalDate.now().minusDays(55));
        // Starts at 1 for the kept day-45 row, which collected() skips through skipDaysAgo = 45;
        // its altered 1.0 is added back by hand.
        int[] widerRows = {1};
        double widerExpected = collected(55, 40, widerRows, 45) + 1.0;
        waitFor("the missing days' rows", () -> list.getAdapter().getItemCount() == widerRows[0]);
        assertEquals(widerExpected, shownAmount(total), 0.051);
    }

    @Test
    public void leavingMilkPouredOrPaymentsWhileTheyLoadKeepsTheAppRunning() throws Exception {
        // milk poured: the missing days' answer comes only after Back has closed the screen
        CountDownLatch answer = slowUnion();
        open(main, R.id.nav_milk_pour);
        pick(main, R.id.act_payment_tv_start_date, LocalDate.now().minusDays(60));
        // Back pops the screen off the back stack
        assertTrue(main.getFragmentManager().popBackStackImmediate());
        // The held answer is released only after the screen is popped, so its callback arrives
        // after the fragment has gone; settle() lets it run.
        answer.countDown();
        settle();
        // payments: Back within 200 ms of its first load, with screen changes that do not animate
        android.animation.ValueAnimator.setDurationScale(0);
        ((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_milk_payment, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(450));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof BillingProcessFragment);
        assertTrue(main.getFragmentManager().popBackStackImmediate());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Popping the payments screen must leave HomeFragment in the content frame, with the app
        // still running.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
    }

    /**
     * Types the cycle count into the field and submits it; for "0" no list is awaited, because the
     * screen shows a toast instead.
     */
    private RecyclerView payments(String count) throws Exception {
        open(main, R.id.nav_milk_payment);
        ((EditText) main.findViewById(R.id.billing_process_tv_select_count)).setText(count);
        main.findViewById(R.id.billing_process_iv_submit).performClick();
        RecyclerView list = main.findViewById(R.id.billing_process_recycler_view);
        if (!count.equals("0")) {
            // Waits until the adapter exists and holds exactly count rows: "4" waits for four
            // cycles.
            waitFor("the cycles", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == Integer.parseInt(count));
        }
        return list;
    }

    private static android.view.View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for rows not laid out, so the list is
        // scrolled first and the looper idled long enough to bind the row.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void paymentsShowTheNewestCyclesAndTheirNetPayableTotal() throws Exception {
        payments("0");
        // A count of 0 is refused with the enter-code toast.
        assertEquals(main.getString(R.string.txt_enter_code), ShadowToast.getTextOfLatestToast());

        RecyclerView list = payments("2");
        DateTimeFormatter dd = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        double sum = 0;
        for (int i = 0; i < 2; i++) {
            TextView from = row(list, i).findViewById(R.id.adapter_billing_process_tv_from_date);
            // Cycles run ten days, newest first: row 0 starts 19 days back and row 1 starts 29
            // days back, each date suffixed "(M)".
            assertEquals(LocalDate.now().minusDays(19 + 10 * i).format(dd) + "(M)", from.getText().toString());
            sum += shownAmount(row(list, i).findViewById(R.id.billing_process_tv_total_tv_net_payble));
        }
        // The footer total must equal the sum of the rows' net payable amounts.
        assertEquals(sum, shownAmount(main.findViewById(R.id.billing_process_total_payable)), 0.051);
    }

    @Test
    public void aBillWithoutShiftsShowsItsOwnAmountsInARecycledRow() {
        // The bill with shifts is bound first, then the bill without shifts into the same holder;
        // the second bind must show its own date and amount, not leftovers from the first.
        Billing[] bills = {new Billing(), new Billing()};
        bills[0].setFromShift("Morning");
        bills[0].setToShift("Evening");
        bills[0].setPsAmount(600);
        bills[1].setFromDate("01-03-2026");
        bills[1].setPsAmount(150);
        BillingProcessAdapter adapter = new BillingProcessAdapter(Arrays.asList(bills), main);
        BillingProcessAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("01-03-2026", ((TextView) holder.itemView.findViewById(R.id.adapter_billing_process_tv_from_date)).getText().toString());
        assertEquals("₹ 150.0", ((TextView) holder.itemView.findViewById(R.id.billing_process_tv_ps_amount)).getText().toString());
    }

    @Test
    public void milkDetailsOfABillListItsCollections() throws Exception {
        // With four cycles, row 3 covers 49 to 40 days back (19 + 10 × 3 = 49), matching the
        // collected() range below.
        RecyclerView list = payments("4");
        row(list, 3).findViewById(R.id.layoutMilkDetails).performClick();
        MilkDetailsActivity details = follow(main, MilkDetailsActivity.class);
        int[] rows = {0};
        double expected = collected(49, 40, rows, -1);
        RecyclerView collections = details.findViewById(R.id.dialog_billing_process_collection_list_recycler);
        waitFor("the bill's collections", () -> collections.getAdapter().getItemCount() == rows[0]);
        assertEquals(expected, shownAmount(details.findViewById(R.id.billing_process_total_payable)), 0.051);

        // on a phone whose language writes other digits (Marathi) the same bill lists the same rows
        java.util.Locale phone = java.util.Locale.getDefault();
        // The default locale is swapped and then restored in finally, so later tests keep the
        // original locale.
        java.util.Locale.setDefault(java.util.Locale.forLanguageTag("mr-IN"));
        try {
            row(list, 3).findViewById(R.id.layoutMilkDetails).performClick();
            RecyclerView again = follow(main, MilkDetailsActivity.class).findViewById(R.id.dialog_billing_process_collection_list_recycler);
            assertEquals(rows[0], again.getAdapter().getItemCount());
        } finally {
            java.util.Locale.setDefault(phone);
        }
    }

    @Test
    public void deductionDetailsOfABillListEachHeadOfItsPeriod() throws Exception {
        // the oldest cycle, 69 to 60 days back: a cash advance, a product sale, a local sale and a service
        RecyclerView list = payments("6");
        // With six cycles, row 5 is the oldest one, 69 to 60 days back.
        row(list, 5).findViewById(R.id.moredetail1).performClick();
        DeductionDetailActivity details = follow(main, DeductionDetailActivity.class);
        ViewPager pager = details.findViewById(R.id.deduction_detail_viewpager);
        TabLayout tabs = details.findViewById(R.id.deduction_detail_tabs);
        String[] titles = {details.getString(R.string.txt_product_sale), details.getString(R.string.txt_local_sale),
                details.getString(R.string.txt_cash_adv), details.getString(R.string.txt_service)};
        // For each tab, heads holds text that must appear and others holds text from a different
        // period that must not.
        String[] heads = {"PS-0990", "₹ 138.0", "CA-0080", "SV-0280"};
        String[] others = {"PS-1042", "₹ 52.0", "CA-0087", "SV-0311"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            pager.setCurrentItem(i);
            settle();
            android.view.View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
            String shown = texts(page);
            assertTrue(titles[i] + ": " + shown, shown.contains(heads[i]) && !shown.contains(others[i]));
        }
    }

    /** The oldest cycle's deduction details (see above), opened from its bill row. */
    private ActivityController<DeductionDetailActivity> oldestDeductions(RecyclerView bills) {
        row(bills, 5).findViewById(R.id.moredetail1).performClick();
        // Builds the activity from the intent the click started and returns its controller, so
        // callers can recreate or destroy it.
        return Robolectric.buildActivity(DeductionDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static String header(DeductionDetailActivity details) {
        // Joins the deduction-amount text and the trimmed text of the total-amount block with " |
        // "; an empty block leaves the string ending in " | ".
        return ((TextView) details.findViewById(R.id.deduction_detail_tv_deduction_amount)).getText() + " | "
                + texts(details.findViewById(R.id.deduction_detail_ll_total_amount)).trim();
    }

    @Test
    public void deductionDetailsComeBackOnTheirTabAfterRotation() throws Exception {
        // Moves to tab 3, the service tab, before the rotation.
        ActivityController<DeductionDetailActivity> details = oldestDeductions(payments("6"));
        ((ViewPager) details.get().findViewById(R.id.deduction_detail_viewpager)).setCurrentItem(3);
        settle();
        // the pages read the stored sales before the union's answers rewrite them
        CountDownLatch union = slowUnion();
        // Recreation happens while the union's answers are held, so the rebuilt pages first show
        // the stored sales; the test then checks that tab 3 and its total survive.
        details.recreate();
        shadowOf(getMainLooper()).idle();
        union.countDown();
        settle();
        ViewPager pager = details.get().findViewById(R.id.deduction_detail_viewpager);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(texts(pager), texts(pager).contains("SV-0280"));
        assertEquals(main.getString(R.string.txt_total_amt) + "₹ 150.0 | ", header(details.get()));
    }

    @Test
    public void aDeductionTabLoadedOffScreenLeavesTheShownTabsTotals() throws Exception {
        RecyclerView bills = payments("6");
        CountDownLatch union = slowUnion();
        DeductionDetailActivity details = oldestDeductions(bills).get();
        // Two seconds of idling with the answers held lets the shown tab and its off-screen
        // neighbour both start loading before the release.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        union.countDown();
        settle();
        // the product sale tab is shown; the local sale tab next to it has loaded its total meanwhile
        assertEquals(details.getString(R.string.txt_total_deduction) + "₹ 0.00 | " + details.getString(R.string.txt_total_amt) + "₹ 600.0",
                header(details));
    }

    @Test
    public void aDeductionTabWhoseFetchFailsOffScreenLeavesTheShownTabsTotals() throws Exception {
        RecyclerView bills = payments("6");
        // Points the union at a local address on port 9, so the tabs' fetches fail.
        SharedPrefUtil.setStringPreference(context(), ConstantUtil.UNIONURL, "http://127.0.0.1:9/");
        CountDownLatch union = slowUnion();
        DeductionDetailActivity details = oldestDeductions(bills).get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        union.countDown();
        // After the release, the failed off-screen fetch writes its zero total into the shared
        // header.
        settle();
        // the local sale tab's failed fetch wrote its zero total over the product sale tab's
        assertFalse(header(details), header(details).startsWith(details.getString(R.string.txt_total_amt)));
    }

    @Test
    public void leavingDeductionDetailsJustAfterOpeningTabsOrBeforeTheUnionAnswers() throws Exception {
        RecyclerView bills = payments("6");
        CountDownLatch union = slowUnion();
        ActivityController<DeductionDetailActivity> details = oldestDeductions(bills);
        ViewPager pager = details.get().findViewById(R.id.deduction_detail_viewpager);
        // Switching without smooth scrolling and idling after each switch lets every tab's page
        // start its load before the activity is destroyed.
        for (int i = 1; i < 4; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(getMainLooper()).idle();
        }
        // The activity is destroyed while all answers are still held; releasing them afterwards
        // delivers every callback to a destroyed screen.
        details.pause().stop().destroy();
        union.countDown();
        settle();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Beyond this check, the test passes only if none of the late callbacks throws.
        assertTrue(details.get().isDestroyed());
    }
}
