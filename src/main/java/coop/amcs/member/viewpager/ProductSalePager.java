/*
 * Lists product sales for a date range from the local tables and works out two totals for the
 * host's header. onCreateView takes the dates and header views, findID binds the page's views, and
 * init runs loadLocalData and then callApi, and runs both again on each pull to refresh.
 * loadLocalData fills the list, then sums unbilled installments in the static range and all
 * transaction amounts, and stores them in result and strtotalAMount. callApi posts the range and,
 * on success, reloads the local data. setUserVisibleHint rewrites the header from the stored
 * totals a second after the page is shown.
 */
package coop.amcs.member.viewpager;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.os.Build;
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
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.SharedPrefUtil;
import coop.amcs.member.util.SnackBar;
import coop.amcs.member.util.UtilDialog;
import coop.amcs.member.webmaster.HttpPostRequestListTask;
import coop.amcs.member.webmaster.TaskSuccessListener;
import coop.amcs.member.webmaster.util.HttpRequestBuilder;
import coop.amcs.member.webmaster.util.UrlBuilder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists product sales with transaction_type 1 and payment_mode 1 in a date range. It writes its
 * two totals into views owned by the host, which are passed in through the constructor; a page the
 * framework recreates takes them from the host in onCreateView. Dates come in the format that
 * UtilDialog.parseDateDDMMYYToYYMMDD accepts.
 */
@SuppressLint("ValidFragment")
public class ProductSalePager extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener {

    RecyclerView recyclerView;
    LinearLayout mView;
    RelativeLayout rvMain;
    String strFromDate, strToDate;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * tvTotalDeductionAmount, txvTotalAmount and llTotalAmount are views of the host, not of this
     * page's layout; txtNomsg is this page's own status message.
     */
    TextView txtNomsg, tvTotalDeductionAmount, txvTotalAmount, tvTotalAmountFirst;
    LinearLayout llTotalAmount;
    /**
     * Last formatted totals from loadLocalData: the installment total with two decimals in result,
     * the transaction total with one in strtotalAMount.
     */
    String result,strtotalAMount;

   /**
    * Static, so every instance reads the range of whichever instance set it last. Always yyyy-MM-dd,
    * the form of the stored dates.
    */
   public static String productSaleFromDate, productSaleTodate;

    /**
     * For the framework, which recreates the page on rotation or process restore.
     */
    public ProductSalePager() {
    }

    @SuppressLint("ValidFragment")
    public ProductSalePager(String strFromDate, String strTodate, TextView tvDeductionAmount, TextView txvTotalAmount,
                            LinearLayout llTotalAmount) {
        this.strFromDate = strFromDate;
        this.strToDate = strTodate;
        this.tvTotalDeductionAmount = tvDeductionAmount;
        this.txvTotalAmount = txvTotalAmount;
        this.llTotalAmount = llTotalAmount;
        // Setting the static range here gives the installment query in loadLocalData a range even
        // when callApi sends nothing because there is no connection.
        productSaleFromDate = UtilDialog.parseDateDDMMYYToYYMMDD(strFromDate);
        productSaleTodate = UtilDialog.parseDateDDMMYYToYYMMDD(strTodate);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Runs on the main thread a second later, and only if the page is still attached and
            // visible by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded() || !getUserVisibleHint()) {
                        return;
                    }
                    // Shows the host's total row, which ServiceAmountPager hides, and writes the
                    // totals this page computed last.
                    llTotalAmount.setVisibility(View.VISIBLE);
                    tvTotalDeductionAmount.setText(getActivity().getResources().getString(R.string.txt_total_deduction) + getString(R.string.txt_rupee) + " " + result);
                    txvTotalAmount.setText(getActivity().getResources().getString(R.string.txt_total_amt) + getString(R.string.txt_rupee) + " " + strtotalAMount);

                }
            }, 1000);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this page with the application object for connection changes on every resume.
        NDDBMEMBER.getInstance().setConnectivityListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pager_product_sale, null);
        if (llTotalAmount == null) {
            // Recreated by the framework: the dates and total views, as the host gives them.
            strFromDate = getActivity().getIntent().getStringExtra("FROM_DATE");
            strToDate = getActivity().getIntent().getStringExtra("TO_DATE");
            tvTotalDeductionAmount = getActivity().findViewById(R.id.deduction_detail_tv_deduction_amount);
            txvTotalAmount = getActivity().findViewById(R.id.deduction_detail_tv_total_amount);
            llTotalAmount = getActivity().findViewById(R.id.deduction_detail_ll_total_amount);
        }
        // findID must come first: init sets the refresh listener on swipeRefreshLayout straight
        // away, and the queued loads use the other bound views.
        findID(rootView);
        init();
        return rootView;
    }

    private void init() {
        // The local rows are queued for display first; callApi sends only when connected and, on
        // success, reloads the same local data.
        loadLocalData();
        callApi();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLocalData();
                callApi();
            }
        });
    }

    private void checkDetails(){
        ProductSaleDaoImpl productSaleDao = new ProductSaleDaoImpl();
        Class<ProductSaleToMember> cClass = ProductSaleToMember.class;
        String whereClause = "date BETWEEN " + "'" + productSaleFromDate + "'" + " AND " + "'" + productSaleTodate + "'";
        List<ProductSaleToMember> transactionList = new ArrayList<>();
        productSaleDao.fetchAll(cClass, whereClause, "date desc");
        List<ProductSaleMemberInstallment> productMembInstallment = new ArrayList<>();

    }
    private void findID(View rootView) {
        // This is the host's view, shown again every time this page's view is created on screen.
        if (getUserVisibleHint()) {
            llTotalAmount.setVisibility(View.VISIBLE);
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        rvMain = (RelativeLayout) rootView.findViewById(R.id.linear);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swift_referesh_layout);
        txtNomsg = (TextView) rootView.findViewById(R.id.txtNomsg);

    }

    private void callApi() {
        // With no connection nothing is sent, and only the rows loadLocalData finds locally are
        // shown.
        if (UtilDialog.isNetworkConnected(getActivity())) {
            HashMap<String, Object> hashMap = new HashMap<>();
            // Queued behind the loadLocalData runnable that init posted first, on the same
            // main-thread queue. So when the local list is empty, the no-data text is set first
            // and this fetching text replaces it while the request runs.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    txtNomsg.setText(getActivity().getResources().getString(R.string.txt_serve_data_fatching));
                }
            });
            Log.d("PRODUCT SALE",":product sale API");
            // Both ends are converted again from strFromDate and strToDate on every call, so a
            // refresh sends the same range.
            String fromDate = UtilDialog.parseDateDDMMYYToYYMMDD(strFromDate);
            String toDate = UtilDialog.parseDateDDMMYYToYYMMDD(strToDate);
            Log.e("fromdate_sale", fromDate);
            Log.e("todate", toDate);
            hashMap.put("fromDate", fromDate);
            hashMap.put("toDate", toDate);
            // Sets this page's range again, in case another screen replaced it.
            productSaleFromDate = fromDate;
            productSaleTodate = toDate;
            // The context and the URL prefix are static settings of the builder classes, set again
            // on every call before the task is created.
            HttpRequestBuilder.context = getActivity();
            String strUnionUrl = SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.UNIONURL);
            // The stored union URL is used without its last character.
            UrlBuilder.setUrlPrefix(strUnionUrl.substring(0, strUnionUrl.length() - 1));
            UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);

            HttpPostRequestListTask httpPostRequestListTask = new HttpPostRequestListTask(new TaskSuccessListener() {
                @Override
                public void setOnSucceeded() {
                    // The list and both totals are rebuilt from the local tables.
                    loadLocalData();
                    Log.d("PRODUCT SALE",":product sale API SUCCESSS");
                    txtNomsg.setVisibility(View.GONE);
                }

                @Override
                public void setError(String error) {
                    // The callback may arrive off the main thread, so the views are touched inside
                    // runOnUiThread, the shared totals only by the page on screen. The catch also
                    // covers getActivity() being null once the fragment is detached.
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                                txtNomsg.setText(getActivity().getResources().getString(R.string.txt_no_data_available));
                                txtNomsg.setVisibility(View.VISIBLE);
                                if (getUserVisibleHint()) {
                                    tvTotalDeductionAmount.setText(getActivity().getResources().getString(R.string.txt_deduction_detail) + getString(R.string.txt_rupee) + " 0.0");
                                    txvTotalAmount.setText(getActivity().getResources().getString(R.string.txt_total_amt) + getString(R.string.txt_rupee) + " 0.0");
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }, hashMap, getActivity());
            // The product sale endpoint is the single argument to execute, and hashMap carries
            // fromDate and toDate.
            httpPostRequestListTask.execute(new String[]{ConstantUtil.API_PRODUCTSALE});
        }
    }


    /**
     * Posted to the main thread, so all queries and both sums run there. Any exception drops into
     * the catch, which stops the refresh spinner and leaves the views partly updated.
     */
    void loadLocalData() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    ProductSaleDaoImpl productSaleDao = new ProductSaleDaoImpl();
                    Class<ProductSaleToMember> cClass = ProductSaleToMember.class;
                    // Both dates are in yyyy-MM-dd and compared as strings with BETWEEN, which
                    // includes both end dates. Only rows with transaction_type 1 and payment_mode
                    // 1 match, newest date first.
                    String whereClause = "date BETWEEN " + "'" + UtilDialog.parseDateDDMMYYToYYMMDD(strFromDate) + "'" + " AND " + "'" + UtilDialog.parseDateDDMMYYToYYMMDD(strToDate) + "'" + " AND transaction_type = 1 AND payment_mode =1";
                    List<ProductSaleToMember> transactionList = new ArrayList<>();
                    List<ProductSaleToMember> productSale = productSaleDao.fetchAll(cClass, whereClause, "date desc");
                    Log.d("deduction deaails", "productsale" + productSale.size());
                    // Stays empty; it goes to the adapter alongside the sales.
                    List<ProductSaleToMemberTransaction> productTransaction = new ArrayList<>();

                    // Both branches set a new adapter, even when no rows came back, so the rows of
                    // an earlier load are replaced. They differ only in whether the no-data
                    // message is shown.
                    if (productSale != null && productSale.size() > 0) {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        PagerProductSaleDetailAdapter pagerProductSaleDetailAdapter
                                = new PagerProductSaleDetailAdapter(productSale, productTransaction, getActivity());
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(pagerProductSaleDetailAdapter);
                        swipeRefreshLayout.setRefreshing(false);
                        txtNomsg.setVisibility(View.GONE);
                    } else {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        PagerProductSaleDetailAdapter pagerProductSaleDetailAdapter
                                = new PagerProductSaleDetailAdapter(productSale, productTransaction, getActivity());
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(pagerProductSaleDetailAdapter);
                        swipeRefreshLayout.setRefreshing(false);
                        txtNomsg.setVisibility(View.VISIBLE);
                        txtNomsg.setText(getActivity().getResources().getString(R.string.txt_no_data_available));

                    }
                    // Installment total: for each sale, the unbilled installments of its invoice
                    // whose deduction date lies in the static range, filtered by the guard below.
                    double dbValue = 0.0;
                    Double totalAMount = 0.0;
                    for (ProductSaleToMember p : productSale) {
                        ProductSaleInstallationDao installmentDao = new ProductSaleInstallationDaoImpl();
                        Class<ProductSaleMemberInstallment> cTransactionClass = ProductSaleMemberInstallment.class;
                        // The range comes from the static fields, inclusive at both ends, not from
                        // strFromDate and strToDate.
                        String qrtTransaction = "invoice_no = '" + p.getInvoiceNo() + "' AND deduction_date >='"
                                + ProductSalePager.productSaleFromDate + "' AND deduction_date <='" + ProductSalePager.productSaleTodate + "'";
                        List<ProductSaleMemberInstallment> installments = installmentDao.fetchAll(cTransactionClass, qrtTransaction);
                        // Declared inside the sale loop, so the guard below starts again for each
                        // invoice.
                        String strInstall="";

                        for (ProductSaleMemberInstallment amount : installments) {

                            Log.d("devuser", "Installment" + amount.getInstallmentNo());
                            try {
                                // The first row with isBilling "false" is added and records its
                                // invoice number. A later row is added only if its invoice number
                                // differs from that record. Since the query asks for one invoice,
                                // two unbilled rows of 500 add 500, not 1000, and rows with
                                // isBilling "true" add nothing. A row that throws, such as one
                                // with a null isBilling, is skipped.
                                if (strInstall.equalsIgnoreCase("") && amount.getIsBilling().equalsIgnoreCase("false")) {
                                    totalAMount = totalAMount + amount.getInstallmentAmount();
                                    strInstall = String.valueOf(amount.getInvoiceNo());
                                } else if (!strInstall.equalsIgnoreCase(String.valueOf(amount.getInvoiceNo()))
                                        && !strInstall.equalsIgnoreCase("")&& amount.getIsBilling().equalsIgnoreCase("false")) {
                                    totalAMount = totalAMount + amount.getInstallmentAmount();
                                    strInstall = String.valueOf(amount.getInvoiceNo());
                                }
                            }catch (Exception e){

                            }

                        }
                    }
                    dbValue = totalAMount;
                    final double finalDbValue = dbValue;
                    // Posted, so the header is written after this runnable ends. result is stored
                    // even while the page is hidden, so setUserVisibleHint can show it later.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Two decimals: 1234.5 becomes "1234.50".
                            NumberFormat myformatter = new DecimalFormat("##0.00");
                            result = myformatter.format(finalDbValue);
                            // Only the page on screen writes the shared header.
                            if (isAdded() && getUserVisibleHint()) {
                                tvTotalDeductionAmount.setText(getActivity().getResources().getString(R.string.txt_total_deduction) + getString(R.string.txt_rupee) + " " + result);
                            }
                        }
                    });

                    // Transaction total: every transaction row of each listed sale's invoice, with
                    // no date condition on the transactions themselves. A row whose amount throws
                    // is skipped.
                    Double totalAMount1 = 0.0;
                    for (ProductSaleToMember p : productSale) {

                        ProductSaleTransactionDaoImpl productSaleTransactionDao = new ProductSaleTransactionDaoImpl();
                        Class<ProductSaleToMemberTransaction> cTransactionClass = ProductSaleToMemberTransaction.class;
                        String qrtTransaction = "invoice_no = '" + p.getInvoiceNo() + "'";
                        List<ProductSaleToMemberTransaction> productTransaction1 = productSaleTransactionDao.fetchAll(cTransactionClass, qrtTransaction);

                        for (ProductSaleToMemberTransaction amount : productTransaction1) {
                            try {
                                totalAMount1 = totalAMount1 + amount.getAmount();
                            }catch (Exception e){

                            }

                        }
                    }
                    dbValue = totalAMount1;
                    final double finalDbValue1 = dbValue;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // One decimal, unlike the installment total: 1234.56 becomes "1234.6".
                            NumberFormat myformatter = new DecimalFormat("##0.0");
                            strtotalAMount = myformatter.format(finalDbValue1);
                            if (isAdded() && getUserVisibleHint()) {
                                llTotalAmount.setVisibility(View.VISIBLE);
                                txvTotalAmount.setText(getActivity().getResources().getString(R.string.txt_total_amt) + getString(R.string.txt_rupee) + " " + strtotalAMount);
                            }
                        }
                    });

                } catch (Exception e) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }



    /**
     * Reveals mView in a circle centred on its bottom-right corner, growing from radius 20 to the
     * larger of its width and height over 1000 ms. createCircularReveal exists only from Lollipop
     * on.
     */
    public void onAnimationStart() {
        Log.d("FirstFragment", "onAnimationStart()");

        // get the center for the clipping circle
        int cx = mView.getRight();
        int cy = mView.getBottom();

        // get the final radius for the clipping circle
        int finalRadius = Math.max(mView.getWidth(), mView.getHeight());

        // create and start the animator for this view
        Animator anim = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(mView, cx, cy, 20, finalRadius);
        }
        anim.setDuration(1000);
        mView.setVisibility(View.VISIBLE);
        anim.start();
    }

    @SuppressLint("NewApi")
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Shows the new connection state in a snackbar over the activity's content view.
        SnackBar.setSnackBar(getActivity(), getActivity().findViewById(android.R.id.content), isConnected);
    }


}
