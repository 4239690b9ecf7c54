/*
 * Loads product sales for a date range from local storage into a list, then computes two totals
 * from each sale's installment and transaction rows. All loading happens in loadLocalData on
 * runnables posted to a Handler of the calling thread, which is the UI thread when called from
 * onCreateView or pull-to-refresh. The formatted totals are kept in result and strtotalAMount so
 * setUserVisibleHint can write them again later. onResume registers the page as the connectivity
 * listener, and it answers network changes with a snackbar.
 */
package coop.amcs.member.viewpager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import coop.amcs.member.NDDBMEMBER;
import coop.amcs.member.R;
import coop.amcs.member.adapter.PagerProductSaleDetailAdapter;
import coop.amcs.member.dao.transactions.ProductSaleDaoImpl;
import coop.amcs.member.dao.transactions.Productsaleinstallation.ProductSaleInstallationDao;
import coop.amcs.member.dao.transactions.Productsaleinstallation.ProductSaleInstallationDaoImpl;
import coop.amcs.member.dao.transactions.productsaletransaction.ProductSaleTransactionDaoImpl;
import coop.amcs.member.model.productsale.ProductSaleMemberInstallment;
import coop.amcs.member.model.productsale.ProductSaleToMember;
import coop.amcs.member.model.productsale.ProductSaleToMemberTransaction;
import coop.amcs.member.util.ConnectivityReceiver;
import coop.amcs.member.util.SnackBar;
import coop.amcs.member.util.UtilDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists product sales in the date range that match the fixed transaction_type and payment_mode
 * filters. It writes two totals into text views owned by the host, which are passed into the
 * constructor; a page the framework recreates takes them from the host in onCreateView.
 */
@SuppressLint("ValidFragment")
public class CashAdvPager extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener
{
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    TextView txtNomsg;
    /**
     * These dates are static, so every instance shares one pair; the constructor and onCreateView
     * overwrite them for all pages at once.
     */
    public static String strFromDate,strToDate;
    /**
     * result holds the unbilled installment total and strtotalAMount the transaction amount total,
     * each formatted to one decimal place.
     */
    String result="0.0";
    String strtotalAMount="0.0";
    /**
     * These views are owned by the host activity; this page only sets their text and visibility.
     */
    TextView tvDeductionAmount;
    LinearLayout llTotalAmount;
    TextView txvTotalAmount;

    /**
     * For the framework, which recreates the page on rotation or process restore.
     */
    public CashAdvPager()
    {
    }

    /**
     * llTotalAmount must be non-null, since it is hidden at once; the total row shows again only
     * when a visible page writes its totals. Assigning the static dates here also changes them for
     * every other instance.
     */
    @SuppressLint("ValidFragment")
    public CashAdvPager(String strFromDate, String strTodate, TextView tvDeductionAmount, TextView txvTotalAmount, LinearLayout llTotalAmount)
    {
        this.tvDeductionAmount=tvDeductionAmount;

        this.strFromDate=strFromDate;
        this.strToDate=strTodate;
        this.llTotalAmount=llTotalAmount;
        this.llTotalAmount .setVisibility(View.GONE);
        this.txvTotalAmount=txvTotalAmount;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The total views are shared with the host. Each time this page becomes visible it writes
        // its own last totals back, 200 ms later, if it is still attached and visible then. Before
        // any load finishes these are "0.0".
        if (isVisibleToUser) {
            new Handler(). postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    if (!isAdded() || !getUserVisibleHint()) {
                        return;
                    }
                    llTotalAmount .setVisibility(View.VISIBLE);
                    // getActivity and getString are only valid while the page is attached, which
                    // the isAdded check above ensures.
                    tvDeductionAmount.setText(getActivity().getResources().getString(R.string.txt_total_deduction) + getString(R.string.txt_rupee) + " " + result);
                    txvTotalAmount.setText(getActivity().getResources().getString(R.string.txt_total_amt) + getString(R.string.txt_rupee) + " " +strtotalAMount);

                }
            },200);

        }
    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated with a null parent, so the layout_ attributes on the root element
        // of pager_product_sale are not applied against the container.
        View rootView = inflater.inflate(R.layout.pager_product_sale, null);
        // A null llTotalAmount means the no-argument constructor ran, because the other
        // constructor always stores a non-null view here. Missing intent extras leave the dates
        // null.
        if (llTotalAmount == null)
        {
            // Recreated by the framework: the dates and total views, as the host gives them.
            strFromDate = getActivity().getIntent().getStringExtra("FROM_DATE");
            strToDate = getActivity().getIntent().getStringExtra("TO_DATE");
            tvDeductionAmount = getActivity().findViewById(R.id.deduction_detail_tv_deduction_amount);
            txvTotalAmount = getActivity().findViewById(R.id.deduction_detail_tv_total_amount);
            llTotalAmount = getActivity().findViewById(R.id.deduction_detail_ll_total_amount);
        }

        // findID must run first, because init uses the refresh layout at once and the posted load
        // uses all three views.
        findID(rootView);

        // loadLocalData only posts its work, so the list fills after onCreateView has returned.
        loadLocalData();
        init();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        NDDBMEMBER.getInstance().setConnectivityListener(this);
    }
    /**
     * A refresh reruns the whole load and clears the spinner at once, before the posted load has
     * actually run.
     */
    private void init()
    {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                loadLocalData();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    /**
     * If the layout lacks any of these ids, the field stays null and later calls on it fail.
     */
    private void findID(View rootView)
    {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swift_referesh_layout);
        txtNomsg = (TextView) rootView.findViewById(R.id.txtNomsg);
    }
    /**
     * One posted runnable does three steps: it fetches the sales in range, sums unbilled
     * installments per sale, and sums every transaction amount per sale. Each total is formatted
     * and shown through its own further post.
     */
    void loadLocalData()
    {
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                try {
                    ProductSaleDaoImpl productSaleDao = new ProductSaleDaoImpl();
                    // Both dates pass through UtilDialog.parseDateDDMMYYToYYMMDD before being
                    // quoted into the SQL condition, and BETWEEN includes both end days.
                    String qry = "date BETWEEN '" + UtilDialog.parseDateDDMMYYToYYMMDD(strFromDate) + "' AND '" + UtilDialog.parseDateDDMMYYToYYMMDD(strToDate)
                            + "' AND transaction_type = 3 AND payment_mode =1";
                    // If fetchAll returns null, the size() call in the log line throws first, so
                    // control goes to the catch below.
                    List<ProductSaleToMember> productSale = new ArrayList<>();
                    productSale = productSaleDao.fetchAll(ProductSaleToMember.class, qry,
                            "date desc");
                    final List<ProductSaleToMemberTransaction> productTransaction = new ArrayList<>();

                    Log.d("deduction deaails","cash sale"+productSale.size());
                    if (productSale != null && productSale.size() > 0) {

                        // A new layout manager and adapter are set on every load, so a refresh
                        // replaces the whole list rather than updating it.
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        PagerProductSaleDetailAdapter pagerProductSaleDetailAdapter = new PagerProductSaleDetailAdapter(productSale, productTransaction, getActivity());
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(pagerProductSaleDetailAdapter);
                        swipeRefreshLayout.setRefreshing(false);

                        txtNomsg.setVisibility(View.GONE);
                    } else {

                        // Only the empty message is shown here; the list's adapter is left as it
                        // was.
                        txtNomsg.setVisibility(View.VISIBLE);
                    }

                    // Sum unbilled installments within the date range, counting each invoice once
                    Double totalAMount=0.0;
                    for (ProductSaleToMember p : productSale)
                    {
                        ProductSaleInstallationDao installmentDao = new ProductSaleInstallationDaoImpl();
                        Class<ProductSaleMemberInstallment> c = ProductSaleMemberInstallment.class;
                        String qrtTransaction = "invoice_no = '" + p.getInvoiceNo() + "' AND deduction_date >='" +UtilDialog.parseDateDDMMYYToYYMMDD(strFromDate)+"' AND deduction_date <='"+
                                UtilDialog.parseDateDDMMYYToYYMMDD(strToDate)+"'";
                        List<ProductSaleMemberInstallment> installments = installmentDao.fetchAll(c, qrtTransaction);


                        String strInstall="";
                        for (ProductSaleMemberInstallment amount : installments)
                        {
                            // If isBilling is null, this row throws, and the empty catch skips it
                            // without counting.
                            try
                            {
                                // strInstall remembers the invoice of the last counted installment
                                // and starts empty for each sale. The first unbilled installment
                                // is counted, and later ones count only if their invoice differs.
                                // Since the query filters on p's invoice, at most one counts per
                                // sale. For example, installments of 500 (billed), 300 (unbilled)
                                // and 200 (unbilled) on one invoice add 300.
                                if (strInstall.equalsIgnoreCase("") && amount.getIsBilling().equalsIgnoreCase("false"))
                                {
                                    totalAMount = totalAMount + amount.getInstallmentAmount();
                                    strInstall = String.valueOf(amount.getInvoiceNo());
                                }
                                else
                                {

                                    if (!strInstall.equalsIgnoreCase(String.valueOf(amount.getInvoiceNo()))&&
                                            !strInstall.equalsIgnoreCase("")&& amount.getIsBilling().equalsIgnoreCase("false"))
                                    {
                                            totalAMount=totalAMount+amount.getInstallmentAmount();
                                            strInstall=String.valueOf(amount.getInvoiceNo());
                                    }
                                }

                            }
                            catch (Exception e)
                            {
                            }
                        }

                    }

                    // The total is copied into a final local so the anonymous runnable can read
                    // it.
                    final double dbValue=totalAMount;

                    new Handler().post(new Runnable() {
                        @Override
                        public void run()
                        {
                                    // The pattern ##0.0 gives one decimal place and at least one
                                    // integer digit, with no grouping, so 1234.56 shows as 1234.6
                                    // and 0.04 as 0.0.
                                    NumberFormat myformatter = new DecimalFormat("##0.0");
                                    result = myformatter.format(dbValue);
                                    // Only the page on screen writes the shared header.
                                    if (isAdded() && getUserVisibleHint()) {
                                        tvDeductionAmount.setText(getActivity().getResources().getString(R.string.txt_total_deduction) + getString(R.string.txt_rupee) + " " + result);
                                    }


                        }
                    });
                    // The second total adds every transaction amount of every listed sale, with no
                    // date or billing filter on the transactions.
                    Double totalAMount1=0.0;
                    for (ProductSaleToMember p : productSale)
                    {
                        ProductSaleTransactionDaoImpl productSaleTransactionDao = new ProductSaleTransactionDaoImpl();
                        Class<ProductSaleToMemberTransaction> c = ProductSaleToMemberTransaction.class;
                        String qrtTransaction = "invoice_no = '" + p.getInvoiceNo() + "'";
                        List<ProductSaleToMemberTransaction> productTransaction1 = productSaleTransactionDao.fetchAll(c, qrtTransaction);
                        for (ProductSaleToMemberTransaction amount : productTransaction1)
                        {
                            try {
                                // An exception from one row skips just that row's amount.
                                totalAMount1 = totalAMount1 + amount.getAmount();
                            } catch (Exception e) {
                            }
                        }


                    }
                    final double dbValue1=totalAMount1;
                    // This is posted after the first total's runnable on the same thread's queue,
                    // so the installment total is shown before this one.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {

                            NumberFormat myformatter = new DecimalFormat("##0.0");
                            strtotalAMount = myformatter.format(dbValue1);
                            if (isAdded() && getUserVisibleHint()) {
                                // Only this second update makes the total row visible; the first
                                // update sets text only.
                                llTotalAmount .setVisibility(View.VISIBLE);
                                txvTotalAmount.setText(getActivity().getResources().getString(R.string.txt_total_amt) + getString(R.string.txt_rupee) + " " + strtotalAMount);
                            }

                        }
                    });

                }
                catch (Exception e)
                {

                    // Any failure above shows both totals as 0.0 if this page is on screen. The
                    // list keeps whatever adapter it already had.
                    if (isAdded() && getUserVisibleHint()) {
                        llTotalAmount .setVisibility(View.VISIBLE);
                        tvDeductionAmount.setText(getActivity().getResources().getString(R.string.txt_total_deduction) + getString(R.string.txt_rupee) + " " + "0.0");
                        txvTotalAmount.setText(getActivity().getResources().getString(R.string.txt_total_amt) + getString(R.string.txt_rupee) + " " + "0.0");
                    }

                    // The exception is logged at debug level and not rethrown.
                    Log.d("jai", "json array :" + e.toString());
                }

            }
        });
    }

    /**
     * NewApi is suppressed because SnackBar.setSnackBar is marked for API level M and up.
     */
    @SuppressLint("NewApi")
    @Override
    public void onNetworkConnectionChanged(boolean isConnected)
    {
        // getActivity() is not checked here, so this relies on the page being attached when the
        // network change arrives.
        SnackBar.setSnackBar(getActivity(),getActivity().findViewById(android.R.id.content),isConnected);
    }
}
