/*
 * Shows the member's billing cycles from the local store in a list sorted newest first, with the
 * sum of their net payable amounts shown above it. On creation every stored cycle is loaded. When
 * the user enters a positive count with Enter or the submit image, the screen asks the server for
 * that many cycles if a network is available and then redraws from the local store; offline, it
 * only trims the local list to that count. Pull-to-refresh reapplies the same trimmed view. The
 * count text in tvCode is shared state that the loaders and the request all read, and the screen
 * listens for connectivity changes only between onResume and onPause.
 */
package coop.amcs.member.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import coop.amcs.member.MainActivity;
import coop.amcs.member.NDDBMEMBER;
import coop.amcs.member.R;
import coop.amcs.member.adapter.BillingProcessAdapter;
import coop.amcs.member.dao.billing.BillingProcessDaoImpl;
import coop.amcs.member.listner.FragmentoActivityState;
import coop.amcs.member.model.billing.Billing;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BillingProcessFragment extends Fragment implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
    ArrayList<HashMap<String, String>> arrayList;
    TextView tvEmptyView, tvTiile, tvTotalPayble, moredetail, moredetail1;
    EditText tvCode;
    ImageView ivSubmit, ivBack;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    View rootView;
    int keycode = 0;
    LinearLayout rvMAin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ((FragmentoActivityState) getActivity()).SetNavState(R.id.nav_milk_payment);
        rootView = inflater.inflate(R.layout.fragment_billing_process, container, false);
        // findid must run before init, because init and the listeners use the views it looks up.
        // Any exception from either call is swallowed, so the inflated layout is still returned
        // even if wiring stopped partway.
        try {
            findid(rootView);
            init();
        } catch (Exception d) {

        }
        return rootView;
    }

    private void init() {
        hideSoftKeyboard();
        // loadLocalData only posts its work, so the list is filled after this method and
        // onCreateView have returned.
        loadLocalData();
        // The spinner is hidden at once; the posted load hides it again through progresGone when
        // it finishes.
        progressBar.setVisibility(View.GONE);
        tvCode.setOnClickListener(this);
        ivSubmit.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLocalDataSelected();
            }
        });

        // Every touch empties the field so a new count can be typed. Returning false lets the
        // EditText still take focus and open the keyboard.
        tvCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tvCode.setCursorVisible(true);
                tvCode.setText("");
                return false;
            }
        });

        // Only Enter on ACTION_DOWN is consumed. The matching ACTION_UP and all other keys return
        // false so the EditText handles them normally.
        tvCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            try {
                                // Empty text, letters or a number too large for an int throw
                                // NumberFormatException and reach the catch, which shows the same
                                // toast as zero or a negative value. For example, "0" takes the
                                // else branch and "abc" takes the catch.
                                if (Integer.parseInt(tvCode.getText().toString()) > 0) {
                                    // Online, callApi fetches the data and then redraws from the
                                    // local store; offline, the stored cycles are trimmed to the
                                    // entered count without any request.
                                    if (UtilDialog.isNetworkConnected(getActivity())) {
                                        callApi();
                                    } else {
                                        loadLocalDataSelected();
                                    }

                                    hideSoftKeyboard();
                                } else {
                                    hideSoftKeyboard();
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.txt_enter_code), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception d) {
                                hideSoftKeyboard();
                                Toast.makeText(getActivity(), getActivity().getString(R.string.txt_enter_code), Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;

            }
        });
    }

    private void loadLocalDataSelected() {
        // The Handler is bound to the calling thread's looper, so the load runs as a later message
        // on that thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                BillingProcessDaoImpl billingProcessDao = new BillingProcessDaoImpl();

                final List<Billing> arrayBilling = billingProcessDao.fetchAll();


                Collections.sort(arrayBilling, new Comparator<Billing>() {
                    // Newest first
                    public int compare(Billing obj1, Billing obj2) {
                        Date d1 = null;
                        Date d2 = null;
                        String dtStart = obj1.getFromDate();
                        String dtStart1 = obj2.getFromDate();
                        // fromDate strings are parsed as day-month-year separated by hyphens; a
                        // new formatter is built for every comparison.
                        SimpleDateFormat sdformat = new SimpleDateFormat("dd-MM-yyyy");
                        try {
                            d1 = sdformat.parse(dtStart);
                            d2 = sdformat.parse(dtStart1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Comparing d2 to d1 reverses the natural order, so the later fromDate
                        // sorts first.
                        return d2.compareTo(d1);
                    }
                });

                ArrayList<Billing> aryBill;
                try {
                    aryBill = new ArrayList<>();
                    // Takes the first N sorted cycles, where N is read from tvCode. If the text is
                    // not an integer, or N is larger than the list, the exception falls back to
                    // the whole list. For example, with 5 stored cycles, "3" keeps 3 and "8" fails
                    // on get(5), so all 5 are kept. A zero or negative N keeps none, which shows
                    // the empty view.
                    for (int i = 0; i < Integer.parseInt(tvCode.getText().toString()); i++) {
                        aryBill.add(arrayBilling.get(i));
                    }
                } catch (Exception d) {
                    aryBill = new ArrayList<>(arrayBilling);
                }

                // Only the trimmed list is summed, so the total matches the rows shown, not every
                // stored cycle.
                if (aryBill.size() > 0) {
                    Double totalAmount = 0.0;
                    for (Billing billing : aryBill
                            ) {
                        totalAmount = totalAmount + billing.getNetPayable();
                    }
                    // The pattern "##0.0" keeps one decimal and no grouping, so a total of 1234.56
                    // is shown as " : " + rupee + " 1234.6".
                    NumberFormat myformatter = new DecimalFormat("##0.0");
                    String result = myformatter.format(totalAmount);
                    tvTotalPayble.setText(" : " + getString(R.string.txt_rupee) + " " + result);
                    // Each load builds a new layout manager and adapter, which replace whatever
                    // the list showed before.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    BillingProcessAdapter billingProcessAdapter = new BillingProcessAdapter(aryBill, getActivity());
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(billingProcessAdapter);
                    billingProcessAdapter.notifyDataSetChanged();
                    // Stops the pull-to-refresh spinner in both branches, because refreshes end
                    // here.
                    swipeRefreshLayout.setRefreshing(false);
                    tvEmptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    progresGone();
                } else {
                    // With nothing to show, the total is still written so an earlier amount does
                    // not stay on screen.
                    tvTotalPayble.setText(" : " + getActivity().getString(R.string.txt_rupee) + " " + "0.0");
                    swipeRefreshLayout.setRefreshing(false);
                    tvEmptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    progresGone();
                }
            }
        });
    }

    /**
     * Same steps as loadLocalDataSelected but without the count limit, so all stored cycles are
     * shown and summed; it is used for the first display.
     */
    private void loadLocalData() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                BillingProcessDaoImpl billingProcessDao = new BillingProcessDaoImpl();

                final List<Billing> arrayBilling = billingProcessDao.fetchAll();


                Collections.sort(arrayBilling, new Comparator<Billing>() {
                    // Newest first
                    public int compare(Billing obj1, Billing obj2) {
                        Date d1 = null;
                        Date d2 = null;
                        String dtStart = obj1.getFromDate();
                        String dtStart1 = obj2.getFromDate();
                        SimpleDateFormat sdformat = new SimpleDateFormat("dd-MM-yyyy");
                        try {
                            d1 = sdformat.parse(dtStart);
                            d2 = sdformat.parse(dtStart1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return d2.compareTo(d1);
                    }
                });


                if (arrayBilling.size() > 0) {
                    Double totalAmount = 0.0;
                    for (Billing billing : arrayBilling
                            ) {
                        totalAmount = totalAmount + billing.getNetPayable();
                    }
                    NumberFormat myformatter = new DecimalFormat("##0.0");
                    String result = myformatter.format(totalAmount);
                    tvTotalPayble.setText(" : " + getString(R.string.txt_rupee) + " " + result);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    BillingProcessAdapter billingProcessAdapter = new BillingProcessAdapter(arrayBilling, getActivity());
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(billingProcessAdapter);
                    billingProcessAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    tvEmptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    progresGone();
                } else {
                    tvTotalPayble.setText(" : " + getActivity().getString(R.string.txt_rupee) + " " + "0.0");
                    swipeRefreshLayout.setRefreshing(false);
                    tvEmptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    progresGone();
                }
            }
        });
    }

    /*
     * Requests the selected number of billing cycles from the server
     */
    private void callApi() {
        // The spinner is hidden again by progresGone on success, or directly in setError.
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("date", UtilDialog.getDateTimeSecond());
        // The count is sent as the raw field text; callers run this only after that text parsed as
        // a positive int.
        hashMap.put("count", tvCode.getText().toString());
        HttpPostRequestListTask httpPostRequestTask = new HttpPostRequestListTask(new TaskSuccessListener() {
            @Override
            public void setOnSucceeded() {
                // Nothing is shown once the user has left the screen.
                if (!isAdded()) {
                    return;
                }
                // The list is redrawn from the local store rather than from a response payload,
                // trimmed to the count that was requested.
                loadLocalDataSelected();
                tvEmptyView.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                progresGone();
            }

            @Override
            public void setError(String error) {
                // A failed request still redraws from local data, so the user sees the stored
                // cycles. If the fragment has been detached, getActivity() is null and the
                // resulting exception is caught and printed.
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadLocalDataSelected();
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, hashMap, getActivity());
        String strUnionUrl = SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.UNIONURL);
        Log.e("UNION_URL", strUnionUrl);
        // The stored URL, minus its last character, becomes the static prefix for the request.
        // This assumes the preference holds at least one character, or substring throws.
        UrlBuilder.setUrlPrefix(strUnionUrl.substring(0, strUnionUrl.length() - 1));
        UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);
        // HttpRequestBuilder keeps the activity as static shared state that the request uses.
        HttpRequestBuilder.context = getActivity();
        httpPostRequestTask.execute(ConstantUtil.API_BILLINGDATA);
        // Hides the keyboard like hideSoftKeyboard. The cursor is hidden below even when no view
        // has focus.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        tvCode.setCursorVisible(false);
    }

    private void hideSoftKeyboard() {
        // When no view has focus nothing happens, and the cursor stays visible.
        if (getActivity().getCurrentFocus() != null) {
            tvCode.setCursorVisible(false);
            InputMethodManager inputMethodManager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen for connectivity callbacks; onPause removes it again.
        NDDBMEMBER.getInstance().setConnectivityListener(this);
        // The title is set on the toolbar field shared through MainActivity each time the screen
        // resumes.
        MainActivity.toolbar.setTitle(getString(R.string.txt_payment_cycle));
        // Reapplies the language saved for the app to the activity's resources.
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

    /**
     * Any id missing from the layout leaves its field null, and init would then fail with a
     * NullPointerException that onCreateView swallows.
     */
    private void findid(View rootView) {
        tvEmptyView = (TextView) rootView.findViewById(R.id.frag_main_tv_empty_view);
        ivSubmit = (ImageView) rootView.findViewById(R.id.billing_process_iv_submit);
        ivBack = (ImageView) rootView.findViewById(R.id.toolbar_iv_back);
        tvCode = (EditText) rootView.findViewById(R.id.billing_process_tv_select_count);
        tvTotalPayble = (TextView) rootView.findViewById(R.id.billing_process_total_payable);
        rvMAin = (LinearLayout) rootView.findViewById(R.id.rvMain);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.billing_process_recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swift_referesh_layout);

    }


    /*
     * Hides the progress bar and makes the window touchable again
     */
    private void progresGone() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    // The user may have left the screen in the meantime.
                    if (getActivity() != null) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }, 200);
            // FLAG_NOT_TOUCHABLE is cleared now and again after 200 ms, when the spinner is
            // hidden. Exceptions thrown here, such as when getActivity() returns null, are caught;
            // the delayed task runs later, outside this try, so it checks getActivity() itself.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the submit image is handled. tvCode is also registered as a click listener, but its
        // id matches no case, so taps on the field do nothing here.
        switch (view.getId()) {
            case R.id.billing_process_iv_submit:
                try {
                    // Applies the same checks as the Enter key: a positive int starts a request
                    // when online or trims the local list when offline, and anything else shows
                    // the enter-code toast.
                    if (Integer.parseInt(tvCode.getText().toString()) > 0) {
                        if (UtilDialog.isNetworkConnected(getActivity())) {
                            callApi();
                        } else {
                            loadLocalDataSelected();
                        }
                        hideSoftKeyboard();
                    } else {
                        hideSoftKeyboard();
                        Toast.makeText(getActivity(), getActivity().getString(R.string.txt_enter_code), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception d) {
                    hideSoftKeyboard();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.txt_enter_code), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the framework; no layout is rebuilt here.
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("NewApi")
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Shows a snackbar over the activity's content view for the new connection state; it is
        // called only while this screen is the registered listener.
        SnackBar.setSnackBar(getActivity(), getActivity().findViewById(android.R.id.content), isConnected);
    }


}
