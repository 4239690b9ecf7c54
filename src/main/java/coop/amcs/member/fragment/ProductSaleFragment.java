/*
 * Shows a member's product sales for a chosen date range as a list with a rupee total. The two
 * date TextViews hold the range as dd/MM/yyyy text, and every load reads that text again instead
 * of keeping the range elsewhere. loadLocalData queries the local sale table for the range, fills
 * the RecyclerView and sums each sale's transaction amounts. callApi, when a network is present,
 * posts the same range to the product sale endpoint and on success reloads from the local
 * database. Setup, pull-to-refresh and a valid pick in either date dialog each trigger a local
 * reload and, when online, a server request.
 */
package coop.amcs.member.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Build;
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
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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
 * Acts as its own click listener for the two date fields, and as the app's connectivity listener
 * from onResume until onPause.
 */
public class ProductSaleFragment extends Fragment implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
    RecyclerView recyclerView;
    ProgressBar progressBar;

    RelativeLayout rvMain;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * These two fields hold the selected range as dd/MM/yyyy text; the local query and the server
     * request both read the range from them.
     */
    TextView tvStartDate, tvEndDate;
    static public String productSaleFromDate, productSaleTodate;

    TextView tvTotalAmount;

    TextView txtNomsg;

    TextView tvTotalAmountFirst;
    /**
     * yyyy-MM-dd copies of the picked dates, written during setup and by the date callbacks.
     */
    public String startDate = "";
    public String strEnDate = "";
    String strFromDate, strToDate;
    DatePickerDialog datePickerFrom;
    DatePickerDialog datePickerTo;
    /**
     * Last formatted total, without the currency prefix.
     */
    String result;
    TextView tvTitle;
    /**
     * Shared by both pickers: each callback writes the chosen date into it, the start dialog opens
     * at whatever it last held, and the end dialog resets it to now first.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Start-date callback: the new date goes into tvStartDate as dd/MM/yyyy and into startDate as
     * yyyy-MM-dd, then both fields are parsed back and data reloads only if the end is on or after
     * the start.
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


            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            startDate = s.format(myCalendar.getTime());
            SimpleDateFormat sdf1 = new SimpleDateFormat(myFormat, Locale.US);
            try {
                Date dtStart = sdf1.parse(tvStartDate.getText().toString());
                Date endDate = sdf1.parse(tvEndDate.getText().toString());
                // after() is strict, so same-day ranges pass through the equals branch; a start
                // later than the end only shows the error dialog, without reloading, though the
                // start field already shows the new date.
                if (endDate.after(dtStart)) {
                    loadLocalData();
                    callApi();
                } else if (endDate.equals(dtStart)){
                    loadLocalData();
                    callApi();
                } else {
                    UtilDialog.showMessageDialog(getString(R.string.txt_date_select), getString(R.string.txt_date_error), getActivity());
                }
                // Reached only when both texts parsed; a ParseException skips it and is just
                // printed.
                datePickerFrom.cancel();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * End-date callback, mirroring the start one but writing tvEndDate and strEnDate; it does not
     * cancel its dialog.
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

            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            strEnDate = s.format(myCalendar.getTime());


            SimpleDateFormat sdf1 = new SimpleDateFormat(myFormat, Locale.US);
            Date dtStart = null;
            try {
                dtStart = sdf1.parse(tvStartDate.getText().toString());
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
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pouring_milk_list, null);
        findID(rootView);
        init();
        return rootView;
    }

    LinearLayout mView;

    /**
     * Shows local rows at once, then asks the server; pull-to-refresh repeats the same two steps
     * with whatever range the date fields hold at that moment.
     */
    private void init() {
        loadLocalData();
        checkDetails();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLocalData();
                checkDetails();
            }
        });
    }

    /**
     * Ends in callApi, which requests the current range from the server when online and otherwise
     * reloads local rows.
     */
    private void checkDetails() {
        ProductSaleDaoImpl productSaleDao = new ProductSaleDaoImpl();
        String qry = "date BETWEEN '" + UtilDialog.parseDateToYYMMDD(tvStartDate.getText().toString()) + "' AND '" + UtilDialog.parseDateToYYMMDD(tvEndDate.getText().toString()) + "' AND transaction_type = 1";
        List<ProductSaleToMember> productSale = new ArrayList<>();
        productSale = productSaleDao.fetchAll(ProductSaleToMember.class, qry, "date desc");
        List<ProductSaleToMemberTransaction> productTransaction = new ArrayList<>();

        callApi();

    }

    private void findID(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.milk_pouring_recycler_view);
        progressBar =  rootView.findViewById(R.id.progressbar);
        rvMain =  rootView.findViewById(R.id.rvMain);
        swipeRefreshLayout =  rootView.findViewById(R.id.swipeRefreshLayout);

        tvTotalAmount = (TextView) rootView.findViewById(R.id.milk_pouring_total_tv_amount);
        tvStartDate = (TextView) rootView.findViewById(R.id.act_payment_tv_start_date);
        tvEndDate = (TextView) rootView.findViewById(R.id.act_payment_tv_end_date);
        txtNomsg = (TextView) rootView.findViewById(R.id.frag_main_tv_empty_view);
        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        // Drops the first two characters of the current date text and puts 01 in their place; when
        // that text starts with a two-digit day, as the dd/MM/yyyy parsing in the date callbacks
        // needs, the start field shows the first day of the month.
        String strMonthFirstDate = UtilDialog.getDateTime().substring(2);
        tvStartDate.setText("01" +  strMonthFirstDate);
        tvEndDate.setText(UtilDialog.getDateTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = new Date();
        // Both copies start as today in yyyy-MM-dd, even though the start field shows day 01; the
        // date callbacks overwrite them.
        startDate = dateFormat.format(date).toString();
        strEnDate = dateFormat.format(date).toString();

    }



    /**
     * Opens the start picker at myCalendar's current value, which is today at first and afterwards
     * the last date picked in either dialog; the TextView argument is not read.
     */
    public void setDateTimeField(TextView dateTimeField) {

        datePickerFrom = new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerFrom.show();
    }

    public void setDateTimeSecond(TextView dateTimeSecond) {

        // Resetting the shared calendar makes the end picker always open on today.
        myCalendar = Calendar.getInstance();
        datePickerTo = new DatePickerDialog(getActivity(), date1, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerTo.show();

    }

    /**
     * With a network, shows a fetching message, sends the on-screen range to the product sale
     * endpoint and lets the task's callbacks update the views; without one it only reloads local
     * rows.
     */
    private void callApi() {
        if (UtilDialog.isNetworkConnected(getActivity())) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    txtNomsg.setText(getActivity().getResources().getString(R.string.txt_serve_data_fatching));
                }
            });
            HashMap<String, Object> hashMap = new HashMap<>();
            Log.d("PRODUCT SALE", ":product sale API");
            // Both bounds come from the visible dd/MM/yyyy text through parseDateToYYMMDD, the
            // same conversion the local query uses.
            String fromDate = UtilDialog.parseDateToYYMMDD(tvStartDate.getText().toString());
            String toDate = UtilDialog.parseDateToYYMMDD(tvEndDate.getText().toString());
            Log.e("fromdate_sale", fromDate);
            Log.e("todate", toDate);

            hashMap.put("fromDate", fromDate);
            hashMap.put("toDate", toDate);
            // Publishes the range through ProductSalePager's static fields for other code to read.
            ProductSalePager.productSaleFromDate = fromDate;
            ProductSalePager.productSaleTodate = toDate;

            /*Product sale post request task*/
            HttpRequestBuilder.context = getActivity();
            String strUnionUrl = SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.UNIONURL);
            // Drops the stored URL's final character, so "x/" becomes "x"; an empty stored value
            // makes substring throw StringIndexOutOfBoundsException.
            UrlBuilder.setUrlPrefix( strUnionUrl.substring(0, strUnionUrl.length() - 1 ) );
            UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);
            HttpPostRequestListTask httpPostRequestListTask = new HttpPostRequestListTask(new TaskSuccessListener() {
                @Override
                public void setOnSucceeded() {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is shown once the user has left the screen.
                            if (!isAdded()) {
                                return;
                            }
                            // The screen is refreshed from the local database rather than from the
                            // response, so it shows rows as they exist there.
                            loadLocalData();
                            Log.d("PRODUCT SALE", ":product sale API SUCCESSS");
                            txtNomsg.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void setError(String error) {
                    try {
                        // getActivity() returns null once the fragment is detached; the
                        // surrounding catch absorbs the resulting NullPointerException, so a late
                        // error is dropped.
                        getActivity().runOnUiThread(new Runnable() {// run on ui thread
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                               txtNomsg.setText(getString(R.string.txt_no_data_available));
                                txtNomsg.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                // An error shows a zero total in place of the last computed one.
                                tvTotalAmount.setText(" " + getString(R.string.txt_rupee) + " 0.00");
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, hashMap, getActivity()); /* End of HTTP Post task  */
            httpPostRequestListTask.execute( ConstantUtil.API_PRODUCTSALE );
        } else {
            loadLocalData();
        }
    }

    /**
     * Everything runs in a Runnable posted to a Handler on the calling thread's looper, so the
     * query happens after the current message finishes; any exception inside is swallowed and
     * leaves the views as they were.
     */
    void loadLocalData() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    ProductSaleDaoImpl productSaleDao = new ProductSaleDaoImpl();
                    // Sales with transaction_type 1 whose date lies in the inclusive BETWEEN
                    // range, newest first.
                    String qry = "date BETWEEN '" + UtilDialog.parseDateToYYMMDD(tvStartDate.getText().toString()) + "' AND '" + UtilDialog.parseDateToYYMMDD(tvEndDate.getText().toString()) + "' AND transaction_type = 1";
                    List<ProductSaleToMember> productSale = new ArrayList<>();
                    productSale = productSaleDao.fetchAll(ProductSaleToMember.class, qry, "date desc");
                    Log.d("deduction deaails","productsale"+productSale.size());
                    // The adapter receives this empty transaction list; each invoice's
                    // transactions are read only for the total below.
                    List<ProductSaleToMemberTransaction> productTransaction = new ArrayList<>();

                    if (productSale != null && productSale.size() > 0) {
                        txtNomsg.setVisibility(View.GONE);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        ProductSaleDetailAdapter productSaleDetailAdapter = new ProductSaleDetailAdapter(productSale, productTransaction, getActivity());
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(productSaleDetailAdapter);
                        swipeRefreshLayout.setRefreshing(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        // An adapter over the empty result is still installed, so rows from an
                        // earlier range are not left behind in the hidden list.
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        ProductSaleDetailAdapter productSaleDetailAdapter = new ProductSaleDetailAdapter(productSale, productTransaction, getActivity());
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(productSaleDetailAdapter);
                        recyclerView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        txtNomsg.setText(getString(R.string.txt_no_data_available));
                        txtNomsg.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                    Double totalAMount = 0.0;
                    // The total is the sum of every transaction amount across the listed sales,
                    // with one query per sale by invoice_no; for example, transactions of 12.5 and
                    // 7.5 on one invoice and 30 on another give 50.0.
                    for (ProductSaleToMember p : productSale) {

                        ProductSaleTransactionDaoImpl productSaleTransactionDao = new ProductSaleTransactionDaoImpl();
                        String qrtTransaction = "invoice_no = '" + p.getInvoiceNo() + "'";
                        List<ProductSaleToMemberTransaction> productTransaction1 = productSaleTransactionDao.fetchAll(ProductSaleToMemberTransaction.class, qrtTransaction);
                        for (ProductSaleToMemberTransaction amount : productTransaction1) {
                            try {
                                // An amount whose read or addition throws is skipped instead of
                                // aborting the sum.
                                totalAMount = totalAMount + amount.getAmount();
                            } catch (Exception e) {

                            }
                        }
                    }
                    // The anonymous Runnable below can capture only effectively final locals, and
                    // totalAMount changes in the loop, so the sum is copied into a variable that
                    // is never reassigned.
                    double dbValue =   totalAMount;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // "##0.00" always keeps two decimals and adds no grouping: 50.0
                            // becomes "50.00", 1234.5 becomes "1234.50" and 0.0 becomes "0.00".
                            NumberFormat myformatter = new DecimalFormat("##0.00");
                            result = myformatter.format(dbValue);
                            tvTotalAmount.setText(" " + getString(R.string.txt_rupee) + " " + result);
                        }
                    });
                } catch (Exception e) {

                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers with the application singleton so onNetworkConnectionChanged is called while
        // this screen is resumed; the next lines set the shared toolbar title and reapply the
        // saved language.
        NDDBMEMBER.getInstance().setConnectivityListener(this);
        MainActivity.toolbar.setTitle(R.string.txt_product_sale);
        UtilDialog.updateResources(getActivity(), UtilDialog.getLangauge(getActivity()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // A screen that has left stops getting connectivity changes; onResume registers it again.
        if (ConnectivityReceiver.connectivityReceiverListener == this) {
            // The identity check means a listener that another screen registered in the meantime
            // is left in place.
            NDDBMEMBER.getInstance().setConnectivityListener(null);
        }
    }

    public void onAnimationStart() {
        Log.d("FirstFragment", "onAnimationStart()");
        // The reveal is centred on the view's bottom-right corner, grows to the larger of its
        // width and height, and lasts 1000 ms.
        int cx = mView.getRight();

        int cy = mView.getBottom();

        // get the final radius for the clipping circle
        int finalRadius = Math.max(mView.getWidth(), mView.getHeight());
        Animator anim = null;

        // create the animator for this view (the start radius is 20)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(mView, cx, cy, 20, finalRadius);
        }
        // make the view visible and start the animation
        anim.setDuration(1000);
        mView.setVisibility(View.VISIBLE);
        anim.start();
    }

    @Override
    public void onClick(View view) {
        // Routes taps by view id: the end-date field opens the end picker and the start-date field
        // opens the start picker; other ids do nothing.
        switch (view.getId()) {
            case R.id.act_payment_tv_end_date:
                setDateTimeSecond(tvEndDate);
                break;
            case R.id.act_payment_tv_start_date:
                setDateTimeField(tvStartDate);
                break;
            default:
                break;
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Shows the connection state in a snackbar anchored to the activity's content view.
        SnackBar.setSnackBar(getActivity(), getActivity().findViewById(android.R.id.content), isConnected);
    }
}
