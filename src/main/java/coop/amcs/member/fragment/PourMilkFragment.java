/*
 * Shows the member's milk collection records for a chosen date range as a list with a summed
 * amount. It reads them from the local table and asks the server only for what is missing. The
 * range comes from two date texts that the pickers and callApi read as dd/MM/yyyy. Setup, a swipe
 * refresh and every accepted picker change run getAlldates, loadLocalData and checkIsDataAvail in
 * that order. getAlldates lists each day of the range; loadLocalData strikes out every day that
 * has a local row and requests the rest, while checkIsDataAvail requests the whole range when no
 * local row exists. Server success handlers return to the main thread and reload the list from the
 * local table.
 */
package coop.amcs.member.fragment;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import coop.amcs.member.MainActivity;
import coop.amcs.member.NDDBMEMBER;
import coop.amcs.member.R;
import coop.amcs.member.adapter.MilkPouringAdapter;
import coop.amcs.member.dao.milkcollection.MilkCollectionDaoImpl;
import coop.amcs.member.listner.FragmentoActivityState;
import coop.amcs.member.model.milkcollection.MilkCollection;
import coop.amcs.member.util.ConnectivityReceiver;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.SharedPrefUtil;
import coop.amcs.member.util.SnackBar;
import coop.amcs.member.util.UtilDialog;
import coop.amcs.member.webmaster.HttpPostRequestListTask;
import coop.amcs.member.webmaster.TaskSuccessListener;
import coop.amcs.member.webmaster.util.HttpRequestBuilder;
import coop.amcs.member.webmaster.util.UrlBuilder;

import java.text.DateFormat;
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
 * A simple {@link Fragment} subclass.
 */
public class PourMilkFragment extends Fragment implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Day strings of the current range, rebuilt by getAlldates and then pruned in place by
     * loadLocalData, so it only holds meaningful contents between those two calls.
     */
    private List<String> alldates;
    RelativeLayout rvMain;
    SwipeRefreshLayout swipeRefreshLayout;
    ArrayList<HashMap<String, String>> arrayList;
    DatePickerDialog datePickerFrom, datePickerTo;
    List<String> dates;
    ImageView ivBack;
    LinearLayout layout;
    View rootView;
    AppBarLayout appBarLayout;
    TextView tvTitle, tvStartDate, tvEndDate, tvTotalAmount, tvEmptyView;
    /**
     * Range bounds written by init, the pickers and callApi; their format depends on which of them
     * wrote last.
     */
    public String startDate = "", strEnDate = "";
    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * Shared by both pickers: each pick is written here, and the start picker opens at whatever
     * day it holds.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * The cast requires the host activity to implement FragmentoActivityState. Any exception
     * thrown while binding views or loading is printed, and the inflated view is still returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ((FragmentoActivityState) getActivity()).SetNavState(R.id.nav_milk_pour);
        rootView = inflater.inflate(R.layout.fragment_pouring_milk_list, container, false);
        try {
            findId(rootView);
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as the app-wide connectivity listener on every resume, pairing
        // with the unregister in onPause.
        NDDBMEMBER.getInstance().setConnectivityListener(this);
        MainActivity.toolbar.setTitle(R.string.txt_milk_pouring);
        // Reapplies the saved language to the activity's resources each time the screen comes
        // back.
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

    private void init() {
        tvTitle.setText(getString(R.string.txt_milk_pouring));
        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        // With the dd/MM/yyyy form the rest of the code parses, putting 01 in front of everything
        // after the first two characters gives day 01 of the same month and year.
        String strMonthFirstDate = UtilDialog.getDateTime().substring(2);
        tvStartDate.setText("01" + strMonthFirstDate);
        tvEndDate.setText(UtilDialog.getDateTime());

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = new Date();
        // Today as yyyy-MM-dd; the queries themselves read the on-screen texts, not these fields.
        startDate = dateFormat.format(date).toString();
        strEnDate = dateFormat.format(date).toString();
        // Order matters: getAlldates must rebuild the day list before loadLocalData prunes it, and
        // checkIsDataAvail then covers the case with no local rows at all.
        getAlldates();
        loadLocalData();
        checkIsDataAvail();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAlldates();
                loadLocalData();
                checkIsDataAvail();
                // The spinner is cleared at once, so it does not stay up while any server request
                // started above is still running.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Runs the same range query as loadLocalData. A non-empty result leaves gap filling to
     * loadLocalData; an empty one requests the whole range through callApi.
     */
    private void checkIsDataAvail() {
        MilkCollectionDaoImpl milkCollectionDao = new MilkCollectionDaoImpl();
        String startDateYmd = UtilDialog.parseDateToYYMMDD(tvStartDate.getText().toString());
        String endDateYmd = UtilDialog.parseDateToYYMMDD(tvEndDate.getText().toString());
        // The window runs from 06:00 on the start day to 16:00 on the end day, so a one-day range
        // matches only that day's rows between 06:00 and 16:00.
        String strQty = "collection_date BETWEEN '" + startDateYmd + " 06:00:00.000000' AND '" + endDateYmd + " 16:00:00.000000'";
        Log.d("jai", "qry :" + strQty);
        List<MilkCollection> arryMilkList = new ArrayList<>();
        arryMilkList = milkCollectionDao.fetchAll(MilkCollection.class, strQty, "collection_date desc");
        if (arryMilkList.size() == 0) {
            callApi();
        }
    }

    /**
     * Fills the list like loadLocalData but without looking for missing days. The reload after a
     * date-wise fetch therefore cannot start a further date-wise request for days the server also
     * lacked.
     */
    private void loadLocalCollectionData() {
        MilkCollectionDaoImpl milkCollectionDao = new MilkCollectionDaoImpl();
        String startDateYmd = UtilDialog.parseDateToYYMMDD(tvStartDate.getText().toString());
        String endDateYmd = UtilDialog.parseDateToYYMMDD(tvEndDate.getText().toString());
        String strQty = "collection_date BETWEEN '" + startDateYmd + " 06:00:00.000000' AND '" + endDateYmd + " 16:00:00.000000'";
        Log.d("jai", "qry :" + strQty);
        List<MilkCollection> arryMilkList = new ArrayList<>();
        arryMilkList = milkCollectionDao.fetchAll(MilkCollection.class, strQty, "collection_date desc");
        if (arryMilkList.size() > 0) {
            tvEmptyView.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Adds up getAmount over every row in the range to give the total shown under the
            // list.
            double totalAmount = 0;
            for (MilkCollection milkCollection : arryMilkList) {
                totalAmount = totalAmount + milkCollection.getAmount();
            }
            // Two decimal places, with no grouping, as in loadLocalData: a total of 1234.5 shows as
            // "1234.50".
            NumberFormat myformatter = new DecimalFormat("##0.00");
            MilkPouringAdapter milkPouringAdapter = new MilkPouringAdapter(getActivity(), arryMilkList);
            try {
                tvTotalAmount.setText(" " + getString(R.string.txt_rupee) + " " + myformatter.format(totalAmount));
            } catch (IllegalStateException e) {
                tvTotalAmount.setText(" " + getString(R.string.txt_rupee) + " 0.0");
                e.printStackTrace();
            }
            recyclerView.setAdapter(milkPouringAdapter);

        } else {
            // An empty adapter replaces any earlier list, so old rows do not linger when the new
            // range has none.
            arryMilkList.clear();
            MilkPouringAdapter milkPouringAdapter = new MilkPouringAdapter(getActivity(), arryMilkList);
            recyclerView.setAdapter(milkPouringAdapter);
            tvTotalAmount.setText(" " + getString(R.string.txt_rupee) + " 0.0");
            tvEmptyView.setVisibility(View.VISIBLE);
        }
        // Both branches end by clearing the refresh spinner and hiding the progress bar.
        swipeRefreshLayout.setRefreshing(false);
        progresGone();

    }

    /**
     * Fills the list and total for the range. When at least one row exists, it also sends the days
     * in alldates that still have no row to callAPIforDate.
     */
    private void loadLocalData() {
        MilkCollectionDaoImpl milkCollectionDao = new MilkCollectionDaoImpl();
        String startDateYmd = UtilDialog.parseDateToYYMMDD(tvStartDate.getText().toString());
        String endDateYmd = UtilDialog.parseDateToYYMMDD(tvEndDate.getText().toString());
        String strQty = "collection_date BETWEEN '" + startDateYmd + " 06:00:00.000000' AND '" + endDateYmd + " 16:00:00.000000'";
        Log.d("jai", "qry :" + strQty);
        List<MilkCollection> arryMilkList = new ArrayList<>();
        arryMilkList = milkCollectionDao.fetchAll(MilkCollection.class, strQty, "collection_date desc");
        if (arryMilkList.size() > 0) {
            tvEmptyView.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            double totalAmount = 0;
            for (MilkCollection milkCollection : arryMilkList) {
                // Matches the first ten characters of collection_date against the yyyy-MM-dd day
                // strings and removes the hit. Example: for a range of the 1st to the 3rd with
                // rows only on the 1st and 3rd, alldates ends holding just the 2nd.
                for (int i = 0; i < alldates.size(); i++)
                    if (alldates.get(i).equalsIgnoreCase(milkCollection.getCollectionDate().substring(0, 10))) {
                        alldates.remove(i);
                    }
                totalAmount = totalAmount + milkCollection.getAmount();
            }
            // Reached only when some local row exists; a range with no rows at all is requested
            // whole by checkIsDataAvail instead.
            if (alldates.size() > 0) {
                callAPIforDate(alldates);
            }
            Log.e("all dates", "" + alldates);
            NumberFormat myformatter = new DecimalFormat("##0.00");
            MilkPouringAdapter milkPouringAdapter = new MilkPouringAdapter(getActivity(), arryMilkList);
            try {
                tvTotalAmount.setText(" " + getString(R.string.txt_rupee) + " " + myformatter.format(totalAmount));
            } catch (IllegalStateException e) {
                tvTotalAmount.setText(" " + getString(R.string.txt_rupee) + " 0.0");
                e.printStackTrace();
            }
            recyclerView.setAdapter(milkPouringAdapter);

        } else {
            arryMilkList.clear();
            MilkPouringAdapter milkPouringAdapter = new MilkPouringAdapter(getActivity(), arryMilkList);
            recyclerView.setAdapter(milkPouringAdapter);
            tvTotalAmount.setText(" " + getString(R.string.txt_rupee) + " 0.0");
            tvEmptyView.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.setRefreshing(false);
        progresGone();

    }

    /**
     * Every later step reads these fields, so this binding must run before init and before any
     * load. The progress bar starts hidden.
     */
    private void findId(View rootView) {
        rvMain = (RelativeLayout) rootView.findViewById(R.id.rvMain);

        layout = (LinearLayout) rootView.findViewById(R.id.layout);
        tvTitle = (TextView) rootView.findViewById(R.id.toolbar_tv);
        tvStartDate = (TextView) rootView.findViewById(R.id.act_payment_tv_start_date);
        tvEndDate = (TextView) rootView.findViewById(R.id.act_payment_tv_end_date);

        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.milk_pouring_recycler_view);
        tvEmptyView = (TextView) rootView.findViewById(R.id.frag_main_tv_empty_view);
        tvTotalAmount = (TextView) rootView.findViewById(R.id.milk_pouring_total_tv_amount);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        progresGone();
    }

    @Override
    public void onClick(View view) {
        // Each date text opens its own picker; taps on any other view fall through.
        switch (view.getId()) {
            case R.id.act_payment_tv_end_date:
                setDateTimeSecond(tvEndDate);
                break;
            case R.id.act_payment_tv_start_date:
                setDateTimeField(tvStartDate);
                break;
        }
    }

    /**
     * Start-date picker callback. It writes the picked day into myCalendar, shows it as dd/MM/yyyy
     * and keeps a yyyy-MM-dd copy in startDate.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            tvStartDate.setText(sdf.format(myCalendar.getTime()));
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            startDate = sdf1.format(myCalendar.getTime());

            try {
                Date dtStart = sdf.parse(tvStartDate.getText().toString());
                Date endDate = sdf.parse(tvEndDate.getText().toString());
                // Both texts parse to midnight, so the two branches together reload whenever the
                // end is on or after the start. A start after the end only shows an error dialog;
                // the new start text still stays on screen.
                if (endDate.after(dtStart)) {
                    getAlldates();
                    loadLocalData();
                    checkIsDataAvail();
                } else if (endDate.equals(dtStart)) {
                    getAlldates();
                    loadLocalData();
                    checkIsDataAvail();
                } else {
                    UtilDialog.showMessageDialog(getString(R.string.txt_date_select), getString(R.string.txt_date_error), getActivity());
                }
                // Reached after any of the three branches, but skipped when either text fails to
                // parse.
                datePickerFrom.cancel();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * End-date picker callback, mirroring the start one with tvEndDate and strEnDate, but it
     * leaves its dialog open.
     */
    DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            tvEndDate.setText(sdf.format(myCalendar.getTime()));
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            strEnDate = sdf1.format(myCalendar.getTime());
            try {
                Date dtStart = sdf.parse(tvStartDate.getText().toString());
                Date endDate = sdf.parse(tvEndDate.getText().toString());
                if (endDate.after(dtStart)) {
                    getAlldates();
                    loadLocalData();
                    checkIsDataAvail();
                } else if (dtStart.equals(endDate)) {
                    getAlldates();
                    loadLocalData();
                    checkIsDataAvail();
                } else {
                    UtilDialog.showMessageDialog(getString(R.string.txt_date_select), getString(R.string.txt_date_error), getActivity());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    public void setDateTimeField(TextView dateTimeField) {
        // Opens at the day held in myCalendar: the last day picked in either picker, or the
        // fragment's creation time before any pick.
        datePickerFrom = new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerFrom.show();

    }

    //to get all dates
    public void getAlldates() {
        // Builds a fresh alldates list holding every day from the start text to the end text
        // inclusive, as yyyy-MM-dd strings. Example: the 1st to the 3rd gives three strings, equal
        // texts give one, and a start after the end gives none.
        List<Date> dates = new ArrayList<>();
        alldates = new ArrayList<>();
        String date_ = tvStartDate.getText().toString();//input date
        String date1_ = tvEndDate.getText().toString();//input date


        //Instantiating SimpleDateFormat class
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        //convert String to date object
        Date startDate = null, endDate = null;
        // Both texts pass through UtilDialog's conversion so that this yyyy-MM-dd formatter can
        // parse them.
        String sdate = UtilDialog.parseDateToYYMMDD(tvStartDate.getText().toString());
        String edate = UtilDialog.parseDateToYYMMDD(tvEndDate.getText().toString());
        try {
            startDate = formatter.parse(sdate);
            endDate = formatter.parse(edate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Steps forward a fixed 24 hours from the start's midnight in the default time zone. Since
        // the end also parses to its own midnight, the <= test includes the end day.
        long diff = DateUtils.DAY_IN_MILLIS;

        //get start time in milliseconds
        long currentTime = startDate.getTime();
        //get end time in milliseconds
        long endTime = endDate.getTime();
        //loop until current time equal or less than end time
        while (currentTime <= endTime) {
            //add current date to list
            dates.add(new Date(currentTime));
            //update current time to next day time
            currentTime += diff;
        }
        //loop all dates
        for (int i = 0; i < dates.size(); i++) {
            //assign value of all dates to localdate
            Date lDate = dates.get(i);
            //formate date to local date format and assign to string the ds
            String ds = formatter.format(lDate);
            //add ds to the list and log the list size
            alldates.add(ds);
            Log.e("dates", "" + alldates.size());
        }


    }

    public void setDateTimeSecond(TextView dateTimeSecond) {
        // Resetting to now first makes the end picker always open at today, and the day picked
        // there becomes where the start picker opens next.
        myCalendar = Calendar.getInstance();
        datePickerTo = new DatePickerDialog(getActivity(), date1, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerTo.show();
    }

    /**
     * Requests the listed days in one call, sending the list itself under collectionDate. Without
     * a network it does nothing, and the list stays as loaded.
     */
    private void callAPIforDate(List<String> alldates) {
        if (UtilDialog.isNetworkConnected(getActivity())) {
            tvEmptyView.setText(getString(R.string.txt_serve_data_fatching));
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("collectionDate", alldates);
            // The request builders are configured through static state, so the context, URL prefix
            // and version code are set again before every request.
            HttpRequestBuilder.context = getActivity();
            String strUnionUrl = SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.UNIONURL);
            // Drops the last character of the stored union URL; the stored value must be
            // non-empty, or substring throws.
            UrlBuilder.setUrlPrefix(strUnionUrl.substring(0, strUnionUrl.length() - 1));
            UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);
            HttpPostRequestListTask httpPostRequestListTask = new HttpPostRequestListTask(new TaskSuccessListener() {
                @Override
                public void setOnSucceeded() {
                    // The reload touches views, so it is posted to the main looper, and it checks
                    // isAdded because the request can finish after the screen has closed.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Nothing is reloaded once the user has left the screen.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    swipeRefreshLayout.setRefreshing(false);
                                    tvEmptyView.setText(getString(R.string.txt_no_data_available));
                                    // Reloads without gap detection, so this success cannot start
                                    // another date-wise request.
                                    loadLocalCollectionData();
                                }
                            }
                    );

                }

                @Override
                public void setError(String error) {
                    // The error path also moves to the UI thread before touching views, while the
                    // fragment still has its activity.
                    if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                swipeRefreshLayout.setRefreshing(false);
                                tvEmptyView.setText(getString(R.string.txt_no_data_available));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }, hashMap, getActivity());
            httpPostRequestListTask.execute(ConstantUtil.API_COLLECTIONDATEWISE);
        }
    }

    /**
     * Requests the whole visible range when a network is present. Its success reloads through
     * loadLocalData, which may still request single days left without rows.
     */
    private void callApi() {
        if (UtilDialog.isNetworkConnected(getActivity())) {
            tvEmptyView.setText(getString(R.string.txt_serve_data_fatching));
            final HashMap<String, Object> hashMap = new HashMap<>();
            // From here on these fields hold the dd/MM/yyyy texts, whereas init and the pickers
            // store yyyy-MM-dd in them.
            startDate = tvStartDate.getText().toString();
            strEnDate = tvEndDate.getText().toString();

            String inputPattern = "dd/MM/yyyy";
            String outputPattern = "yyyy-MM-dd";
            // These two formats use the device's default locale, unlike the Locale.US formats used
            // by the pickers.
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

            Date dateStart = null, dateEnd = null;
            try {
                dateStart = inputFormat.parse(startDate);
                dateEnd = inputFormat.parse(strEnDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String sortStarDate = outputFormat.format(dateStart);
            String sortEndDate = outputFormat.format(dateEnd);
            // Publishes the converted range through static fields of HomeFragment, which other
            // code can read.
            HomeFragment.pourngFromDate = sortStarDate;
            HomeFragment.pouringTodate = sortEndDate;

            // The 06:00 and 16:00 bounds match the local query, so the server range lines up with
            // what loadLocalData shows afterwards.
            hashMap.put("fromDate", sortStarDate + " 06:00:00.000000");
            hashMap.put("toDate", sortEndDate + " 16:00:00.000000");
            HttpRequestBuilder.context = getActivity();
            String strUnionUrl = SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.UNIONURL);
            UrlBuilder.setUrlPrefix(strUnionUrl.substring(0, strUnionUrl.length() - 1));
            UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);
            HttpPostRequestListTask httpPostRequestListTask = new HttpPostRequestListTask(new TaskSuccessListener() {
                @Override
                public void setOnSucceeded() {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    swipeRefreshLayout.setRefreshing(false);
                                    tvEmptyView.setText(getString(R.string.txt_no_data_available));
                                    // Reloads with gap detection, so days inside the range that
                                    // are still missing can be fetched one by one.
                                    loadLocalData();
                                }
                            }
                    );

                }

                @Override
                public void setError(String error) {
                    // Only clears the spinner and the fetching text; the list stays as it was
                    // before the request.
                    if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                swipeRefreshLayout.setRefreshing(false);
                                tvEmptyView.setText(getString(R.string.txt_no_data_available));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }, hashMap, getActivity());
            httpPostRequestListTask.execute(ConstantUtil.API_COLLECTIONDATA);
        }
    }


    private void progresGone() {
        // GONE also frees the bar's layout space, not just its drawing.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    // Method to manually check connection status
    private void checkConnection() {
        // Shows a snackbar for the current connectivity state on the activity's content view,
        // which needs an attached activity.
        boolean isConnected = ConnectivityReceiver.isConnected();
        SnackBar.setSnackBar(getActivity(), getActivity().findViewById(android.R.id.content), isConnected);
    }

    /**
     * Callback will be called when there is change
     * in network connectivity
     *
     * @param isConnected
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only delivered while this fragment is the registered listener, between onResume and
        // onPause; it reuses the same snackbar as a manual check.
        SnackBar.setSnackBar(getActivity(), getActivity().findViewById(android.R.id.content), isConnected);

    }

}
