/*
 * Shows the milk-collection records and their summed amount for a date range handed in through the
 * launching Intent. Dates arrive as dd-MM-yyyy and are turned into a yyyy-MM-dd window from 06:00
 * on the first day to 16:00 on the last. That window is used both for the local database query and
 * for the server request. localData renders whatever the local query returns, while
 * checkAvailableData runs the same query and asks the server through callApi only when it finds
 * nothing; a successful fetch runs localData again. The screen follows the stored language and,
 * while resumed, shows a snackbar on connectivity changes.
 */
package coop.amcs.member.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import coop.amcs.member.NDDBMEMBER;
import coop.amcs.member.R;
import coop.amcs.member.adapter.MilkPouringAdapter;
import coop.amcs.member.dao.milkcollection.MilkCollectionDaoImpl;
import coop.amcs.member.fragment.HomeFragment;
import coop.amcs.member.model.milkcollection.MilkCollection;
import coop.amcs.member.util.ConnectivityReceiver;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.LocaleUtil;
import coop.amcs.member.util.SharedPrefUtil;
import coop.amcs.member.util.SnackBar;
import coop.amcs.member.util.UtilDialog;
import coop.amcs.member.webmaster.HttpPostRequestListTask;
import coop.amcs.member.webmaster.TaskSuccessListener;
import coop.amcs.member.webmaster.util.HttpRequestBuilder;
import coop.amcs.member.webmaster.util.UrlBuilder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MilkDetailsActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
    RecyclerView recyclerView;
    TextView tvEmptyView;
    ProgressBar progressBar;
    TextView tvTotalAmount;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView tvFromDate;
    TextView tvToDate;
    Intent intent;
    /**
     * Range bounds as passed in the Intent, in dd-MM-yyyy form; the shift strings only feed the
     * header labels.
     */
    String strFromDate;
    String strTodate;
    String strFromShift;
    String strToShift;
    ImageView ivBack;
    LinearLayout rvMain;
    private ArrayList<String> alldates;
    Toolbar toolbar;
    TextView tvHeaderName;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the language from UtilDialog.getLangauge before any
        // resources load, so getString calls on this screen resolve in that language.
        super.attachBaseContext(LocaleUtil.wrap(newBase, UtilDialog.getLangauge(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milk_details);

        // getData fills the date and shift fields that findID and getInit both read, so it must
        // come first.
        getData();
        findID();
        getInit();
    }

    private void getData() {
        intent = getIntent();
        strFromDate = intent.getStringExtra("FROM_DATE");
        strTodate = intent.getStringExtra("TO_DATE");
        strFromShift = intent.getStringExtra("FROM_SHIFT");
        strToShift = intent.getStringExtra("TO_SHIFT");
    }

    private void getInit() {
        // Local rows are rendered first; checkAvailableData then repeats the query and goes to the
        // server only when the result is empty.
        localData();
        checkAvailableData();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull to refresh only re-reads the local database; it never calls the server.
                localData();

            }
        });

    }

    /**
     * Fetches the collection data from the server when nothing is stored locally for the range
     */
    private void checkAvailableData() {

        MilkCollectionDaoImpl milkCollectionDao = new MilkCollectionDaoImpl();


        String inputPattern = "dd-MM-yyyy";
        String outputPattern = "yyyy-MM-dd";
        // Parsing uses the default locale while output uses Locale.US, so the yyyy-MM-dd text
        // placed into SQL keeps ASCII digits whatever the device locale.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;
        Date date1 = null;
        String str = null;
        String str1 = null;

        // If either date fails to parse, the exception is only printed and the matching str value
        // stays null.
        try {
            date = inputFormat.parse(strFromDate);
            date1 = inputFormat.parse(strTodate);

            str = outputFormat.format(date);
            str1 = outputFormat.format(date1);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // BETWEEN includes both ends, so the window runs from 06:00 on the first day through 16:00
        // on the last; a one-day range covers 06:00 to 16:00 of that single day.
        String strQty = "collection_date BETWEEN '" + str + " 06:00:00.000000" + "' AND '" + str1 + " 16:00:00.000000" + "'";
        Log.d("jai", "qry :" + strQty);
        List<MilkCollection> arryMilkList = milkCollectionDao.fetchAll(MilkCollection.class, strQty, "collection_date desc");

        // An empty local result is the only trigger for a server fetch; one or more rows in the
        // range skips the call.
        if (arryMilkList.size() == 0) {


            callApi(str, str1);


        }
    }


    private void findID() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed on the previous
        // line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.txt_milk_pouring));

        recyclerView = (RecyclerView) findViewById(R.id.dialog_billing_process_collection_list_recycler);
        tvEmptyView = (TextView) findViewById(R.id.dialog_billing_process_tv_collection_list_emptyview);
        progressBar = (ProgressBar) findViewById(R.id.dialog_billing_process_collection_list_progressbar);
        progressBar.setVisibility(View.GONE);
        tvTotalAmount = (TextView) findViewById(R.id.billing_process_total_payable);
        rvMain = (LinearLayout) findViewById(R.id.rvMain);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        tvFromDate = (TextView) findViewById(R.id.dialog_billing_process_collection_tv_from_date);
        tvToDate = (TextView) findViewById(R.id.dialog_billing_process_collection_tv_to_date);
        // Only the first character of each shift is shown, so a shift value starting with E
        // appears as "(E)". A null or empty shift extra throws, and the catch stops any later
        // label from being set.
        try {
            tvFromDate.setText(strFromDate + "(" + strFromShift.substring(0, 1) + ")");
            tvToDate.setText(strTodate + "(" + strToShift.substring(0, 1) + ")");
        } catch (Exception e) {

        }

    }


    private void localData() {


        MilkCollectionDaoImpl milkCollectionDao = new MilkCollectionDaoImpl();

        HashMap<String, Object> hashConditionMap = new HashMap<>();

        String inputPattern = "dd-MM-yyyy";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;
        Date date1 = null;
        String str = null;
        String str1 = null;

        try {
            date = inputFormat.parse(strFromDate);
            date1 = inputFormat.parse(strTodate);

            str = outputFormat.format(date);
            str1 = outputFormat.format(date1);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String strQty = "collection_date BETWEEN '" + str + " 06:00:00.000000" + "' AND '" + str1 + " 16:00:00.000000" + "'";
        Log.d("jai", "qry :" + strQty);
        List<MilkCollection> arryMilkList = milkCollectionDao.fetchAll(MilkCollection.class, strQty, "collection_date desc");

        if (arryMilkList.size() > 0) {

            Double totalAmount = 0.0;
            for (MilkCollection milkCollection : arryMilkList) {
                totalAmount = totalAmount + milkCollection.getAmount();
            }
            Log.e("all dates", "" + alldates);


            recyclerView.setVisibility(View.VISIBLE);

            // Pattern ##0.0 keeps one decimal place: a total of 1234.56 shows as 1234.6, and 5
            // shows as 5.0.
            NumberFormat myformatter = new DecimalFormat("##0.0");
            String result = myformatter.format(totalAmount);
            tvTotalAmount.setText(" : " + getApplicationContext().getString(R.string.txt_rupee) + " " + result);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            MilkPouringAdapter milkPouringAdapter = new MilkPouringAdapter(getApplicationContext(), arryMilkList);
            recyclerView.setAdapter(milkPouringAdapter);
            // Stops the pull-to-refresh indicator, since onRefresh ends in this method.
            swipeRefreshLayout.setRefreshing(false);


            tvEmptyView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            // The adapter is still rebuilt with the empty list, so rows from an earlier refresh
            // disappear.
            tvTotalAmount.setText(" : " + getApplicationContext().getString(R.string.txt_rupee) + " 0.0");
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            MilkPouringAdapter milkPouringAdapter = new MilkPouringAdapter(getApplicationContext(), arryMilkList);
            recyclerView.setAdapter(milkPouringAdapter);
            swipeRefreshLayout.setRefreshing(false);

            tvEmptyView.setVisibility(View.VISIBLE);
            tvEmptyView.setText(getString(R.string.txt_no_data_available));
        }

    }


    private void callApi(String startDate, String strEnDate) {

        // When offline nothing is requested, and the empty view keeps the no-data text that
        // localData set.
        if (UtilDialog.isNetworkConnected(getApplicationContext())) {
            tvEmptyView.setText(getString(R.string.txt_serve_data_fatching));
            String url = SharedPrefUtil.getStringPreference(getApplicationContext(), ConstantUtil.UNIONURL);
            // The requested yyyy-MM-dd range is also published through static fields on
            // HomeFragment, which is state other code can see.
            HomeFragment.pourngFromDate = startDate;
            HomeFragment.pouringTodate = strEnDate;
            HashMap<String, Object> hashMap = new HashMap<>();
            // The request bounds carry the same 06:00 and 16:00 times as the local query, so the
            // fetched window matches what localData later selects.
            hashMap.put("fromDate", startDate + " 06:00:00.000000");
            hashMap.put("toDate", strEnDate + " 16:00:00.000000");

            // A static context is used for building requests; the application context is given so
            // the field does not hold on to this activity.
            HttpRequestBuilder.context = getApplicationContext();
            String strUnionUrl = SharedPrefUtil.getStringPreference(getApplicationContext(), ConstantUtil.UNIONURL);
            // Stored union URL ends with a separator that the prefix must not carry
            UrlBuilder.setUrlPrefix(strUnionUrl.substring(0, strUnionUrl.length() - 1));
            UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);
            HttpPostRequestListTask httpPostRequestListTask = new HttpPostRequestListTask(new TaskSuccessListener() {
                @Override
                public void setOnSucceeded() {
                    // Re-runs the local query so the list and total are rebuilt after a successful
                    // fetch.
                    localData();


                    swipeRefreshLayout.setRefreshing(false);
                    tvEmptyView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);

                }

                @Override
                public void setError(String errorRes) {

                    // View updates on error are posted through runOnUiThread; they leave a zero
                    // total and the no-data text on screen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                tvTotalAmount.setText(" : " + getApplicationContext().getString(R.string.txt_rupee) + " 0.0");
                                tvEmptyView.setText(getString(R.string.txt_no_data_available));
                                tvEmptyView.setVisibility(View.VISIBLE);

                                swipeRefreshLayout.setRefreshing(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                            }

                        }
                    });
                }
            }, hashMap, getApplicationContext());
            // The task posts hashMap to the API_COLLECTIONDATA endpoint under the prefix set
            // above.
            httpPostRequestListTask.execute(ConstantUtil.API_COLLECTIONDATA);

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers for connectivity changes only while this screen is resumed.
        NDDBMEMBER.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared until the next resume, so the static listener field does not keep this screen.
        NDDBMEMBER.getInstance().setConnectivityListener(null);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public boolean onSupportNavigateUp() {

        // onBackPressed closes the screen; the result of the super call is returned unchanged.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @SuppressLint("NewApi")
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Anchors the snackbar on the activity's content root and passes the new connection state
        // to SnackBar.
        SnackBar.setSnackBar(getApplicationContext(), findViewById(android.R.id.content), isConnected);
    }
}
