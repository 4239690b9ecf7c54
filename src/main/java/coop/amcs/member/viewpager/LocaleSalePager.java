/*
 * Shows one pager page listing locally stored milk sales within a date range, and writes their
 * summed amount into a header text view shared with the host screen. onCreateView binds the views
 * and starts loading. loadLocalData queries the local store on a posted runnable and fills the
 * list. checkData queries synchronously and, if nothing is stored for the range, sends a server
 * request whose success runs loadLocalData again. The formatted total is cached in result, and
 * only the page whose user-visible hint is set rewrites the header, both after summing and when a
 * page becomes visible.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * The date range and the shared header views come through the constructor rather than an arguments
 * bundle; a page the framework recreates takes them from the host in onCreateView.
 */
@SuppressLint("ValidFragment")
public class LocaleSalePager extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener
{
    View view;
    TextView txtNomsg;
    /**
     * Formatted total of the last local load in "##0.0" form; it starts at "0.0" so a page shown
     * before its sum is ready displays zero.
     */
    String result = "0.0";
    RecyclerView recyclerView;
    RelativeLayout rvMain;
  SwipeRefreshLayout swipeRefreshLayout;
    String totalamount;

    /**
     * Dates as the host gives them; each goes through parseDateDDMMYYToYYMMDD before use in both
     * the local query and the server request.
     */
    String strFromDate,strToDate;
    TextView tvTotalAmount;
    LinearLayout llTotalAmount;

    /**
     * For the framework, which recreates the page on rotation or process restore.
     */
    public LocaleSalePager()
    {
    }

    /**
     * The header text view written with the total is the third argument, and the layout set to
     * GONE is the fifth; a null fifth argument makes onCreateView take the dates and views from
     * the host activity instead.
     */
    @SuppressLint("ValidFragment")
    public LocaleSalePager(String strFromdate, String strTodate, TextView tvDeductionAmount,TextView txvTotalAmount, LinearLayout linearLayoutTotalAmount)
    {
        this.strFromDate = strFromdate;
        this.strToDate = strTodate;
        this.tvTotalAmount=tvDeductionAmount;
        this.llTotalAmount= linearLayoutTotalAmount;
    }
    /**
     * Set by callApi to the converted range of its request; being static, the value from the last
     * request of any instance is what remains.
     */
    public static String localSaleFromdate,localSaleTodate;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The header views are shared with the host, so whichever page becomes visible
            // rewrites the total after 200 ms, if it is still attached and visible then. It uses
            // the cached result, not a fresh query, so it shows "0.0" until loadLocalData has
            // summed this page.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded() || !getUserVisibleHint()) {
                        return;
                    }
                    llTotalAmount.setVisibility(View.GONE);
                    tvTotalAmount.setText(getActivity().getResources().getString(R.string.txt_total_amt)+getString(R.string.txt_rupee) + " " + result);
                }
            },200);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pager_product_sale, null);
        // llTotalAmount serves as the sign of which construction path built this page, since only
        // the argument constructor sets it.
        if (llTotalAmount == null)
        {
            // Recreated by the framework: the dates and total views, as the host gives them.
            strFromDate = getActivity().getIntent().getStringExtra("FROM_DATE");
            strToDate = getActivity().getIntent().getStringExtra("TO_DATE");
            tvTotalAmount = getActivity().findViewById(R.id.deduction_detail_tv_deduction_amount);
            llTotalAmount = getActivity().findViewById(R.id.deduction_detail_ll_total_amount);
        }
        findID(view);
        // init must follow findID because it uses swipeRefreshLayout and the list views that
        // findID binds.
        init();

        return view;
    }

    private void findID(View view)
    {
        recyclerView =(RecyclerView) view.findViewById(R.id.list);
        swipeRefreshLayout = view.findViewById(R.id.swift_referesh_layout);
        txtNomsg = view.findViewById(R.id.txtNomsg);
        rvMain = view.findViewById(R.id.rvMain);

    }

    private void init()
    {
        // A pull reruns only the local query, not the server request, so server data arrives only
        // through checkData when the range is empty.
        swipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLocalData();

            }
        });

        // loadLocalData only posts its query, so checkData's synchronous query runs first; with an
        // empty range the request starts while the posted query later shows the no-data message.
        loadLocalData();
        checkData();

    }

    private void checkData()
    {
        LocalSaleDaoImpl localsale = new LocalSaleDaoImpl();
        // BETWEEN makes both ends of the range inclusive; the bounds are string literals built
        // from the converted dates, and rows come newest first.
        String qry = "date BETWEEN '" + UtilDialog.parseDateDDMMYYToYYMMDD(strFromDate) + "' AND '" + UtilDialog.parseDateDDMMYYToYYMMDD(strToDate) + "'";
        List<LocaleMilkSale>    localsalelist = new ArrayList<>();
        localsalelist =  localsale.fetchAll(LocaleMilkSale.class,qry,"date desc");

        // nothing stored locally for this period, fetch it from the server
        if (localsalelist.size() == 0){
            callApi();
        }
    }

    private void callApi() {
        // Without a connection nothing is requested, and the page keeps the empty list and message
        // that loadLocalData shows.
        if (UtilDialog.isNetworkConnected(getActivity())) {
            txtNomsg.setText(getActivity().getResources().getString(R.string.txt_serve_data_fatching));
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // Time-of-day bounds make the server range cover whole days: a one-day range becomes
            // that day at 00:00:00 through the same day at 23:59:59.
            hashMap.put("fromDate", UtilDialog.parseDateDDMMYYToYYMMDD(strFromDate) + " 00:00:00");
            hashMap.put("toDate", UtilDialog.parseDateDDMMYYToYYMMDD(strToDate) + " 23:59:59");

            localSaleFromdate = UtilDialog.parseDateDDMMYYToYYMMDD(strFromDate);
            localSaleTodate = UtilDialog.parseDateDDMMYYToYYMMDD(strToDate);

            // The request builder reads its context from this static field, so it is set before
            // every request.
            HttpRequestBuilder.context = getActivity();

            String strUnionUrl = SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.UNIONURL);
            // Keeps all but the last character of the stored union URL as the prefix; an empty
            // stored value makes substring throw.
            UrlBuilder.setUrlPrefix(strUnionUrl.substring(0, strUnionUrl.length() - 1));
            UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);

            // On success the list is rebuilt by re-reading the local store through loadLocalData;
            // the callback itself carries no rows.
            HttpPostRequestListTask httpPostRequestListTask = new HttpPostRequestListTask(new TaskSuccessListener() {
                @Override
                public void setOnSucceeded() {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A page left meanwhile loads again when its view is made again.
                            if (!isAdded()) {
                                return;
                            }
                            txtNomsg.setText(getString(R.string.txt_no_data_available));
                            loadLocalData();
                        }
                    });
                    // This runs at once, before the posted runnable, so the message is hidden
                    // first; loadLocalData shows it again if the query still finds nothing.
                    txtNomsg.setVisibility(View.GONE);
                }

                @Override
                public void setError(String error) {
                    try {
                        // The error path resets the spinner and, on the page on screen, shows a zero
                        // total on the UI thread. Any exception here is printed and not rethrown.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                                txtNomsg.setText(getString(R.string.txt_no_data_available));
                                txtNomsg.setVisibility(View.VISIBLE);
                                if (getUserVisibleHint()) {
                                    tvTotalAmount.setText(getActivity().getResources().getString(R.string.txt_total_amt) + getString(R.string.txt_rupee) + " " + "0.0");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, hashMap, getActivity());
            // The request goes to ConstantUtil.API_LOCALSALE carrying the fromDate and toDate
            // parameters built above.
            httpPostRequestListTask.execute(ConstantUtil.API_LOCALSALE);
        }
    }
    @Override
    public void onResume() {
        // Registering on each resume lets onNetworkConnectionChanged reach this page while it is
        // in the foreground.
        super.onResume();
        // register connection status listener
        NDDBMEMBER.getInstance().setConnectivityListener(this);
    }

    private void loadLocalData()
    {
        // Posting defers the query to a later message on the Handler's looper, so it runs after
        // the caller returns; for onCreateView, after the view is in place.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                LocalSaleDaoImpl localsale = new LocalSaleDaoImpl();
                String qry = "date BETWEEN '" + UtilDialog.parseDateDDMMYYToYYMMDD(strFromDate) + "' AND '" + UtilDialog.parseDateDDMMYYToYYMMDD(strToDate) + "'";
                final List<LocaleMilkSale>    localsalelist = localsale.fetchAll(LocaleMilkSale.class,qry,"date desc");

                Log.d("deduction deaails","local sale"+localsalelist.size());
                try

                {
                    // Both branches attach a fresh adapter, even for an empty list, so rows from
                    // an earlier range or load are replaced.
                    if(localsalelist.size() > 0)
                    {
                        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(recyclerViewLayoutManager);
                        LocalSaleAdapter localSaleAdapter = new LocalSaleAdapter(localsalelist,getActivity());
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(localSaleAdapter);
                        swipeRefreshLayout.setRefreshing(false);
                        txtNomsg.setVisibility(View.GONE);



                        // The sum is posted as a separate message, so the list appears before the
                        // total is computed.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                double dblAmount = 0;

                                for (LocaleMilkSale localeMilkSale :localsalelist)
                                {
                                    try
                                    {
                                        // An exception for one row is printed and that row is left
                                        // out of the total, while the other rows are still added.
                                        dblAmount = dblAmount + localeMilkSale.getAmount();
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }


                                // Example: amounts 120.4 and 80.2 sum to about 200.60000000000002
                                // and format as "200.6"; a zero sum gives "0.0".
                                NumberFormat myformatter = new DecimalFormat("##0.0");
                                result = myformatter.format(dblAmount);
                                // The total is kept in result so that setUserVisibleHint can
                                // repaint it when this page is shown again; only the page on
                                // screen writes the shared header.
                                if (isAdded() && getUserVisibleHint()) {
                                    llTotalAmount.setVisibility(View.GONE);
                                    tvTotalAmount.setText(getActivity().getResources().getString(R.string.txt_total_amt) + getString(R.string.txt_rupee) + " " + result);
                                }
                            }
                        });

                    }
                    else
                    {
                        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(recyclerViewLayoutManager);
                        LocalSaleAdapter localSaleAdapter = new LocalSaleAdapter(localsalelist,getActivity());
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(localSaleAdapter);
                        swipeRefreshLayout.setRefreshing(false);
                        txtNomsg.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // Any exception while building the list is logged with its text and not
                    // rethrown.
                    Log.e("ERROR", e.toString());
                }
            }
        });

    }
    @SuppressLint("NewApi")
    @Override
    public void onNetworkConnectionChanged(boolean isConnected)
    {
        // Shows a snackbar on the activity's content view reflecting the new connection state.
        SnackBar.setSnackBar(getActivity(),getActivity().findViewById(android.R.id.content),isConnected);
    }
}
