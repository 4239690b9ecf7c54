/*
 * Shows the member's product sales of transaction type 3 between two dates, read from the local
 * database, and the sum of their transaction amounts. On creation the date fields default to the
 * first of the month and today, the local list is drawn, and then the same range is requested from
 * the server when a network is present. A successful request triggers a fresh local reload. The
 * text of the two date views is the shared state that every query and request reads. Picking a new
 * bound re-runs both the local load and the request, or shows a dialog if the end falls before the
 * start.
 */
package coop.amcs.member.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import coop.amcs.member.MainActivity;
import coop.amcs.member.NDDBMEMBER;
import coop.amcs.member.R;
import coop.amcs.member.adapter.ProductSaleDetailAdapter;
import coop.amcs.member.dao.transactions.ProductSaleDaoImpl;
import coop.amcs.member.dao.transactions.productsaletransaction.ProductSaleTransactionDaoImpl;
import coop.amcs.member.model.productsale.ProductSaleToMember;
import coop.amcs.member.model.productsale.ProductSaleToMemberTransaction;
import coop.amcs.member.util.ConnectivityReceiver;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.SharedPrefUtil;
import coop.amcs.member.util.SnackBar;
import coop.amcs.member.util.UtilDialog;
import coop.amcs.member.viewpager.ProductSalePager;
import coop.amcs.member.webmaster.HttpPostRequestListTask;
import coop.amcs.member.webmaster.TaskSuccessListener;
import coop.amcs.member.webmaster.util.HttpRequestBuilder;
import coop.amcs.member.webmaster.util.UrlBuilder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Listens for taps on the two date fields and for connectivity changes, which only toggle a
 * snackbar.
 */
public class CashAdvFragment extends Fragment implements View.OnClickListener,
        ConnectivityReceiver.ConnectivityReceiverListener {

    private RelativeLayout rvMain;

    RecyclerView recyclerView;
    TextView tvTotalAmount;
    TextView tvTotalAmountFirst;
    TextView txtNomsg;

    ProgressBar progressBar;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the last formatted total; it is overwritten on each successful reload.
     */
    String result = "0.0";

    TextView tvStartDate;
    TextView tvEndDate;

    /**
     * The chosen bounds in yyyy-MM-dd form, set by findID and the pickers; the queries in this
     * class read the date text views instead.
     */
    public String startDate = "";
    public String strEnDate = "";
    String strFromDate;
    String strToDate;
    /**
     * Shared by both pickers. setDateTimeSecond resets it to now, but setDateTimeField does not,
     * so the start picker opens at whichever date either listener set last.
     */
    Calendar myCalendar = Calendar.getInstance();
    DatePickerDialog datePickerFrom;
    DatePickerDialog datePickerTo;
    TextView tvTitle;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_pouring_milk_list, null);
        // findID must run first, because loadLocalData and checkDetails read the default dates it
        // writes into the text views.
        findID(rootView);
        loadLocalData();
        checkDetails();
        init();
        return rootView;

    }

    /**
     * Pull-to-refresh reloads local rows only; it never calls the server.
     */
    private void init() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                loadLocalData();

                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

            }
        });

    }

    /**
     * First-load entry point; it ends with callApi, which requests the displayed range from the
     * server.
     */
    private void checkDetails() {

        ProductSaleDaoImpl ds = new ProductSaleDaoImpl();

        String qry = "date BETWEEN '" + UtilDialog.parseDateToYYMMDD(tvStartDate.getText().toString()) + "' AND '"
                + UtilDialog.parseDateToYYMMDD(tvEndDate.getText().toString()) + "' AND transaction_type = 3";
        List<ProductSaleToMember> list = new ArrayList<>();
        list = ds.fetchAll(ProductSaleToMember.class, qry, "date desc");

        List<ProductSaleToMemberTransaction> MemberTranslist = new ArrayList<ProductSaleToMemberTransaction>();
        callApi();
    }

    private void findID(View rootView) {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.milk_pouring_recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        txtNomsg = (TextView) rootView.findViewById(R.id.frag_main_tv_empty_view);
        rvMain = (RelativeLayout) rootView.findViewById(R.id.rvMain);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        tvTotalAmount = (TextView) rootView.findViewById(R.id.milk_pouring_total_tv_amount);
        tvStartDate = (TextView) rootView.findViewById(R.id.act_payment_tv_start_date);
        tvEndDate = (TextView) rootView.findViewById(R.id.act_payment_tv_end_date);

        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);

        // Start date defaults to the first day of the current month
        String strMonthFirstDate = UtilDialog.getDateTime().substring(2);

        tvStartDate.setText("01" + strMonthFirstDate);
        tvEndDate.setText(UtilDialog.getDateTime());

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        java.util.Date date = new java.util.Date();
        // Both fields get today's date here, even though the start view shows the month's first
        // day.
        startDate = dateFormat.format(date).toString();
        strEnDate = dateFormat.format(date).toString();
    }

    /**
     * Offline, only the local rows are drawn; online, the local rows already on screen are
     * refreshed when the request succeeds.
     */
    private void callApi() {
        if (UtilDialog.isNetworkConnected(getActivity())) {

            // The Handler is bound to the calling thread's looper, so the "fetching" text is set
            // on a later pass of that loop rather than immediately.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    txtNomsg.setText(getActivity().getResources().getString(R.string.txt_serve_data_fatching));
                }
            });
            HashMap<String, Object> hashMap = new HashMap<>();
            Log.d("PRODUCT SALE", ":product sale API");

            // Uses the same conversion as the local queries so that the server range and the local
            // range match.
            String fromDate = UtilDialog.parseDateToYYMMDD(tvStartDate.getText().toString());
            String toDate = UtilDialog.parseDateToYYMMDD(tvEndDate.getText().toString());
            Log.e("fromdate_sale",fromDate);
            Log.e("todate",toDate);
            hashMap.put("fromDate", fromDate);
            hashMap.put("toDate", toDate);

            // Publishes the requested range in static fields of ProductSalePager for other screens
            // to read.
            ProductSalePager.productSaleFromDate = fromDate;
            ProductSalePager.productSaleTodate = toDate;

            HttpRequestBuilder.context = getActivity();
            String strUnionUrl = SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.UNIONURL);
            // Removes the stored URL's last character before using it as the prefix; the
            // preference must hold at least one character, or substring(0, -1) throws.
            UrlBuilder.setUrlPrefix(strUnionUrl.substring(0,strUnionUrl.length() - 1));
            UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);
            HttpPostRequestListTask httpPostRequestListTask = new HttpPostRequestListTask(new TaskSuccessListener() {
                @Override
                public void setOnSucceeded() {
                    // Nothing is shown once the user has left the screen.
                    if (!isAdded()) {
                        return;
                    }

                    // The response is not read here; the screen is rebuilt from the local database
                    // instead.
                    loadLocalData();
                    Log.d("PRODUCT SALE", ":product sale API SUCCESSS");

                    txtNomsg.setVisibility(View.GONE);

                    recyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void setError(String error) {
                    // The error text is ignored. getActivity() is null once the fragment is
                    // detached, and the resulting exception is caught below.
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                swipeRefreshLayout.setRefreshing(false);
                                txtNomsg.setText(getString(R.string.txt_no_data_available));

                                txtNomsg.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);

                                // Resets the total shown to zero whenever the request fails.
                                tvTotalAmount.setText(" " + getString(R.string.txt_rupee) + " 0.00");
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, hashMap, getActivity());
            // Sends the fromDate/toDate map to the product-sale endpoint.
            httpPostRequestListTask.execute(ConstantUtil.API_PRODUCTSALE);
        } else {
            loadLocalData();
        }
    }

    /**
     * Posts all of its work to the calling thread's looper, so the database reads and view updates
     * run there after the current message finishes.
     */
    void loadLocalData() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                try {
                    progressBar.setVisibility(View.VISIBLE);

                    ProductSaleDaoImpl ds = new ProductSaleDaoImpl();

                    // Matches sales whose date lies inclusively between the two converted bounds
                    // and whose transaction_type is 3, newest first.
                    String qry = "date BETWEEN '" + UtilDialog.parseDateToYYMMDD(tvStartDate.getText().toString()) + "' AND '"
                            + UtilDialog.parseDateToYYMMDD(tvEndDate.getText().toString()) + "' AND transaction_type = 3";
                    List<ProductSaleToMember> list = new ArrayList<>();
                    list = ds.fetchAll(ProductSaleToMember.class, qry, "date desc");

                    // The adapter receives an empty transaction list; only the sales list carries
                    // rows.
                    List<ProductSaleToMemberTransaction> MemberTranslist = new ArrayList<ProductSaleToMemberTransaction>();

                    Log.d("deduction deaails", "cash sale" + list.size());

                    // Each non-empty reload builds a new adapter and layout manager. An empty
                    // result shows the no-data text and hides the list.
                    if (list != null && list.size() > 0) {

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

                        recyclerView.setLayoutManager(linearLayoutManager);
                        ProductSaleDetailAdapter productSaleDetailAdapter = new ProductSaleDetailAdapter(list, MemberTranslist, getActivity());
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(productSaleDetailAdapter);
                        swipeRefreshLayout.setRefreshing(false);
                        txtNomsg.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        txtNomsg.setText(getString(R.string.txt_no_data_available));
                        txtNomsg.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }

                    // Sum the transaction amounts of every sale in the range
                    Double totalAMount = 0.0;
                    // For each sale, its transactions are fetched by invoice number and their
                    // amounts added. A row whose addition throws is skipped and the others still
                    // count; for example, amounts 100.0 and 50.5 give 150.5.
                    for (ProductSaleToMember p : list) {
                        ProductSaleTransactionDaoImpl productSaleTransactionDao = new ProductSaleTransactionDaoImpl();
                        Class<ProductSaleToMemberTransaction> c = ProductSaleToMemberTransaction.class;

                        String qrtTransaction = "invoice_no = '" + p.getInvoiceNo() + "'";
                        List<ProductSaleToMemberTransaction> productTransaction = productSaleTransactionDao.fetchAll(c, qrtTransaction);

                        for (ProductSaleToMemberTransaction amount : productTransaction) {

                            try {

                                totalAMount += amount.getAmount();
                            } catch (Exception e) {
                            }

                        }
                    }

                    // The final copy lets the inner runnable read the total. The label update is
                    // posted once more, to a later loop pass.
                    final double dbValue = totalAMount;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // "##0.00" always prints two decimals and no grouping: 150.5 becomes
                            // "150.50", 0 becomes "0.00", and 1234.5 becomes "1234.50".
                            NumberFormat myformatter = new DecimalFormat("##0.00");
                            result = myformatter.format(dbValue);

                            tvTotalAmount.setText(" " + getString(R.string.txt_rupee) + " " + result);
                        }
                    });

                } catch (Exception e) {
                    // Any failure in the reload leaves the total showing zero, written here as
                    // "0.0" rather than "0.00".
                    tvTotalAmount.setText(" " + getString(R.string.txt_rupee) + " 0.0");
                    Log.d("jai", "json array :" + e.toString());
                }
            }
        });
    }

    @Override
    public void onResume() {

        // Registers for connectivity callbacks on each resume, sets the toolbar title, and
        // reapplies the saved language.
        super.onResume();
        NDDBMEMBER.getInstance().setConnectivityListener(this);
        MainActivity.toolbar.setTitle(R.string.txt_cash_adv);
        UtilDialog.updateResources(getActivity(), UtilDialog.getLangauge(getActivity()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // A screen that has left stops getting connectivity changes; onResume registers it again.
        if (ConnectivityReceiver.connectivityReceiverListener == this) {
            NDDBMEMBER.getInstance().setConnectivityListener(null);
        }
    }

    public void setDateTimeField(final TextView dateTimeField) {
        // Opens at myCalendar's current date; the choice is handled by the date listener.
        datePickerFrom = new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerFrom.show();

    }

    public void setDateTimeSecond(final TextView dateTimeSecond) {
        // Resetting the calendar makes the end picker always open at today.
        myCalendar = Calendar.getInstance();
        datePickerTo = new DatePickerDialog(getActivity(), date1, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar
                .get(Calendar.DAY_OF_MONTH));
        datePickerTo.show();

    }


    /**
     * Writes the chosen start into the view as dd/MM/yyyy and into startDate as yyyy-MM-dd, then
     * checks it against the end text. The view is set before the check, so it keeps the chosen
     * date even when the dialog rejects it.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);

            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            tvStartDate.setText(sdf.format(myCalendar.getTime()));


            SimpleDateFormat ifmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            startDate = ifmt.format(myCalendar.getTime());

            SimpleDateFormat sdf1 = new SimpleDateFormat(myFormat, Locale.US);

            try {
                Date dtStart = sdf.parse(tvStartDate.getText().toString());

                Date endDate = sdf1.parse(tvEndDate.getText().toString());

                // Accepts an end after or equal to the start. For example, start 10/MM/yyyy with
                // end 05/MM/yyyy in the same month shows the dialog. Otherwise both local and
                // server data are reloaded.
                if (endDate.after(dtStart)) {
                    loadLocalData();
                    callApi();
                } else if (endDate.equals(dtStart)) {
                    loadLocalData();
                    callApi();
                } else {
                    UtilDialog.showMessageDialog(getString(R.string.txt_date_select), getString(R.string.txt_date_error), getActivity());
                }
                // Dismisses the start picker once a date has been handled.
                datePickerFrom.cancel();

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Same as date but for the end bound, and it stores the end as strEnDate; rejected ends also
     * stay shown.
     */
    DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            tvEndDate.setText(sdf.format(myCalendar.getTime()));

            SimpleDateFormat ifmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            strEnDate = ifmt.format(myCalendar.getTime());

            SimpleDateFormat sdf1 = new SimpleDateFormat(myFormat, Locale.US);

            try {
                Date dtStart = sdf.parse(tvStartDate.getText().toString());
                Date endDate = sdf1.parse(tvEndDate.getText().toString());

                if (endDate.after(dtStart)) {
                    loadLocalData();
                    callApi();
                } else if (dtStart.equals(endDate)) {
                    loadLocalData();
                    callApi();
                } else {
                    UtilDialog.showMessageDialog(getString(R.string.txt_date_select), getString(R.string.txt_date_error), getActivity());
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Routes a tap on either date field to the picker for that bound.
        switch (view.getId()) {

            case R.id.act_payment_tv_end_date:
                setDateTimeSecond(tvEndDate);

                break;

            case R.id.act_payment_tv_start_date:
                setDateTimeField(tvStartDate);
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Shows the connectivity snackbar over the activity's content view.
        SnackBar.setSnackBar(getActivity(), getActivity().findViewById(android.R.id.content), isConnected);
    }
}
