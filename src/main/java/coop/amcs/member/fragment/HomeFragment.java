/*
 * Runs the home screen: it shows today's milk collection entries for one shift and a month
 * calendar whose days carry green or red markers, all read from the local database through
 * MilkCollectionDaoImpl. Creating the view looks up the widgets and loads today's and the current
 * month's rows. While the ISINITILIZE preference is unset it also calls the initialization API,
 * whose success asks the server for the current month's collection data. While the fragment is
 * attached, the collection request's success and error callbacks both reread the database and
 * redraw today's rows and the markers. Changing the calendar's month label reloads that month
 * locally and, when online, requests it from the server, while tapping a day opens a dialog with
 * that day's entries for the chosen shift; the list fields, status and the static range
 * pourngFromDate and pouringTodate are shared by all these paths.
 */
package coop.amcs.member.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.google.firebase.iid.FirebaseInstanceId;

import coop.amcs.member.MainActivity;
import coop.amcs.member.NDDBMEMBER;
import coop.amcs.member.R;
import coop.amcs.member.dao.milkcollection.MilkCollectionDaoImpl;
import coop.amcs.member.listner.FragmentoActivityState;
import coop.amcs.member.model.milkcollection.MilkCollection;
import coop.amcs.member.util.CalendarViewCustom;
import coop.amcs.member.util.ConnectivityReceiver;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.MyDateUtil;
import coop.amcs.member.util.SharedPrefUtil;
import coop.amcs.member.util.SnackBar;
import coop.amcs.member.util.UtilDialog;
import coop.amcs.member.webmaster.HttpPostRequestListTask;
import coop.amcs.member.webmaster.HttpPostRequestTask;
import coop.amcs.member.webmaster.TaskSuccessListener;
import coop.amcs.member.webmaster.util.HttpRequestBuilder;
import coop.amcs.member.webmaster.util.UrlBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the two shift buttons on the main screen, and as the connectivity
 * listener that onResume registers and onPause removes again.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
    View view;
    /**
     * Holds the code of the last key the root view received, so the key listener and its dialog
     * buttons can read and reset it.
     */
    int keycode = 0;
    ImageView info;
    private CalendarViewCustom mCalendarView;
    TextView tvCurrentDate, tvTotalMilkltr, tvEmptyView;
    LinearLayout llMornnigCollection, llFragMainParent, rvMain;
    private LinearLayout infoDetails;

    private Locale locale = null;
    /**
     * Gate for month loads in the label watcher. A label change seen while this is 0 schedules a
     * load and sets it to 1. The next change only sets it back to 0, without loading.
     */
    int edit = 0;
    ProgressBar progressBar;
    /**
     * Shift whose entries are shown, "Morning" or "Evening". The shift buttons and a tap on a day
     * set it.
     */
    private String status = "Morning";
    private ProgressDialog mProgressDialog;
    /**
     * list holds today's rows, morningList and eveningList gather rows of one shift for display,
     * and calendercollectionlist holds the rows of the month the calendar shows; the dialog
     * filters that month list down to a single day.
     */
    List<MilkCollection> list, eveningList, morningList, calendercollectionlist;
    TextView tvMFat, tvMclr, tvMqty, tvMsnf, tvESnf, tvEClr, tvEFat, tvEqty;
    Button txvMorning, txvEvening;
    ArrayList<HashMap<String, String>> arrayList;
    LinearLayout llEvenningCollection;
    String monthfinalname = "";
    Handler handler = new Handler();
    /**
     * Range of the last collection request, in the form year-month-day with unpadded month and
     * day, for example yyyy-3-1. The request callbacks read it back: loadServerData takes the
     * month from it.
     */
    public static String pourngFromDate;
    public static String pouringTodate;
    /**
     * Date the calendar month is taken from. It starts as the moment the fragment is created and
     * is replaced each time the month label parses.
     */
    Date startDate = new Date();
    Runnable runnable;
    /**
     * Separate queue for delayed month loads, so pending loads can be cancelled all together
     * without touching other posted work.
     */
    Handler monthLoadHandler = new Handler();

    /**
     * Builds the screen in a fixed order: it sets the navigation state, applies the locale, checks
     * the Firebase token, installs the Back handler, then calls findId and init. That order
     * matters because init and the posted loads use the views that findId fills.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ((FragmentoActivityState) getActivity()).SetNavState(R.id.nav_home);
        View rootView = inflater.inflate(R.layout.fragment_main_calender, container, false);

        setLocale();
        try {

            // Only whether a token exists is logged. Any failure is caught and printed, so the
            // screen still builds without Firebase.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d("Firbase id login", "Refreshed token received: " + (refreshedToken != null));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stores the activity in a static field of HttpRequestBuilder before any request from this
        // screen is built.
        HttpRequestBuilder.context = getActivity();
        // The root view must be focusable and hold focus, or the key listener below gets no key
        // events.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                keycode = keyCode;
                // The dialog opens on key-down. Back is consumed below, so the activity does not
                // also pop home; other keys go on to other handlers.
                if (keycode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        AlertDialog.Builder alerDialog = new AlertDialog.Builder(getActivity());
                        alerDialog.setIcon(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_launcher));
                        alerDialog.setTitle(getString(R.string.txt_exit_from_app));
                        alerDialog.setMessage(getString(R.string.txt_exit_frome_app_sure));
                        alerDialog.setPositiveButton(getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // On API 16 and above, finishAffinity finishes this activity and
                                // the ones below it in the task. Older versions fall back to
                                // finish followed by System.exit. Either way killProcess then ends
                                // the process.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    getActivity().finishAffinity();
                                else {
                                    getActivity().finish();
                                    System.exit(0);
                                }
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }).setNegativeButton(getString(R.string.txt_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // No only closes the dialog, and the app keeps running.
                                dialog.cancel();
                                keycode = 0;
                            }
                        }).show();
                    }
                }
                return keycode == KeyEvent.KEYCODE_BACK;
            }
        });

        findId(rootView);
        init();
        return rootView;
    }

    /**
     * Looks up the main screen's views and sets their starting state: progress bar hidden, empty
     * text shown, collection block hidden. loadDashboardData swaps the last two once it draws a
     * row.
     */
    private void findId(View rootView) {
        mCalendarView = rootView.findViewById(R.id.act_main_calender);
        tvCurrentDate = rootView.findViewById(R.id.frg_main_cal_tv_date);
        tvTotalMilkltr = rootView.findViewById(R.id.frg_main_cal_tv_milk_total);
        tvEmptyView = rootView.findViewById(R.id.frag_main_tv_empty_view);
        llMornnigCollection = rootView.findViewById(R.id.frag_main_ll_mornning_collection);
        llFragMainParent = rootView.findViewById(R.id.frag_main_tv_ll_parent);
        infoDetails = rootView.findViewById(R.id.details);
        rvMain = rootView.findViewById(R.id.rvMain);
        progressBar = rootView.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        tvEmptyView.setVisibility(View.VISIBLE);
        llMornnigCollection.setVisibility(View.GONE);

        txvMorning = rootView.findViewById(R.id.txvMorning);
        txvEvening = rootView.findViewById(R.id.txvEvening);
        // Both shift buttons share this fragment's onClick, which tells them apart by view id.
        txvEvening.setOnClickListener(this);
        txvMorning.setOnClickListener(this);

    }

    /**
     * Sets up data loading and the calendar listeners. The two shift lists are created first,
     * because loadData's posted work, through loadDashboardData, adds rows to them.
     */
    private void init() {
        morningList = new ArrayList<MilkCollection>();
        eveningList = new ArrayList<MilkCollection>();
        // Offline, a snackbar reports the connection state. The local rows still load below.
        if (!UtilDialog.isNetworkConnected(getActivity())) {
            checkConnection();
        }
        loadData();
        Calendar c1 = Calendar.getInstance();
        int lastdate = c1.getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstdate = c1.getActualMinimum(Calendar.DAY_OF_MONTH);
        Date date = c1.getTime();
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
        try {
            // The initialization call is posted, so it runs on the main looper after onCreateView
            // returns and the views exist. A failure reading the preference is caught and printed.
            if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.ISINITILIZE) == null) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        callIntilizeAPi();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After 200 ms, and only once initialized, the empty text says either that data is being
        // fetched or that none is available, depending on the network at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.ISINITILIZE) != null) {
                    if (UtilDialog.isNetworkConnected(getActivity())) {
                        tvEmptyView.setText(getString(R.string.txt_serve_data_fatching));
                    } else {
                        tvEmptyView.setText(getString(R.string.txt_no_data_available));
                    }
                }
            }
        }, 200);

        // Month changes in the calendar show up as text changes of its month label, so this
        // watcher drives month reloads.
        mCalendarView.mCurrentMonthLabel.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("rowan", "on text change call:");
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Shows the progress bar. getMonthWiseData hides it again through progresGone once
                // the markers are set.
                new progressBarShow().execute();
                Log.d("rowan", "after text change call:");
                Log.d("edit", String.valueOf(edit));

                // One Calendar is created per label change and shared by the nested runnables.
                // Only the last of them sets and reads it.
                final Calendar cal = Calendar.getInstance();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (edit == 0) {
                            final SimpleDateFormat format1 = new SimpleDateFormat("MM-yyyy", Locale.ENGLISH);

                            final DateFormat df = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
                            final String currentDate = editable.toString();
                            try {
                                // Cancels any month load still waiting on monthLoadHandler, so when
                                // several loads queue up only the last one posted runs.
                                monthLoadHandler.removeCallbacksAndMessages(null);
                                monthLoadHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The label must parse as an English full month name
                                            // and year, matching "MMMM yyyy". If parsing fails,
                                            // startDate keeps its value from the previous load, or
                                            // today on the first, the month the calendar opens on.
                                            startDate = df.parse(currentDate);

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        cal.setTime(startDate);
                                        // Months are zero-based in Calendar, so one is added and
                                        // one-digit months get a leading zero. For example March
                                        // is 2, becomes 3 and then "03", while October stays "10".
                                        int monthInt = cal.get(Calendar.MONTH) + 1;
                                        int year = cal.get(Calendar.YEAR);
                                        String month = "" + monthInt;

                                        if (monthInt < 10) {
                                            month = "0" + monthInt;
                                        }
                                        calendercollectionlist = new ArrayList<MilkCollection>();

                                        // Matches every row whose collection_date contains
                                        // year-month, for example "%yyyy-03%" for March.
                                        String monthwiseQry = "collection_date LIKE '%" + year + "-" + month
                                                + "%'";

                                        MilkCollectionDaoImpl milkCollectionDao = new MilkCollectionDaoImpl();
                                        // getMonthWiseData compares each row's date with that of
                                        // the run before it, so rows of one day must sit next to
                                        // each other in this list.
                                        calendercollectionlist = milkCollectionDao.fetchAll(MilkCollection.class, monthwiseQry,
                                                "collection_date");
                                        // An empty month list makes getMonthWiseData throw inside
                                        // its own catch, so the calendar keeps its earlier markers
                                        // and only progresGone runs.
                                        getMonthWiseData(calendercollectionlist);

                                        int lastdate = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                                        int firstdate = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
                                        Date date = cal.getTime();

                                        Log.d("TEST", "1234");


                                        // Only online is the server asked for the month. The range
                                        // runs from day 1 to the last day, unpadded: for a 31-day
                                        // month, yyyy-MM-1 to yyyy-MM-31.
                                        if (UtilDialog.isNetworkConnected(getActivity())) {
                                            SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
                                            Log.d("rowan", "api cal milk pouring");

                                            CallMilkPouringRequest(curFormater.format(cal.getTime()) + "-" + cal.getActualMinimum(Calendar.DAY_OF_MONTH), curFormater.format(cal.getTime()) + "-" + cal.getActualMaximum(Calendar.DAY_OF_MONTH));

                                        }
                                    }
                                }, 0);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Arms the gate, so the next label change only resets it.
                            edit++;
                        } else {
                            edit = 0;
                        }
                    }
                }, 0);

            }
        });
        // A tap on any calendar day opens a dialog for that day. The dialog starts on the Morning
        // shift, whatever the main screen shows.
        mCalendarView.setOnDayClickListener(new OnDayClickListener() {

            @Override
            public void onDayClick(EventDay eventDay) {
                status = "Morning";

                // Used both to show the tapped date and, in loadShiftData, to compare each row's
                // date with it as text, such as "05-Mar-yyyy".
                final DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

                LayoutInflater inflater = getActivity().getLayoutInflater();
                // Inflated with no parent, because it becomes the content of the dialog built
                // below.
                View alertLayout = inflater.inflate(R.layout.dialog_collection_data, null);

                Button btnMorning = (Button) alertLayout.findViewById(R.id.txvMorning);
                Button btnEvening = (Button) alertLayout.findViewById(R.id.txvEvening);

                final LinearLayout llCollection = (LinearLayout) alertLayout.findViewById(R.id.frag_main_ll_mornning_collection);
                LinearLayout infoDetails = (LinearLayout) alertLayout.findViewById(R.id.details);
                final TextView tvDialogEmptyView = (TextView) alertLayout.findViewById(R.id.frag_main_dialog_tv_empty_view);
                TextView tvDialogSelectedDate = (TextView) alertLayout.findViewById(R.id.frg_main_dialog_cal_tv_date);
                final TextView txtOk = (TextView) alertLayout.findViewById(R.id.txtOk);
                final ProgressBar progressbar = (ProgressBar) alertLayout.findViewById(R.id.progressbar);
                progressbar.setVisibility(View.GONE);
                tvDialogEmptyView.setVisibility(View.VISIBLE);
                llCollection.setVisibility(View.GONE);

                tvDialogSelectedDate.setText(dateFormat.format(eventDay.getCalendar().getTime()).toString());

                // Morning in the dialog restyles both buttons, drops the rows shown so far and
                // reloads the day.
                btnMorning.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        status = "Morning";

                        progressbar.setVisibility(View.VISIBLE);

                        btnMorning.setBackgroundResource(R.drawable.style_active_left_button);
                        btnEvening.setBackgroundResource(R.drawable.style_inactive_right_button);
                        btnMorning.setTextColor(Color.parseColor("#FFFFFF"));
                        btnEvening.setTextColor(Color.parseColor("#607D8B"));

                        LinearLayout llFragMainParent = (LinearLayout) alertLayout.findViewById(R.id.frag_main_dialog_tv_ll_parent);
                        // Clearing first is needed because loadCalendarData only appends rows;
                        // without it the other shift's rows would stay.
                        llFragMainParent.removeAllViews();
                        loadShiftData(dateFormat, eventDay, alertLayout, "Morning");
                        // No child view means no row of the tapped day had this shift, so the
                        // empty message replaces the hidden collection block.
                        if (llFragMainParent.getChildCount() == 0) {
                            tvDialogEmptyView.setVisibility(View.VISIBLE);
                            llCollection.setVisibility(View.GONE);
                            infoDetails.setVisibility(View.GONE);
                            tvDialogEmptyView.setText(getActivity().getString(R.string.txt_no_data_available));
                            progressbar.setVisibility(View.GONE);
                        }
                    }
                });

                // Mirrors the Morning handler for the Evening shift.
                btnEvening.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {


                        progressbar.setVisibility(View.VISIBLE);
                        status = "Evening";
                        btnEvening.setBackgroundResource(R.drawable.style_active_right_button);
                        btnMorning.setBackgroundResource(R.drawable.style_inactive_left_button);
                        btnEvening.setTextColor(Color.parseColor("#FFFFFF"));
                        btnMorning.setTextColor(Color.parseColor("#607D8B"));

                        LinearLayout llFragMainParent = (LinearLayout) alertLayout.findViewById(R.id.frag_main_dialog_tv_ll_parent);
                        llFragMainParent.removeAllViews();
                        loadShiftData(dateFormat, eventDay, alertLayout, "Evening");
                        if (llFragMainParent.getChildCount() == 0) {
                            tvDialogEmptyView.setVisibility(View.VISIBLE);
                            infoDetails.setVisibility(View.GONE);
                            llCollection.setVisibility(View.GONE);
                            tvDialogEmptyView.setText(getActivity().getString(R.string.txt_no_data_available));
                            progressbar.setVisibility(View.GONE);
                        }

                    }
                });

                // Fills the fresh dialog with the Morning rows before it is shown; nothing needs
                // clearing yet.
                loadShiftData(dateFormat, eventDay, alertLayout, "Morning");

                // A plain Dialog with its own style and no title holds the inflated layout, and Ok
                // only dismisses it.
                final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(alertLayout);
                txtOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The animation style goes into the window attributes before show, so it applies
                // when the dialog opens.
                dialog.getWindow().getAttributes().windowAnimations = R.style.animationStyle;
                dialog.show();

            }
        });

    }

    /**
     * Asks the server for collection data of a date range. The range is saved in the static fields
     * first, so the callbacks can read it. The start date gets a 06:00 time and the end date a
     * 16:00 time, for example "yyyy-MM-1 06:00:00.000000" to "yyyy-MM-30 16:00:00.000000".
     */
    private void CallMilkPouringRequest(String fromDate, final String endDate) {
        HttpPostRequestListTask httpPostRequestTask;
        final String URL;
        pourngFromDate = fromDate;
        pouringTodate = endDate;
        HashMap<String, Object> hashMap;
        hashMap = new HashMap<>();
        hashMap.put("fromDate", fromDate + " 06:00:00.000000");
        hashMap.put("toDate", endDate + " 16:00:00.000000");
        Log.d("milo", "request from date : " + fromDate + " requst to date :" + endDate);
        // The UNIONURL preference must hold a non-empty string. Its last character is dropped to
        // form the URL prefix, so a null value throws NullPointerException and an empty one
        // StringIndexOutOfBoundsException.
        URL = SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.UNIONURL);
        UrlBuilder.setUrlPrefix(URL.substring(0, URL.length() - 1));
        UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);
        httpPostRequestTask = new HttpPostRequestListTask(new TaskSuccessListener() {
            @Override
            public void setOnSucceeded() {
                // Success rereads the database through a posted runnable. It then sets the empty
                // text that stays in view when no row of the shift exists.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is shown once the user has left the screen.
                        if (!isAdded()) {
                            return;
                        }
                        loadServerData();
                        tvEmptyView.setText(getString(R.string.txt_no_data_available));

                    }
                });
            }

            @Override
            public void setError(String error) {
                // Switched to the UI thread because this callback changes views, while the
                // fragment still has its activity.
                if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tvEmptyView.setText(getString(R.string.txt_no_data_available));
                            progressBar.setVisibility(View.GONE);
                            MilkCollectionDaoImpl milkCollectionDao = new MilkCollectionDaoImpl();
                            // Pads each part of the stored range to two digits, for example
                            // yyyy-3-1 becomes yyyy-03-01. A value that does not split into three
                            // parts throws here, and the catch below only hides the progress bar.
                            String ar[] = pourngFromDate.split("-");
                            String ar1[] = pouringTodate.split("-");
                            StringBuilder strStarDate = new StringBuilder();
                            strStarDate.append(ar[0] + "-");
                            if (ar[1].toString().length() == 1)
                                strStarDate.append("0" + ar[1] + "-");
                            else
                                strStarDate.append(ar[1] + "-");
                            if (ar[2].toString().length() == 1)
                                strStarDate.append("0" + ar[2]);
                            else
                                strStarDate.append(ar[2]);

                            StringBuilder strToDate = new StringBuilder();
                            strToDate.append(ar1[0] + "-");
                            if (ar1[1].toString().length() == 1)
                                strToDate.append("0" + ar1[1] + "-");
                            else
                                strToDate.append(ar1[1] + "-");
                            if (ar1[2].toString().length() == 1)
                                strToDate.append("0" + ar1[2]);
                            else
                                strToDate.append(ar1[2]);

                            // The rows already in the database are shown even though the request
                            // failed.
                            loadServerData();
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, hashMap, getActivity());
        httpPostRequestTask.execute(ConstantUtil.API_COLLECTIONDATA);
    }

    /**
     * Reads today's rows and the rows of the month named by pourngFromDate, then posts
     * loadDashboardData to redraw both. It is called only from the request callbacks, after
     * pourngFromDate has been set.
     */
    private void loadServerData() {

        String currentdate = UtilDialog.getDateTimeFormeted();
        String strQty = "collection_date LIKE '%" + currentdate + "%'";
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
        Date newDate = null;
        String currentDate = pourngFromDate;
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM");
        try {
            // "yyyy-MM" parses from the start and ignores the rest. So yyyy-3-1 reads as March,
            // and formatting it gives "yyyy-03", the padded form the LIKE query needs. If parsing
            // fails, newDate stays null and the format call throws.
            newDate = spf.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String monthwiseDate = curFormater.format(newDate);
        String monthwiseQry = "collection_date LIKE '%" + monthwiseDate + "%'";

        MilkCollectionDaoImpl milkCollectionDao = new MilkCollectionDaoImpl();
        calendercollectionlist = new ArrayList<MilkCollection>();

        // Today's rows are matched by the date text from UtilDialog.getDateTimeFormeted, as the
        // initial load does.
        list = milkCollectionDao.fetchAll(MilkCollection.class, strQty);
        calendercollectionlist = milkCollectionDao.fetchAll(MilkCollection.class, monthwiseQry,
                "collection_date");
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadDashboardData(list, calendercollectionlist, "Morning");
            }
        });
    }

    /**
     * Initial load, posted to the main looper. It reads today's rows and the current month's rows,
     * then shows them after a further 2000 ms. If the month query throws, the month list stays
     * empty and no markers are drawn.
     */
    private void loadData() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                calendercollectionlist = new ArrayList<MilkCollection>();
                MilkCollectionDaoImpl milkCollectionDao = new MilkCollectionDaoImpl();
                String currentdate = UtilDialog.getDateTimeFormeted();
                String strQty = "collection_date LIKE '%" + currentdate + "%'";
                SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
                Date today = new Date();
                String monthwiseDate = curFormater.format(today);
                String monthwiseQry = "collection_date LIKE '%" + monthwiseDate + "%'";

                list = milkCollectionDao.fetchAll(MilkCollection.class, strQty);
                try {
                    calendercollectionlist = milkCollectionDao.fetchAll(MilkCollection.class, monthwiseQry);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("DatabaseData:", "" + list);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadDashboardData(list, calendercollectionlist, "Morning");
                    }
                }, 2000);
            }
        });
    }

    /**
     * Fills the dialog with the tapped day's rows for one shift. The month list already loaded is
     * filtered by date and shift, and each match is appended through loadCalendarData. The day
     * query only feeds a log line. One-digit months and days are padded, so September 5 gives "09"
     * and "05".
     */
    private void loadShiftData(DateFormat dateFormat, EventDay eventDay, View alertLayout, String status) {

        LinearLayout llCollection = (LinearLayout) alertLayout.findViewById(R.id.frag_main_ll_mornning_collection);
        LinearLayout layout = (LinearLayout) alertLayout.findViewById(R.id.details);
        TextView tvDialogEmptyView = (TextView) alertLayout.findViewById(R.id.frag_main_dialog_tv_empty_view);
        ProgressBar progressbar = (ProgressBar) alertLayout.findViewById(R.id.progressbar);
        String monthInt = String.valueOf(eventDay.getCalendar().get(Calendar.MONTH) + 1);
        int year = eventDay.getCalendar().get(Calendar.YEAR);
        String day = String.valueOf(eventDay.getCalendar().get(Calendar.DAY_OF_MONTH));
        if (monthInt.length() == 1) {
            monthInt = "0" + monthInt;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }

        String monthwiseQry = "collection_date LIKE '%" + year + "-" + monthInt + "-" + day + "%'";
        Log.d("rowan", "month wise qry :" + monthwiseQry);
        MilkCollectionDaoImpl milkCollectionDao = new MilkCollectionDaoImpl();
        List<MilkCollection> dayCollectionList = milkCollectionDao.fetchAll(MilkCollection.class, monthwiseQry,
                "collection_date");
        Log.d("rowan", "month wise size :" + dayCollectionList.size());

        // Fresh lists on every call, so switching shift starts from empty lists.
        morningList = new ArrayList<MilkCollection>();
        eveningList = new ArrayList<MilkCollection>();
        progressbar.setVisibility(View.VISIBLE);
        try {
            // the loaded month list is filtered down to the selected day
            for (int i = 0; i < calendercollectionlist.size(); i++) {
                try {
                    String strArrayDate = null;
                    try {
                        // Only the "yyyy-MM-dd" start of collection_date is parsed, and trailing
                        // text such as a time is ignored. If parsing fails, strArrayDate stays
                        // null and the contains check throws, so the outer catch skips that row.
                        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                        Date collectionDate = ft.parse(calendercollectionlist.get(i).getCollectionDate().toString());
                        strArrayDate = dateFormat.format(collectionDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("errro", e.toString());
                    }


                    if (strArrayDate.contains(dateFormat.format(eventDay.getCalendar().getTime()).toString())) {
                        try {
                            // The status test ignores case, but the shift code must equal
                            // "Morning" or "Evening" exactly.
                            if (status.equalsIgnoreCase("Morning") && calendercollectionlist.get(i).getShiftCode().equals("Morning")) {
                                morningList.add(calendercollectionlist.get(i));
                                // Each match appends one row view. loadCalendarData fills that
                                // view from every matching entry in turn, so it ends up showing
                                // the entry just added. With two morning rows, two views result,
                                // showing row one and row two.
                                loadCalendarData(calendercollectionlist, morningList, alertLayout, status);
                                llCollection.setVisibility(View.VISIBLE);
                                progressbar.setVisibility(View.GONE);
                                tvDialogEmptyView.setVisibility(View.GONE);
                            } else if (calendercollectionlist.get(i).getShiftCode().equals("Evening")) {
                                if (status.equalsIgnoreCase("Evening")) {
                                    eveningList.add(calendercollectionlist.get(i));
                                    loadCalendarData(calendercollectionlist, eveningList, alertLayout, status);
                                    llCollection.setVisibility(View.VISIBLE);
                                    progressbar.setVisibility(View.GONE);
                                    tvDialogEmptyView.setVisibility(View.GONE);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The progress bar is hidden after 200 ms whether or not any row matched.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressbar.setVisibility(View.GONE);
                }
            }, 200);


        } catch (Exception e) {

        }

    }

    /**
     * Appends one row view to the dialog and fills it from each entry of morningeveningdata whose
     * shift matches status, ignoring case. The last such entry is the one left in the view.
     */
    private void loadCalendarData(List<MilkCollection> list, List<MilkCollection> morningeveningdata, View alertLayout, String status) {
        LinearLayout llFragMainParent = (LinearLayout) alertLayout.findViewById(R.id.frag_main_dialog_tv_ll_parent);
        LinearLayout llCollection = (LinearLayout) alertLayout.findViewById(R.id.frag_main_ll_mornning_collection);
        TextView tvDialogEmptyView = (TextView) alertLayout.findViewById(R.id.frag_main_dialog_tv_empty_view);
        LinearLayout infoDetails = (LinearLayout) alertLayout.findViewById(R.id.details);
        LayoutInflater inflaterDialog = (LayoutInflater) (getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View view = inflaterDialog.inflate(R.layout.dashbord_calender_collection_list, null);

        llFragMainParent.addView(view);
        TextView tvtype, tvFate, tvSnf, tvClr, tvqty, tvRate, tvAmount;

        tvtype = (TextView) view.findViewById(R.id.dashbord_calender_collection_type);
        tvFate = (TextView) view.findViewById(R.id.dashbord_calender_collection_fat);
        tvSnf = (TextView) view.findViewById(R.id.dashbord_calender_collection_snf);

        tvClr = (TextView) view.findViewById(R.id.dashbord_calender_collection_clr);
        tvqty = (TextView) view.findViewById(R.id.dashbord_calender_collection_qty);
        tvRate = (TextView) view.findViewById(R.id.dashbord_calender_collection_rate);
        tvAmount = (TextView) view.findViewById(R.id.dashbord_calender_collection_amount);

        // Only when both lists exist are the empty text hidden and the details shown.
        if (list != null && morningeveningdata != null) {
            tvDialogEmptyView.setVisibility(View.GONE);
            infoDetails.setVisibility(View.VISIBLE);
            llCollection.setVisibility(View.VISIBLE);

            for (int j = 0; j < morningeveningdata.size(); j++) {
                if ((morningeveningdata.get(j).getShiftCode() + "").equalsIgnoreCase(status)) {
                    // The type column shows the first letter of the animal type name. An empty
                    // name throws, and the caller's catch then skips the row.
                    tvtype.setText(morningeveningdata.get(j).getAnimalTypeName().substring(0, 1));
                    tvRate.setText(morningeveningdata.get(j).getRate() + "");
                    tvAmount.setText(morningeveningdata.get(j).getAmount() + "");
                    tvFate.setText(morningeveningdata.get(j).getFat() + "");
                    tvSnf.setText(morningeveningdata.get(j).getSnf() + "");
                    tvClr.setText(morningeveningdata.get(j).getClr() + "");
                    tvqty.setText(morningeveningdata.get(j).getQuantity() + "");
                    // Quality values show red when the quality flag reads "false", ignoring case,
                    // and green otherwise; the quantity flag colours the quantity alone in the
                    // same way.
                    if (morningeveningdata.get(j).getIsQualityAuto().equalsIgnoreCase("false")) {
                        tvFate.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                        tvSnf.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                        tvClr.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));

                    } else {
                        tvFate.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                        tvSnf.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                        tvClr.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                    }
                    if (morningeveningdata.get(j).getIsQuantityAuto().equalsIgnoreCase("false")) {
                        tvqty.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));

                    } else {
                        tvqty.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                    }
                }
            }
        }
    }

    /**
     * Redraws the main screen's rows: it clears them, then adds one view for each row of list, the
     * whole day, whose shift matches status. Each call therefore rebuilds all matching rows once.
     */
    private void loadTodayData(List<MilkCollection> list, List<MilkCollection> morningeveningdata, String status) {
        llFragMainParent.removeAllViews();
        // A non-null list hides the empty text even when no row matches. onClick restores it when
        // no child view was added.
        if (list != null) {
            tvEmptyView.setVisibility(View.GONE);
            llMornnigCollection.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                if ((list.get(i).getShiftCode() + "").equalsIgnoreCase(status)) {
                    LayoutInflater inflaterDialog = (LayoutInflater) (getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                    View view = inflaterDialog.inflate(R.layout.dashbord_calender_collection_list, null);
                    TextView tvtype, tvFate, tvSnf, tvClr, tvqty, tvRate, tvAmount;

                    tvtype = (TextView) view.findViewById(R.id.dashbord_calender_collection_type);
                    tvFate = (TextView) view.findViewById(R.id.dashbord_calender_collection_fat);
                    tvSnf = (TextView) view.findViewById(R.id.dashbord_calender_collection_snf);

                    tvClr = (TextView) view.findViewById(R.id.dashbord_calender_collection_clr);
                    tvqty = (TextView) view.findViewById(R.id.dashbord_calender_collection_qty);
                    tvRate = (TextView) view.findViewById(R.id.dashbord_calender_collection_rate);
                    tvAmount = (TextView) view.findViewById(R.id.dashbord_calender_collection_amount);

                    llFragMainParent.addView(view);

                    tvtype.setText(list.get(i).getAnimalTypeName().substring(0, 1));
                    Log.e("type_animal", list.get(i).getAnimalTypeName().substring(0, 1));
                    tvRate.setText(list.get(i).getRate() + "");
                    tvAmount.setText(list.get(i).getAmount() + "");
                    tvFate.setText(list.get(i).getFat() + "");
                    tvSnf.setText(list.get(i).getSnf() + "");
                    tvClr.setText(list.get(i).getClr() + "");
                    tvqty.setText(list.get(i).getQuantity() + "");
                    if (list.get(i).getIsQualityAuto().equalsIgnoreCase("false")) {
                        tvFate.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                        tvSnf.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                        tvClr.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                    } else {
                        tvFate.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                        tvSnf.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                        tvClr.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                    }
                    if (list.get(i).getIsQuantityAuto().equalsIgnoreCase("false")) {
                        tvqty.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));

                    } else {
                        tvqty.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                    }

                }
            }
        }
    }

    /**
     * Draws today's rows for the given shift, then the month markers. A row counts only when its
     * collection_date contains today's formatted date. Each match clears the rows and redraws them
     * all through loadTodayData, so the end state lists every match once. A null list throws
     * NullPointerException to the caller.
     */
    private void loadDashboardData(List<MilkCollection> list, List<MilkCollection> calendercollectionlist, String status) {
        for (int i = 0; i < list.size(); i++) {
            String currentdate;
            try {
                currentdate = UtilDialog.getDateTimeFormeted();
                if (list.get(i).getCollectionDate().toString().contains(UtilDialog.getDateTimeFormeted())) {
                    if (status.equalsIgnoreCase("Morning") && list.get(i).getShiftCode().equals("Morning")) {
                        llFragMainParent.removeAllViews();
                        morningList.add(list.get(i));
                        loadTodayData(list, morningList, status);
                        llMornnigCollection.setVisibility(View.VISIBLE);
                        tvEmptyView.setVisibility(View.GONE);


                    } else if (list.get(i).getShiftCode().equals("Evening") && status.equalsIgnoreCase("Evening")) {
                        llFragMainParent.removeAllViews();
                        eveningList.add(list.get(i));
                        //today Data call
                        loadTodayData(list, eveningList, status);
                        llMornnigCollection.setVisibility(View.VISIBLE);
                        tvEmptyView.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The markers are rebuilt only for a non-empty month list, because getMonthWiseData reads
        // its first row before its loop.
        if (calendercollectionlist.size() > 0) {
            //calender Data call
            getMonthWiseData(calendercollectionlist);
        }

    }

    /**
     * Each time the screen comes back, it registers for connectivity changes with the application
     * object, sets the shared toolbar title and applies the language again.
     */
    @Override
    public void onResume() {
        super.onResume();
        NDDBMEMBER.getInstance().setConnectivityListener(this);
        MainActivity.toolbar.setTitle(getString(R.string.txt_home));
        setLocale();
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


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Turns the month's rows into green or red day markers on the calendar. The work is posted to
     * the main looper. A marker is green only when the rows behind it have both isQualityAuto and
     * isQuantityAuto equal to "true", ignoring case. Any exception, including the one from an
     * empty list, skips setEvents, but progresGone still runs.
     */
    private void getMonthWiseData(final List<MilkCollection> calendercollectionlist) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                List<EventDay> mEventDays = new ArrayList<>();
                try {
                    // a day is marked green only while its entries were all captured automatically
                    boolean isGreen = true;
                    // Set when a row at an index above 0 shares pre's date, or when a date change
                    // opens a new run. It tells the branches below to mark pre with the colour
                    // built up in isGreen, instead of using one row's own flags.
                    boolean pos0value = false;

                    // The first ten characters of collection_date must be the yyyy-MM-dd part; a
                    // shorter string throws.
                    Date pre = MyDateUtil.parseDateFromString(calendercollectionlist.get(0).getCollectionDate().toString().substring(0, 10));

                    for (int j = 0; j < calendercollectionlist.size(); j++) {

                        // pos is the index of the previous row, or 0 for the first row. For
                        // example, j = 3 gives pos = 2, and j = 0 gives pos = 0.
                        int pos = j;
                        if (pos != 0) {
                            pos = pos - 1;
                        }

                        Calendar c = Calendar.getInstance();
                        // Here pre moves to the date of the row at pos, the same date; a date
                        // change below moves it on to the new row's date.
                        if (MyDateUtil.parseDateFromString(calendercollectionlist.get(j).getCollectionDate().toString().substring(0, 10)).compareTo(pre) == 0) {
                            if (j == 0) {
                                pos0value = false;
                            } else {
                                pos0value = true;
                            }
                            pre = MyDateUtil.parseDateFromString(calendercollectionlist.get(pos).getCollectionDate().toString().substring(0, 10));

                            if (isGreen) {
                                try {
                                    if (isGreen && calendercollectionlist.get(j).getIsQualityAuto().equalsIgnoreCase("true") && calendercollectionlist.get(j).getIsQuantityAuto().equalsIgnoreCase("true")) {
                                        isGreen = true;
                                    } else {
                                        isGreen = false;
                                    }
                                } catch (Exception e) {
                                    // A missing flag throws here. The run then no longer counts as
                                    // open, so no run-coloured marker follows for it.
                                    pos0value = false;
                                }
                            }


                            // This branch runs only when the month list holds 1 to 10 rows. Then a
                            // marker is added for every row whose date equals pre, and isGreen and
                            // pos0value are reset after each one. For longer lists, rows with the
                            // same date only build up isGreen and pos0value, and a marker is added
                            // when a row with a different date is reached, or after the last row.
                            if (((calendercollectionlist.size() == 1 || calendercollectionlist.size() == 2 || calendercollectionlist.size() == 3 || calendercollectionlist.size() == 4 || calendercollectionlist.size() == 5 || calendercollectionlist.size() == 6 || calendercollectionlist.size() == 7 || calendercollectionlist.size() == 8 || calendercollectionlist.size() == 9 || calendercollectionlist.size() == 10))) {

                                if (pos0value) {
                                    c.setTime(pre);
                                    EventDay eventDay;
                                    if (isGreen) {
                                        eventDay = new EventDay(c, R.drawable.ic_green_small_opt);
                                    } else {
                                        eventDay = new EventDay(c, R.drawable.ic_red_small_opt);
                                    }
                                    mEventDays.add(eventDay);

                                } else {

                                    // For the last row, the previous row and the last row are each
                                    // marked by their own flags. With a one-row list, j - 1 is -1:
                                    // the get throws, the inner catch skips that marker, and only
                                    // row 0 is marked.
                                    if ((calendercollectionlist.size() - 1) == j) {
                                        try {

                                            c.setTime(MyDateUtil.parseDateFromString(calendercollectionlist.get(j - 1).getCollectionDate().toString().substring(0, 10)));
                                            EventDay eventDay;

                                            if (calendercollectionlist.get(j - 1).getIsQualityAuto().equalsIgnoreCase("true")) {
                                                if (calendercollectionlist.get(j - 1).getIsQuantityAuto().equalsIgnoreCase("true")) {
                                                    eventDay = new EventDay(c, R.drawable.ic_green_small_opt);
                                                } else {
                                                    eventDay = new EventDay(c, R.drawable.ic_red_small_opt);
                                                }
                                            } else {
                                                eventDay = new EventDay(c, R.drawable.ic_red_small_opt);
                                            }

                                            try {
                                                mEventDays.add(eventDay);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Calendar c1 = Calendar.getInstance();
                                        c1.setTime(MyDateUtil.parseDateFromString(calendercollectionlist.get(j).getCollectionDate().toString().substring(0, 10)));
                                        EventDay eventDay1;
                                        if (calendercollectionlist.get(j).getIsQualityAuto().equalsIgnoreCase("true")) {
                                            if (calendercollectionlist.get(j).getIsQuantityAuto().equalsIgnoreCase("true")) {
                                                eventDay1 = new EventDay(c1, R.drawable.ic_green_small_opt);
                                            } else {
                                                eventDay1 = new EventDay(c1, R.drawable.ic_red_small_opt);
                                            }
                                        } else {
                                            eventDay1 = new EventDay(c1, R.drawable.ic_red_small_opt);
                                        }
                                        mEventDays.add(eventDay1);

                                    } else {

                                        // Otherwise the previous row, or row 0 itself when j is 0,
                                        // is marked by its own two flags.
                                        c.setTime(MyDateUtil.parseDateFromString(calendercollectionlist.get(pos).getCollectionDate().toString().substring(0, 10)));
                                        EventDay eventDay;
                                        if (calendercollectionlist.get(pos).getIsQualityAuto().equalsIgnoreCase("true")) {
                                            if (calendercollectionlist.get(pos).getIsQuantityAuto().equalsIgnoreCase("true")) {
                                                eventDay = new EventDay(c, R.drawable.ic_green_small_opt);
                                            } else {
                                                eventDay = new EventDay(c, R.drawable.ic_red_small_opt);
                                            }
                                        } else {
                                            eventDay = new EventDay(c, R.drawable.ic_red_small_opt);
                                        }
                                        mEventDays.add(eventDay);
                                    }

                                }
                                isGreen = true;
                                pos0value = false;
                            }
                        } else {
                            // A date change closes a run. If a run is open on pre, pre is marked
                            // with the run's built-up colour.
                            if (pos0value) {
                                c.setTime(pre);
                                EventDay eventDay;
                                if (isGreen) {
                                    eventDay = new EventDay(c, R.drawable.ic_green_small_opt);
                                } else {
                                    eventDay = new EventDay(c, R.drawable.ic_red_small_opt);
                                }
                                mEventDays.add(eventDay);

                            } else {
                                // j is at least 1 here, since row 0 always has pre's date. For the
                                // last row, the previous row and the last row are marked one by
                                // one. For an earlier row, only the previous row is marked.
                                if ((calendercollectionlist.size() - 1) == j) {
                                    try {
                                        c.setTime(MyDateUtil.parseDateFromString(calendercollectionlist.get(j - 1).getCollectionDate().toString().substring(0, 10)));
                                        EventDay eventDay;
                                        if (calendercollectionlist.get(j - 1).getIsQualityAuto().equalsIgnoreCase("true")) {
                                            if (calendercollectionlist.get(j - 1).getIsQuantityAuto().equalsIgnoreCase("true")) {
                                                eventDay = new EventDay(c, R.drawable.ic_green_small_opt);
                                            } else {
                                                eventDay = new EventDay(c, R.drawable.ic_red_small_opt);
                                            }
                                        } else {
                                            eventDay = new EventDay(c, R.drawable.ic_red_small_opt);
                                        }
                                        try {
                                            mEventDays.add(eventDay);
                                        } catch (Exception e) {
                                        }
                                    } catch (Exception e) {
                                    }
                                    Calendar c1 = Calendar.getInstance();
                                    c1.setTime(MyDateUtil.parseDateFromString(calendercollectionlist.get(j).getCollectionDate().toString().substring(0, 10)));
                                    EventDay eventDay1;
                                    if (calendercollectionlist.get(j).getIsQualityAuto().equalsIgnoreCase("true")) {
                                        if (calendercollectionlist.get(j).getIsQuantityAuto().equalsIgnoreCase("true")) {
                                            eventDay1 = new EventDay(c1, R.drawable.ic_green_small_opt);
                                        } else {
                                            eventDay1 = new EventDay(c1, R.drawable.ic_red_small_opt);
                                        }
                                    } else {
                                        eventDay1 = new EventDay(c1, R.drawable.ic_red_small_opt);
                                    }
                                    mEventDays.add(eventDay1);
                                } else {
                                    c.setTime(MyDateUtil.parseDateFromString(calendercollectionlist.get(pos).getCollectionDate().toString().substring(0, 10)));
                                    EventDay eventDay;
                                    if (calendercollectionlist.get(pos).getIsQualityAuto().equalsIgnoreCase("true")) {
                                        if (calendercollectionlist.get(pos).getIsQuantityAuto().equalsIgnoreCase("true")) {
                                            eventDay = new EventDay(c, R.drawable.ic_green_small_opt);
                                        } else {
                                            eventDay = new EventDay(c, R.drawable.ic_red_small_opt);
                                        }
                                    } else {
                                        eventDay = new EventDay(c, R.drawable.ic_red_small_opt);
                                    }
                                    mEventDays.add(eventDay);
                                }

                            }
                            // This row opens the next run: pre moves to its date, and isGreen
                            // starts from its flags.
                            pre = MyDateUtil.parseDateFromString(calendercollectionlist.get(j).getCollectionDate().toString().substring(0, 10));
                            isGreen = calendercollectionlist.get(j).getIsQualityAuto().equalsIgnoreCase("true") && calendercollectionlist.get(j).getIsQuantityAuto().equalsIgnoreCase("true");
                            pos0value = true;
                        }

                    }
                    // The last run has no date change after it, so its day is marked here.
                    if (pos0value) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(pre);
                        mEventDays.add(new EventDay(c, isGreen ? R.drawable.ic_green_small_opt : R.drawable.ic_red_small_opt));
                    }

                    // The calendar receives the whole list of markers built in this pass.
                    mCalendarView.setEvents(mEventDays);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("rowan", "e printe trance ;" + e.toString());
                }
                // Placed after the try, so a failed pass still restores touch input and the list's
                // alpha.
                progresGone();
            }
        });
    }

    /**
     * Only online: it shows the progress bar, blocks touches on the window and dims the list until
     * progresGone. Then it posts mobileNo and VersionNo to the initialization API. While
     * ISINITILIZE stays unset, init calls this again on a later visit.
     */
    private void callIntilizeAPi() {
        HttpPostRequestTask httpPostRequestTask;
        final String URL;

        if (UtilDialog.isNetworkConnected(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            rvMain.setAlpha(0.5f);
            URL = SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.UNIONURL);

            HashMap<String, Object> hashmap = new HashMap<>();
            hashmap.put("mobileNo", SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.USERMOBILE));
            hashmap.put("VersionNo", ConstantUtil.versionNo);

            UrlBuilder.setUrlPrefix(URL.substring(0, URL.length() - 1));
            UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);
            httpPostRequestTask = new HttpPostRequestTask(new TaskSuccessListener() {
                @Override
                public void setOnSucceeded() {
                    // The screen is released before the follow-up work, which runs in posted
                    // runnables.
                    progresGone();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {

                            Calendar c1 = Calendar.getInstance();
                            int lastdate = c1.getActualMaximum(Calendar.DAY_OF_MONTH);
                            int firstdate = c1.getActualMinimum(Calendar.DAY_OF_MONTH);
                            Date date = c1.getTime();
                            final SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);

                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Asks for the whole current month, using the same range form
                                    // as the month label path, for example yyyy-MM-1 to
                                    // yyyy-MM-31.
                                    CallMilkPouringRequest(curFormater.format(c1.getTime()) + "-" + c1.getActualMinimum(Calendar.DAY_OF_MONTH), curFormater.format(c1.getTime()) + "-" + c1.getActualMaximum(Calendar.DAY_OF_MONTH));
                                }
                            });


                            try {
                                // The header values are written only when LOCALEALNG is set. "0"
                                // picks MEMBER_NAME for the user name, and any other value picks
                                // MEMBER_LOCAL.
                                if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG) != null) {
                                    if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG).equalsIgnoreCase("0")) {
                                        MainActivity.tvUserName.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_NAME));
                                        MainActivity.tvUserName.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                    } else {
                                        MainActivity.tvUserName.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_LOCAL));
                                        MainActivity.tvUserName.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                    }
                                    MainActivity.shareValue.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.SHARE_VALUE));
                                    MainActivity.remainingCredit.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.REMAINING_CREDIT));
                                    MainActivity.remainingPouringValue.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.REMAINING_POURING_VALUE));

                                    MainActivity.CoponBal.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.COUPON_VALUE));
                                }

                                // A stored image longer than 10 characters is taken as Base64. If
                                // decoding throws, decodedString stays null and the default
                                // profile drawable is shown. Bytes that are not an image make
                                // decodeByteArray return null.
                                if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_IMAGE) != null && SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_IMAGE).length() > 10) {
                                    byte[] decodedString = null;
                                    try {
                                        decodedString = Base64.decode(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_IMAGE), Base64.DEFAULT);
                                        if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG) != null) {
                                            if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG).equalsIgnoreCase("0")) {
                                                MainActivity.tvUserName.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_NAME));
                                                MainActivity.tvUserName.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                            } else {
                                                MainActivity.tvUserName.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_LOCAL));
                                                MainActivity.tvUserName.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    if (decodedString == null) {
                                        MainActivity.ivProfilepIc.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_profile));
                                    } else {
                                        Bitmap decodeByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                        MainActivity.ivProfilepIc.setImageBitmap(decodeByte);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }

                @Override
                public void setError(String error) {
                    // A failed initialization releases the screen and shows a server error dialog.
                    // ISINITILIZE is not written here.
                    progresGone();
                    UtilDialog.showMessageDialog(getString(R.string.txt_something_went_wrong), getString(R.string.txt_server_error), getActivity());
                }
            }, hashmap, getActivity());
            httpPostRequestTask.execute(ConstantUtil.API_INITILIZATION);

        }
    }

    /**
     * Writes the saved language from UtilDialog into the Configuration of this fragment's
     * Resources. Both onCreateView and onResume call it.
     */
    private void setLocale() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(UtilDialog.getLangaugeCode(getActivity()));
        getActivity().getApplicationContext().createConfigurationContext(configuration);
    }

    /**
     * Restyles the main screen's shift buttons. Any value other than "Morning", ignoring case,
     * marks Evening as active.
     */
    private void setMorningevening(String status1) {
        if (status1.equalsIgnoreCase("Morning")) {
            txvMorning.setBackgroundResource(R.drawable.style_active_left_button);
            txvEvening.setBackgroundResource(R.drawable.style_inactive_right_button);
            txvMorning.setTextColor(Color.parseColor("#FFFFFF"));
            txvEvening.setTextColor(Color.parseColor("#607D8B"));

        } else {
            txvEvening.setBackgroundResource(R.drawable.style_active_right_button);
            txvMorning.setBackgroundResource(R.drawable.style_inactive_left_button);
            txvEvening.setTextColor(Color.parseColor("#FFFFFF"));
            txvMorning.setTextColor(Color.parseColor("#607D8B"));
        }
    }

    /**
     * Touch input and the list's alpha come back at once, while the progress bar stays visible for
     * 2000 ms more.
     */
    private void progresGone() {
        // The user may have left the screen before a posted load got here.
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        rvMain.setAlpha(1f);
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both shift buttons follow the same steps. They set status and restyle the buttons, clear the
     * rows, read today's rows and redraw them, which also rebuilds the markers through
     * loadDashboardData. If no row view was added, the empty text comes back.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txvMorning:
                status = "Morning";
                setMorningevening(status);
                Calendar c1 = Calendar.getInstance();
                int lastdate1 = c1.getActualMaximum(Calendar.DAY_OF_MONTH);
                int firstdate1 = c1.getActualMinimum(Calendar.DAY_OF_MONTH);

                Date date1 = c1.getTime();
                final SimpleDateFormat curFormater1 = new SimpleDateFormat("yyyy/MM", Locale.ENGLISH);

                llFragMainParent.removeAllViews();
                Date myDate = new Date();
                // Today's date uses the device's default locale here, while the month queries use
                // Locale.ENGLISH.
                String stringData = new SimpleDateFormat("yyyy-MM-dd").format(myDate);
                MilkCollectionDaoImpl milkCollectionDao = new MilkCollectionDaoImpl();
                String qry = "collection_date LIKE '%" + stringData + "%'";
                List<MilkCollection> todayDayta = milkCollectionDao.fetchAll(MilkCollection.class, qry, null);
                loadDashboardData(todayDayta, calendercollectionlist, "Morning");
                if (llFragMainParent.getChildCount() == 0) {
                    tvEmptyView.setText(getString(R.string.txt_no_data_available));
                    tvEmptyView.setVisibility(View.VISIBLE);
                    llMornnigCollection.setVisibility(View.GONE);
                }
                break;

            case R.id.txvEvening:
                status = "Evening";
                setMorningevening(status);

                Calendar c11 = Calendar.getInstance();
                int lastdate11 = c11.getActualMaximum(Calendar.DAY_OF_MONTH);
                int firstdate11 = c11.getActualMinimum(Calendar.DAY_OF_MONTH);

                Date date11 = c11.getTime();
                llFragMainParent.removeAllViews();
                Date myDate1 = new Date();
                String stringData1 = new SimpleDateFormat("yyyy-MM-dd").format(myDate1);
                MilkCollectionDaoImpl milkCollectionDao1 = new MilkCollectionDaoImpl();
                String qry1 = "collection_date LIKE '%" + stringData1 + "%'";
                List<MilkCollection> todayDayta1 = milkCollectionDao1.fetchAll(MilkCollection.class, qry1, null);
                loadDashboardData(todayDayta1, calendercollectionlist, "Evening");
                if (llFragMainParent.getChildCount() == 0) {
                    tvEmptyView.setText(getString(R.string.txt_no_data_available));
                    tvEmptyView.setVisibility(View.VISIBLE);
                    llMornnigCollection.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the current connection state in a snackbar over the activity's content view. init
     * calls it only when offline.
     */
    @SuppressLint("NewApi")
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        SnackBar.setSnackBar(getActivity(), getActivity().findViewById(android.R.id.content), isConnected);
    }

    /**
     * Called on each connectivity change while this fragment is the registered listener, and shows
     * the new state in a snackbar.
     */
    @SuppressLint("NewApi")
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        SnackBar.setSnackBar(getActivity(), getActivity().findViewById(android.R.id.content), isConnected);
    }

    /**
     * Only shows the progress bar, from onPreExecute on the UI thread; the background step does
     * nothing. Since an AsyncTask runs only once, each month label change makes a new instance.
     */
    private class progressBarShow extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }
}
