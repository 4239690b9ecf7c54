package coop.amcs.member.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import coop.amcs.member.AppTestSupport;
import coop.amcs.member.MainActivity;
import coop.amcs.member.R;
import coop.amcs.member.dao.transactions.ProductSaleDaoImpl;
import coop.amcs.member.dao.transactions.Productsaleinstallation.ProductSaleInstallationDaoImpl;
import coop.amcs.member.dao.transactions.productsaletransaction.ProductSaleTransactionDaoImpl;
import coop.amcs.member.model.productsale.ProductSaleMemberInstallment;
import coop.amcs.member.model.productsale.ProductSaleToMember;
import coop.amcs.member.model.productsale.ProductSaleToMemberTransaction;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Product purchases, cash advances, local milk purchases and coupon balances of member 10214,
 * as union-data.json has them (sales 52, 45, 27, 12 and 8 days back; local sales 3, 14, 22 and 33 days back;
 * the oldest bill's sales, 60 to 69 days back, lie outside every range here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a screen tall enough to lay out every row
public class SalesTest extends AppTestSupport {
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private MainActivity main;

    @Before
    public void openMainScreen() throws Exception {
        main = mainScreen();
    }

    private void open(int item) throws InterruptedException {
        open(main, item);
        settle();
    }

    private void pick(int field, int daysAgo) throws InterruptedException {
        pick(main, field, LocalDate.now().minusDays(daysAgo));
        settle();
    }

    private static String shown(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).format(SHOWN);
    }

    private String list() {
        return texts(main.findViewById(R.id.content_frame));
    }

    private String total(int id) {
        return ((TextView) main.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void productPurchasesOfAPeriodWithProductsInstallmentsAndTotalAndAnotherPeriodKeepsThem() throws Exception {
        open(R.id.nav_product_sale);
        pick(R.id.act_payment_tv_start_date, 50);
        pick(R.id.act_payment_tv_end_date, 40);
        String a = list();
        // PS-1042, 45 days back: 2 x 1150 + 2 x 95, three installments of 830 deducted 41, 31 and 21 days back
        assertTrue(a, a.contains("PS-1042") && a.contains(shown(45)) && a.contains("Cattle feed 50 kg")
                && a.contains("Mineral mixture 1 kg") && a.contains("₹ 2300.0") && a.contains("₹ 190.0"));
        assertTrue(a, a.contains(shown(41)) && a.contains(shown(31)) && a.contains(shown(21)) && a.contains("₹ 830.0"));
        assertFalse(a, a.contains("CA-0087") || a.contains("PS-1077"));
        assertEquals("₹ 2490.00", total(R.id.milk_pouring_total_tv_amount));

        pick(R.id.act_payment_tv_end_date, 5);
        pick(R.id.act_payment_tv_start_date, 15);
        String b = list();
        // PS-1077 (2 x 180 on credit, one installment still pending) and PS-1081 (120 in cash)
        assertTrue(b, b.contains("PS-1077") && b.contains("Calcium tonic 1 L") && b.contains("PS-1081")
                && b.contains("Teat dip 500 ml") && b.contains(main.getString(R.string.txt_nextinstallment_pending)));
        assertFalse(b, b.contains("PS-1042"));
        assertEquals("₹ 480.00", total(R.id.milk_pouring_total_tv_amount));
        // the fetch for this period kept the other period's rows
        String ps1042 = "invoice_no = 'PS-1042'";
        assertEquals(1, new ProductSaleDaoImpl().fetchAll(ProductSaleToMember.class, ps1042, null).size());
        assertEquals(2, new ProductSaleTransactionDaoImpl().fetchAll(ProductSaleToMemberTransaction.class, ps1042).size());
        assertEquals(3, new ProductSaleInstallationDaoImpl().fetchAll(ProductSaleMemberInstallment.class, ps1042).size());
    }

    @Test
    public void cashAdvancesBetweenTwoDates() throws Exception {
        open(R.id.nav_cash_advance);
        // the first range shown, this month, has no cash advance
        assertTrue(list(), list().contains(main.getString(R.string.txt_no_data_available)));
        assertEquals("₹ 0.00", total(R.id.milk_pouring_total_tv_amount));
        pick(R.id.act_payment_tv_start_date, 55);
        String shown = list();
        // CA-0087, 52 days back: 3000 in two installments of 1500; product sales are not listed
        assertTrue(shown, shown.contains("CA-0087") && shown.contains(shown(52)) && shown.contains("Cash advance")
                && shown.contains("₹ 1500.0") && shown.contains(shown(41)));
        assertFalse(shown, shown.contains("PS-1042") || shown.contains("SV-0311"));
        assertEquals("₹ 3000.00", total(R.id.milk_pouring_total_tv_amount));
    }

    @Test
    public void localMilkPurchasesBetweenTwoDatesAndAnEndBeforeTheStartIsRefused() throws Exception {
        open(R.id.nav_local_sale);
        pick(R.id.act_payment_tv_start_date, 25);
        String shown = list();
        // 3, 14 and 22 days back: 1 x 52, 2 x 58 - 2 discount, 1.5 x 46; the one 33 days back is outside
        assertTrue(shown, shown.contains(shown(3)) && shown.contains("₹ 52.0") && shown.contains("Buffalo")
                && shown.contains("₹ 114.0") && shown.contains("Toned") && shown.contains("₹ 69.0"));
        assertFalse(shown, shown.contains(shown(33)) || shown.contains("₹ 104.0"));
        assertEquals("₹ 235.00", total(R.id.milk_pouring_total_tv_amount));

        pick(R.id.act_payment_tv_end_date, 30);
        assertTrue(lastDialogTexts().contains(main.getString(R.string.txt_date_error)));
        assertEquals("₹ 235.00", total(R.id.milk_pouring_total_tv_amount));

        // a range without local purchases says so, with a zero total
        pick(R.id.act_payment_tv_end_date, 0);
        pick(R.id.act_payment_tv_start_date, 2);
        assertTrue(list(), list().contains(main.getString(R.string.txt_no_data_available)));
        assertEquals("₹ 0.00", total(R.id.milk_pouring_total_tv_amount));
    }

    @Test
    public void couponBalancesWithTotal() throws Exception {
        open(R.id.nav_coupon);
        String shown = list();
        assertTrue(shown, shown.contains("Full Cream") && shown.contains("₹ 120.0") && shown.contains("Standard")
                && shown.contains("₹ 60.0") && shown.contains("Toned") && shown.contains("₹ 45.5"));
        assertEquals(": ₹ 225.5", total(R.id.billing_process_total_payable));
    }
}
