/*
 * Lists service sales for a date range and works out one amount total for the host's header.
 * onCreateView takes the dates and views, findID binds the list, loadLocalData is queued, and init
 * makes pull to refresh run loadLocalData again. loadLocalData fills the list, sums every
 * transaction amount of each sale's invoice and stores the sum in result. It writes the header
 * only while the page is attached and visible, and setUserVisibleHint repeats that write a second
 * after the page is shown.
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
import coop.amcs.member.dao.transactions.productsaletransaction.ProductSaleTransactionDaoImpl;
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
 * Lists service sales with transaction_type 2 from the local tables only; no request is sent. Its
 * total goes into the host's tvTotalAmount, and the host's total row is kept hidden. A page the
 * framework recreates takes the dates and views from the host in onCreateView.
 */
@SuppressLint("ValidFragment")
public class ServiceAmountPager extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * tvTotalAmount and llTotalAmount are views of the host, not of this page's layout.
     */
    TextView txtNomsg,tvTotalAmount;
    /**
     * result starts at "0.0", so a header write that runs before the first load finishes shows
     * zero.
     */
    String result="0.0",strFromDate,strToDate;
    LinearLayout llTotalAmount;

    /**
     * For the framework, which recreates the page on rotation or process restore.
     */
    public ServiceAmountPager() {
    }

    @SuppressLint("ValidFragment")
    public ServiceAmountPager(String strFromDate, String strTodate, TextView tvTotalAmount, TextView txvTotalAmount,
                              LinearLayout llTotalAmount) {
        this.tvTotalAmount=tvTotalAmount;
        this.strFromDate=strFromDate;
        this.strToDate=strTodate;
        this.llTotalAmount=llTotalAmount;
        // The host's row is hidden as soon as the page is built, so llTotalAmount has to be
        // non-null here.
        llTotalAmount.setVisibility(View.GONE);
    }

    /**
     * One second after becoming visible, this page hides the host's row and writes its own last
     * total into tvTotalAmount, if it is still attached and visible then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded() || !getUserVisibleHint()) {
                        return;
                    }
                    llTotalAmount.setVisibility(View.GONE);
                    tvTotalAmount.setText(getActivity().getResources().getString(R.string.txt_total_amt) + getString(R.string.txt_rupee) + " " + result);
                }
            }, 1000);

        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pager_product_sale, null);
        if (llTotalAmount == null) {
            // Recreated by the framework: the dates and total views, as the host gives them.
            strFromDate = getActivity().getIntent().getStringExtra("FROM_DATE");
            strToDate = getActivity().getIntent().getStringExtra("TO_DATE");
            // On this path the total goes into the host's deduction text view, the same id
            // ProductSalePager fills with its installment total.
            tvTotalAmount = getActivity().findViewById(R.id.deduction_detail_tv_deduction_amount);
            llTotalAmount = getActivity().findViewById(R.id.deduction_detail_ll_total_amount);
        }
        // findID first: init sets the refresh listener at once, and the queued load needs the list
        // views.
        findID(rootView);
        // loadLocalData only queues its work, so the load runs after init and onCreateView have
        // returned.
        loadLocalData();
        init();
        return rootView;
    }

    private void init(){
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadLocalData();
                        // The spinner stops at once; the queued reload runs just after.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }
    private void findID(View rootView){

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swift_referesh_layout);
        txtNomsg = (TextView) rootView.findViewById(R.id.txtNomsg);
    }

    void loadLocalData() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    ProductSaleDaoImpl productSaleDao = new ProductSaleDaoImpl();
                    Class<ProductSaleToMember> cClass = ProductSaleToMember.class;
                    // Only transaction_type 2, with no payment_mode condition. The range is
                    // compared as strings with BETWEEN, including both end dates.
                    String whereClause = "date BETWEEN " + "'" + UtilDialog.parseDateDDMMYYToYYMMDD(strFromDate) + "'" + " AND " + "'" + UtilDialog.parseDateDDMMYYToYYMMDD(strToDate) + "'" + " AND transaction_type = 2";
                    List<ProductSaleToMember> transactionList = new ArrayList<>();
                    List<ProductSaleToMember> productSale = productSaleDao.fetchAll(cClass, whereClause, "date desc");
                    // Always empty; it goes to the adapter alongside the sales.
                    List<ProductSaleToMemberTransaction> productTransaction = new ArrayList<>();
                    Log.d("deduction deaails", "service sale" + productTransaction.size());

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
                        // Only the message is shown here; the adapter from an earlier load is not
                        // replaced.
                        txtNomsg.setVisibility(View.VISIBLE);

                    }
                    double dbValue = 0.0;
                    Double totalAMount = 0.0;
                    // A null list from fetchAll throws here and goes to the catch, which writes
                    // 0.0.
                    for (ProductSaleToMember p : productSale) {

                        ProductSaleTransactionDaoImpl productSaleTransactionDao = new ProductSaleTransactionDaoImpl();
                        Class<ProductSaleToMemberTransaction> cTransactionClass = ProductSaleToMemberTransaction.class;
                        String qrtTransaction = "invoice_no = '" + p.getInvoiceNo() + "'";
                        List<ProductSaleToMemberTransaction> productTransaction1 = productSaleTransactionDao.fetchAll(cTransactionClass, qrtTransaction);

                        for (ProductSaleToMemberTransaction amount : productTransaction1) {

                            try {
                                // A row that throws is skipped and the sum goes on. Amounts of
                                // 250.0 and 100.5 give 350.5.
                                totalAMount = totalAMount + amount.getAmount();
                            }catch (Exception e){

                            }
                        }
                    }
                    dbValue = totalAMount;
                    final double finalDbValue = dbValue;
                    // Posted, so the header is written after this runnable ends. result is kept
                    // even while the page is hidden, so setUserVisibleHint can show it later.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // One decimal: 1234.56 becomes "1234.6".
                            NumberFormat myformatter = new DecimalFormat("##0.0");
                            result = myformatter.format(finalDbValue);
                            // Only the page on screen writes the shared header.
                            if (isAdded() && getUserVisibleHint()) {
                                llTotalAmount.setVisibility(View.GONE);
                                tvTotalAmount.setText(getActivity().getResources().getString(R.string.txt_total_amt) + getString(R.string.txt_rupee) + " " + result);
                            }
                        }
                    });

                } catch (Exception e) {
                    // Already on the main thread here, so the views are reset to zero directly (the
                    // shared header only by the page on screen).
                    e.printStackTrace();
                    if (isAdded() && getUserVisibleHint()) {
                        llTotalAmount.setVisibility(View.GONE);
                        tvTotalAmount.setText(getActivity().getResources().getString(R.string.txt_total_amt) + getString(R.string.txt_rupee) + " " + "0.0");
                    }
                    txtNomsg.setVisibility(View.VISIBLE);
                }
            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();
        // Registers this page with the application object for connection changes on every resume.
        NDDBMEMBER.getInstance().setConnectivityListener(this);
    }
    @SuppressLint("NewApi")
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Shows the new connection state in a snackbar over the activity's content view.
        SnackBar.setSnackBar(getActivity(), getActivity().findViewById(android.R.id.content), isConnected);
    }
}
