/*
 * Shows four deduction pages for one date range in tabs, with the range read from the FROM_DATE
 * and TO_DATE intent extras. onCreate must run findID before it builds the pages, because each
 * page is constructed with the same three views it writes into: the headline amount, the total
 * amount and the total row. The pages sit in a fixed array handed to a FragmentPagerAdapter, and a
 * parallel titles array gives each tab its label. The TabLayout is bound to the pager last, so it
 * reads those titles from the adapter.
 */
package coop.amcs.member.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import coop.amcs.member.R;
import coop.amcs.member.util.LocaleUtil;
import coop.amcs.member.util.UtilDialog;
import coop.amcs.member.viewpager.CashAdvPager;
import coop.amcs.member.viewpager.LocaleSalePager;
import coop.amcs.member.viewpager.ProductSalePager;
import coop.amcs.member.viewpager.ServiceAmountPager;

/**
 * Deductions of one bill, a tab per head. The dates (dd-MM-yyyy) and shifts come from the intent;
 * the pages write their totals into the headline and total views of this screen.
 */
public class DeductionDetailActivity extends AppCompatActivity {
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView tvDeductionAmount;
    TextView tvTotalAmount;
    LinearLayout llTotalAmount;
    String strFromDate;
    String strTodate;

    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, so setContentView and every getString below resolve in the
        // language that getLangauge returns, which is "en" unless the second language was chosen.
        super.attachBaseContext(LocaleUtil.wrap(newBase, UtilDialog.getLangauge(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deduction_detail);
        // Either extra is null when the starting intent lacks it, and that null is passed to all
        // four pages as it is.
        strFromDate = getIntent().getStringExtra("FROM_DATE");
        strTodate = getIntent().getStringExtra("TO_DATE");
        // This must come before the page array, because the pages receive these view fields and
        // they stay null until findID assigns them.
        findID();
        // Built once per onCreate. The adapter hands back these same instances, so index i here is
        // tab i.
        final Fragment[] pages = {
                new ProductSalePager(strFromDate, strTodate, tvDeductionAmount, tvTotalAmount, llTotalAmount),
                new LocaleSalePager(strFromDate, strTodate, tvDeductionAmount, tvTotalAmount, llTotalAmount),
                new CashAdvPager(strFromDate, strTodate, tvDeductionAmount, tvTotalAmount, llTotalAmount),
                new ServiceAmountPager(strFromDate, strTodate, tvDeductionAmount, tvTotalAmount, llTotalAmount)};
        // Kept in the same order as pages, because getPageTitle and getItem use the one position
        // to index both arrays.
        final String[] titles = {getString(R.string.txt_product_sale), getString(R.string.txt_local_sale),
                getString(R.string.txt_cash_adv), getString(R.string.txt_service)};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Called after setAdapter, so the tabs are created from the adapter's four titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void findID() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after the setSupportActionBar call on the
        // line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.txt_deduction_detail));
        tabLayout = (TabLayout) findViewById(R.id.deduction_detail_tabs);
        viewPager = (ViewPager) findViewById(R.id.deduction_detail_viewpager);
        tvDeductionAmount = (TextView) findViewById(R.id.deduction_detail_tv_deduction_amount);
        tvTotalAmount = (TextView) findViewById(R.id.deduction_detail_tv_total_amount);
        llTotalAmount = (LinearLayout) findViewById(R.id.deduction_detail_ll_total_amount);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
