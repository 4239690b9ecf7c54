/*
 * Shows the member's local milk sales for a date range, defaulting to the first of the current
 * month through today, in a list with a rupee total below it. Each load first tries to post the
 * range to the local-sale API when the network is up, then fills the list and total from the local
 * LocaleMilkSale table; offline it reads the table directly. Start and end pickers share one
 * Calendar and reload only when the end date is not before the start. While resumed the fragment
 * is the app's connectivity listener and shows a snackbar on each change.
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
import coop.amcs.member.adapter.LocalSaleAdapter;
import coop.amcs.member.dao.localsale.LocalSaleDaoImpl;
import coop.amcs.member.model.transactions.LocaleMilkSale;
import coop.amcs.member.util.ConnectivityReceiver;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.SharedPrefUtil;
import coop.amcs.member.util.SnackBar;
import coop.amcs.member.util.UtilDialog;
import coop.amcs.member.viewpager.LocaleSalePager;
import coop.amcs.member.webmaster.HttpPostRequestListTask;
import coop.amcs.member.webmaster.TaskSuccessListener;
import coop.amcs.member.webmaster.util.HttpRequestBuilder;
import coop.amcs.member.webmaster.util.UrlBuilder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocaleSaleFragment extends Fragment implements View.OnClickListener , ConnectivityReceiver.ConnectivityReceiverListener{

    /**
     * Last formatted total written by loadLocalData; holds "0.0" until the first non-empty range
     * is summed.
     */
    String result = "0.0";

    View view;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout rvMain;
    TextView txtNomsg;
    ProgressBar progressBar;
    TextView tvTotalAmount,tvTotalAmountFirst;
    TextView tvStartDate,tvEndDate;

    String strFromDate,  strToDate;

    public static String localSaleFromdate,localSaleTodate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pouring_milk_list, null);
        // findID must run before init, because checkData reads the date text views that findID
        // fills in.
        findID(view);
        init();
        return view;
    }

    private void findID(View rootView){
        recyclerView = (RecyclerView)rootView.findViewById(R.id.milk_pouring_recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        txtNomsg = (TextView) rootView.findViewById(R.id.frag_main_tv_empty_view);
        rvMain = (RelativeLayout)rootView.findViewById(R.id.rvMain);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressbar);
        tvTotalAmount = (TextView)rootView.findViewById(R.id.milk_pouring_total_tv_amount);

        tvStartDate = (TextView)rootView.findViewById(R.id.act_payment_tv_start_date);
        tvEndDate = (TextView)rootView.findViewById(R.id.act_payment_tv_end_date);
        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);

        String strMonthFirstDate = UtilDialog.getDateTime();
        // Drops the two-digit day of the current date string, in the dd/MM/yyyy form the picker
        // listeners parse, so prefixing "01" gives the first of the same month and year.
        strMonthFirstDate = strMonthFirstDate.substring(2);
        tvStartDate.setText("01"+strMonthFirstDate);

        tvEndDate.setText(UtilDialog.getDateTime());

        // Both ISO-form fields start as today's date; the start and end pickers overwrite them
        // later.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = new Date();
        startDate = dateFormat.format(date).toString();
        strEnDate = dateFormat.format(date).toString();

    }

    private void init(){
        checkData();
        // A pull-to-refresh repeats the whole load, including the network call, for the dates
        // currently shown.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                checkData();
            }
        });
    }

    private void checkData(){
        LocalSaleDaoImpl localsale = new LocalSaleDaoImpl();
        // Both bounds carry fixed times, so the range runs from 06:00 on the start day to 16:00 on
        // the end day, and rows after 16:00 on the end day fall outside it.
        String qry =  "date BETWEEN '"+UtilDialog.parseDateToYYMMDD(tvStartDate.getText().toString())+" 06:00:00.000000"+"' AND '"+UtilDialog.parseDateToYYMMDD(tvEndDate.getText().toString())+" 16:00:00.000000"+"'";
        localsale.fetchAll(LocaleMilkSale.class,qry,"date desc");

        callApi();
    }



    /**
     * Online, the result is shown only through the callbacks below; offline, it goes straight to
     * the local table.
     */
    private void callApi() {
        if (UtilDialog.isNetworkConnected(getActivity())) {
            txtNomsg.setText(getString(R.string.txt_serve_data_fatching));
            HashMap<String, Object> hashMap = new HashMap<>();
            // The request uses the same 06:00 and 16:00 bounds as the local query, so server and
            // table cover one window.
            hashMap.put("fromDate", UtilDialog.parseDateToYYMMDD(tvStartDate.getText().toString())+" 06:00:00.000000");
            hashMap.put("toDate", UtilDialog.parseDateToYYMMDD(tvEndDate.getText().toString())+" 16:00:00.000000");


            LocaleSalePager.localSaleFromdate = UtilDialog.parseDateToYYMMDD(tvStartDate.getText().toString()+" 06:00:00.000000");
            LocaleSalePager.localSaleTodate = UtilDialog.parseDateToYYMMDD(tvEndDate.getText().toString()+" 16:00:00.000000");
            // HttpRequestBuilder keeps its context in a static field, so it must be set before the
            // task is built.
            HttpRequestBuilder.context = getActivity();
            String strUnionUrl = SharedPrefUtil.getStringPreference(getActivity(),ConstantUtil.UNIONURL);
            // Drops the last character of the stored union URL to form the prefix; an empty stored
            // value would make substring throw here.
            UrlBuilder.setUrlPrefix(strUnionUrl.substring(0,strUnionUrl.length()-1));
            UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);
            HttpPostRequestListTask httpPostRequestListTask = new HttpPostRequestListTask(new TaskSuccessListener() {
                @Override
                public void setOnSucceeded() {
                    // On success the list is rebuilt from the local table by loadLocalData, not
                    // from the response object.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is shown once the user has left the screen.
                            if (!isAdded()) {
                                return;
                            }
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            loadLocalData();
                        }
                    });
                    // Runs at once on the callback's thread, before the posted runnable shows the
                    // list.
                    txtNomsg.setVisibility(View.GONE);
                }

                @Override
                public void setError(String error) {
                    try {
                        // getActivity() is null once the fragment is detached; the catch absorbs
                        // that failure so the error path cannot crash.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                                txtNomsg.setText(getString(R.string.txt_no_data_available));
                                progressBar.setVisibility(View.GONE);
                                txtNomsg.setVisibility(View.VISIBLE);
                                // A failed request resets the total to zero so an earlier range's
                                // sum is not left on screen.
                                tvTotalAmount.setText(" "+getString(R.string.txt_rupee)+" 0.0");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, hashMap, getActivity());
            httpPostRequestListTask.execute(new String[]{ConstantUtil.API_LOCALSALE});
        }else {
            loadLocalData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers as the app's connectivity listener each time the screen returns; onPause
        // removes it.
        NDDBMEMBER.getInstance().setConnectivityListener(this);
        MainActivity.toolbar.setTitle(R.string.txt_local_sale);
        // Reapplies the saved language on each resume so string resources match the user's choice.
        UtilDialog.updateResources(getActivity(),UtilDialog.getLangauge(getActivity()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // A screen that has left stops getting connectivity changes; onResume registers it again.
        if (ConnectivityReceiver.connectivityReceiverListener == this) {
            NDDBMEMBER.getInstance().setConnectivityListener(null);
        }
    }

    private void loadLocalData(){
        // Work is posted to a Handler, so it runs later, after the caller returns, and reads the
        // date fields as they are at that moment.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                LocalSaleDaoImpl localsale = new LocalSaleDaoImpl();
                String qry =  "date BETWEEN '"+UtilDialog.parseDateToYYMMDD(tvStartDate.getText().toString())+" 06:00:00.000000"+"' AND '"+UtilDialog.parseDateToYYMMDD(tvEndDate.getText().toString())+" 16:00:00.000000"+"'";
                List<LocaleMilkSale> localsalelist = localsale.fetchAll(LocaleMilkSale.class,qry,"date desc");
                Log.d("deduction deaails","local sale"+localsalelist.size());

                try {
                    // Both branches install a new adapter, so rows from an earlier range never
                    // stay behind the new result.
                    if (localsalelist.size() > 0) {

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        LocalSaleAdapter localSaleAdapter = new LocalSaleAdapter(localsalelist, getActivity());
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(localSaleAdapter);
                        swipeRefreshLayout.setRefreshing(false);
                        txtNomsg.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);


                        // The total is computed in a second posted step, after the list is set up.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                double dblTotal = 0;
                                for (LocaleMilkSale localeMilkSale : localsalelist) {
                                    // An exception from one row leaves that row out of the sum
                                    // while the others are still added.
                                    try {
                                        dblTotal = dblTotal + localeMilkSale.getAmount();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                // Formats with two decimals and at least one integer digit, e.g.
                                // amounts 12.5 and 30 give "42.50", and 0.456 alone gives "0.46".
                                NumberFormat myformatter = new DecimalFormat("##0.00");
                                result = myformatter.format(dblTotal);
                                tvTotalAmount.setText(" "+getString(R.string.txt_rupee)+" "+result);
                            }
                        });
                    } else {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        LocalSaleAdapter localSaleAdapter = new LocalSaleAdapter(localsalelist, getActivity());
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(localSaleAdapter);

                        swipeRefreshLayout.setRefreshing(false);
                        recyclerView.setVisibility(View.GONE);
                        txtNomsg.setText(getString(R.string.txt_no_data_available));
                        txtNomsg.setVisibility(View.VISIBLE);
                        // No rows, so the total is zero, not the previous range's sum.
                        tvTotalAmount.setText(" "+getString(R.string.txt_rupee)+" 0.00");

                        progressBar.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    Log.e("ERROR",e.toString());
                }

            }
        });
    }

    /**
     * Kept as fields so the start listener can close its own dialog after handling a date.
     */
    DatePickerDialog datePickerFrom;
    DatePickerDialog datePickerTo;
    public String startDate = "";

    public String strEnDate = "";

    /**
     * Shared by both pickers and both listeners, so it always holds the last date picked in either
     * dialog.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Handles a picked start date: writes it to the field in display and ISO form, then compares
     * both fields and reloads only if the end is on or after the start.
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
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            startDate = sdf2.format(myCalendar.getTime());

            try {
                // Both fields are parsed back from their text, so each must be in dd/MM/yyyy form;
                // a ParseException skips the reload and the dialog close.
                Date dtStart = sdf.parse((tvStartDate.getText().toString()));
                Date endDate = sdf.parse((tvEndDate.getText().toString()));
                if (endDate.after(dtStart)) {
                    checkData();
                }
                else if(endDate.equals(dtStart)) {
                    checkData();
                }
                else {
                    // E.g. start 20th and end 17th of one month shows the date error; the start
                    // field still keeps the new date.
                    UtilDialog.showMessageDialog(getString(R.string.txt_date_select),getString(R.string.txt_date_error),getActivity());
                }
                // Closes the start dialog in every branch, including after the error message.
                datePickerFrom.cancel();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles a picked end date with the same rules as the start listener; it does not cancel its
     * dialog.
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
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            strEnDate = sdf2.format(myCalendar.getTime());

            try {
                Date dtStart = sdf.parse((tvStartDate.getText().toString()));
                Date endDate = sdf.parse((tvEndDate.getText().toString()));
                if (endDate.after(dtStart)) {
                    checkData();
                }
                else if(dtStart.equals(endDate)) {
                    checkData();
                }
                else {
                    UtilDialog.showMessageDialog(getString(R.string.txt_date_select),getString(R.string.txt_date_error),getActivity());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    public void setDateTimeField(TextView dateTimeField) {

        // Opens on the date myCalendar last held, which may be the end date if that was picked
        // more recently.
        datePickerFrom = new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerFrom.show();

    }
    public void setDateTimeSecond(TextView dateTimeSecond) {
        // Resets the shared Calendar to today first, so the end picker always opens on the current
        // date.
        myCalendar = Calendar.getInstance();
        datePickerTo = new DatePickerDialog(getActivity(), date1, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerTo.show();

    }

    @Override
    public void onClick(View view) {
        // Routes taps on the two date fields to their pickers; any other view id is ignored.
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
        // Called by the connectivity receiver while this fragment is registered; shows the online
        // or offline snackbar on the activity content view.
        SnackBar.setSnackBar(getActivity(),getActivity().findViewById(android.R.id.content), isConnected);
    }
}
