/*
 * Shows the member's coupons in a list, with the total of their balances, and lets a swipe refresh
 * them. onCreateView inflates the layout and calls findId, which binds the views and starts
 * checkDetails; each swipe-to-refresh calls checkDetails again. callApi posts the coupon request
 * when a network is available, and on success calls loadLocalData. When offline it calls
 * loadLocalData directly. loadLocalData reads every coupon from CouponDaoImp, sums the balances
 * and fills the RecyclerView. onResume registers the fragment for connectivity changes and onPause
 * removes it, so only a visible screen shows the connectivity snackbar.
 */
package coop.amcs.member.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import coop.amcs.member.MainActivity;
import coop.amcs.member.NDDBMEMBER;
import coop.amcs.member.R;
import coop.amcs.member.adapter.CouponDetailsAdapter;
import coop.amcs.member.dao.coupon.CouponDaoImp;
import coop.amcs.member.model.coupon.Coupon;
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

public class CouponFragment extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    RecyclerView recyclerView;
    TextView tvEmptyView,tvTotalPayble;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout rvMAin;
    View view;

    public CouponFragment() {
        // Required empty public constructor
    }



    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CouponFragment.
     */
    public static CouponFragment newInstance(String param1, String param2) {
        // The values go into a Bundle through setArguments, so onCreate can read them back,
        // including when the system recreates the fragment.
        CouponFragment fragment = new CouponFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.fragment_coupon, null);
        view=rootView;
        // findId loads data as well as binding views, so the first fetch starts before the view is
        // even returned.
        findId(view);
        return rootView;
    }

    /**
     * Does nothing when no listener is set; onDetach clears the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The four views must be bound before checkDetails runs, because callApi and loadLocalData
     * both write to them.
     */
    public void findId(View view) {
        recyclerView =  (RecyclerView) view.findViewById(R.id.list); ;
        tvEmptyView=(TextView) view.findViewById(R.id.frag_main_tv_empty_view);
        tvTotalPayble=(TextView) view.findViewById(R.id.billing_process_total_payable);
        swipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        checkDetails();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkDetails();
            }
        });
    }

    /**
     * Any exception, including one thrown while building the request URL, is printed and
     * swallowed, so the screen keeps whatever it showed before.
     */
    private void checkDetails() {
        try {
            CouponDaoImp couponDao = new CouponDaoImp();
            couponDao.fetchAll();
          callApi();
        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // The listener is set again on every resume because onPause may have cleared it.
        NDDBMEMBER.getInstance().setConnectivityListener(this);
        MainActivity.toolbar.setTitle(R.string.str_coupon_deatails);
        // Reapplies the saved language to the activity's resources so the strings loaded
        // afterwards match it.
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
    private void callApi(){
        // With no connection, the screen falls back to whatever coupons are already stored
        // locally.
        if (UtilDialog.isNetworkConnected(getActivity())) {
            tvEmptyView.setText(getString(R.string.txt_serve_data_fatching));
            HashMap<String, Object> hashMap = new HashMap<>();
            // The request builder reads this static context, so it must be set before the task is
            // created.
            HttpRequestBuilder.context = getActivity();
            String strUnionUrl = SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.UNIONURL);
            // Drops the last character of the stored URL, so "abc/" becomes "abc"; an empty stored
            // value makes substring(0, -1) throw, which checkDetails catches.
            UrlBuilder.setUrlPrefix(strUnionUrl.substring(0, strUnionUrl.length() - 1));
            UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);
            HttpPostRequestListTask httpPostRequestListTask = new HttpPostRequestListTask(new TaskSuccessListener() {
                @Override
                public void setOnSucceeded() {
                    // A Handler created with no arguments uses the current thread's looper, so the
                    // list reload runs as a later message on that looper. The empty-view text is
                    // hidden straight away.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            recyclerView.setVisibility(View.VISIBLE);
                            loadLocalData();
                        }
                    });
                    tvEmptyView.setVisibility(View.GONE);
                }

                @Override
                public void setError(String strErrorMessage) {
                    try {
                        // getActivity() is null once the fragment is detached; the
                        // NullPointerException is caught below, so a late error just prints a
                        // stack trace.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                                recyclerView.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                                tvEmptyView.setText(getString(R.string.txt_no_data_available));
                                tvEmptyView.setVisibility(View.VISIBLE);
                                tvTotalPayble.setText(" " + getString(R.string.txt_rupee) + " 0.0");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, hashMap, getActivity());
            // The API path is appended to the prefix set on UrlBuilder above.
            httpPostRequestListTask.execute(ConstantUtil.API_COUPON);
        } else {
            loadLocalData();
        }
    }
    /**
     * Everything runs in one posted Runnable, so the list, the total and the visibility flags all
     * change together; a failure prints a stack trace and leaves the views untouched.
     */
    private void loadLocalData() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    CouponDaoImp couponDao = new CouponDaoImp();
                    List<Coupon> coupons = new ArrayList<>();
                    coupons = couponDao.fetchAll();
                    // An empty store shows the "no data" text with a zero total and hides the
                    // list.
                    if (coupons.size() > 0) {
                        // For example, balances 120.5 and 30.25 sum to 150.75.
                        Double totalAmount = 0.0;
                        for (Coupon coupon : coupons) {
                            totalAmount = totalAmount + coupon.getBalance();
                        }
                        // "##0.0" keeps at least one integer digit and exactly one decimal.
                        // DecimalFormat rounds half-even, so 150.75 shows as "150.8" and 5 shows
                        // as "5.0".
                        NumberFormat myformatter = new DecimalFormat("##0.0");
                        String result = myformatter.format(totalAmount);
                        tvTotalPayble.setText(" : " + getString(R.string.txt_rupee) + " " + result);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        // A new adapter and layout manager are set on each load, which replaces
                        // the previous list entirely.
                        CouponDetailsAdapter couponDetailsAdapter = new CouponDetailsAdapter(coupons, getActivity());
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(couponDetailsAdapter);
                        couponDetailsAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        tvEmptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        tvTotalPayble.setText(" : " + getActivity().getString(R.string.txt_rupee) + " 0.0");
                        swipeRefreshLayout.setRefreshing(false);
                        tvEmptyView.setText(getString(R.string.txt_no_data_available));
                        tvEmptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });

    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    @SuppressLint("NewApi")
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Shows a snackbar on the activity's content view that reflects the new connection state.
        SnackBar.setSnackBar(getActivity(), getActivity().findViewById(android.R.id.content), isConnected);
    }

    /**
     * Hosts that want the fragment's callbacks implement this interface.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
