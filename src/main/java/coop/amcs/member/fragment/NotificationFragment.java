/*
 * Lists the notifications kept in the local notification table, newest first, after trimming the
 * table to its ten highest ids. Swipe-to-refresh repeats the trim and reload, and an empty table
 * shows the empty-view text instead of the list. While resumed the fragment is the app's
 * connectivity listener and shows a snackbar on each change.
 */
package coop.amcs.member.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import coop.amcs.member.MainActivity;
import coop.amcs.member.NDDBMEMBER;
import coop.amcs.member.R;
import coop.amcs.member.adapter.NotificationAdapter;
import coop.amcs.member.dao.notification.NotificationProcessdaoImpl;
import coop.amcs.member.listner.FragmentoActivityState;
import coop.amcs.member.model.notification.Notification;
import coop.amcs.member.util.ConnectivityReceiver;
import coop.amcs.member.util.SnackBar;
import coop.amcs.member.util.UtilDialog;

import java.util.List;

/**
 * Shows the latest notifications stored locally.
 * Use the {@link NotificationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NotificationFragment extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener{
    /**
     * Bundle keys for the two strings passed through newInstance.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView list;
    View rootView;
    TextView textview;

    private OnFragmentInteractionListener mListener;

    public NotificationFragment() {
        // Required empty public constructor
    }
    List<Notification> notificationlist;
    SwipeRefreshLayout swipeRefreshLayout;

    public static NotificationFragment newInstance(String param1, String param2) {
        // Putting the values in the arguments Bundle lets the framework restore them when it
        // recreates the fragment.
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built through the empty constructor, so the
        // fields stay null then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    private String mParam1;
    private String mParam2;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ((FragmentoActivityState) getActivity()).SetNavState(R.id.nav_notification);
        rootView= inflater .inflate(R.layout.fragment_notification, container, false);
        // Any exception from lookup or loading is only printed; the inflated view is still
        // returned, possibly without data.
        try{
            findId(rootView);
            init();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rootView;
    }
    /**
     * Does nothing while mListener is null, which onDetach sets again.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NDDBMEMBER.getInstance().setConnectivityListener(this);
        MainActivity.toolbar.setTitle(R.string.txt_notification);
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

    public void findId(View view)
    {
        list=(RecyclerView)view.findViewById(R.id.notificationList);
        textview=(TextView)view.findViewById(R.id.frag_main_tv_empty_view);
        // Reads from rootView, which onCreateView assigns before calling this method, so it is the
        // same view as the parameter.
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setRefreshing(false);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull-to-refresh repeats the full trim and reload.
                init();

            }
        });
    }
    public void init()
    {
        NotificationProcessdaoImpl ntificationDao =new NotificationProcessdaoImpl();
        // keep only the 10 newest notifications
        String querydelete =
                "id NOT IN\n" +
                "                (SELECT id FROM tbl_notification ORDER BY id DESC LIMIT 10)";
        // E.g. with ids 1 to 14 present, ids 1 to 4 are deleted and ids 5 to 14 remain.
        ntificationDao.delete(querydelete,"");

        // A null filter fetches every remaining row, at most ten after the trim.
        notificationlist=ntificationDao.fetchAll(Notification.class,null,"id DESC");
            LinearLayoutManager linearLayoutManager =new LinearLayoutManager(getActivity());
            list.setLayoutManager(linearLayoutManager);
            list.setItemAnimator( new DefaultItemAnimator());
        // When empty, the previous adapter is not replaced; only the list is hidden and the empty
        // text shown.
        if (notificationlist.size() > 0) {
            NotificationAdapter adapter = new NotificationAdapter(notificationlist, getActivity());
            list.setAdapter(adapter);
            textview.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        } else {
            textview.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
        // Stops the refresh spinner in both branches.
        swipeRefreshLayout.setRefreshing(false);
}




    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so no callback reaches an activity the fragment has left.
        mListener = null;
    }
    @SuppressLint("NewApi")
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        SnackBar.setSnackBar(getActivity(),getActivity().findViewById(android.R.id.content), isConnected);
    }
    /**
     * Callback a host can implement to receive a Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
