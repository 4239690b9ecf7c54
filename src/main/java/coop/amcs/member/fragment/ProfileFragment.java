/*
 * Shows the signed-in member's profile from values kept in shared preferences, and lets a
 * pull-down gesture request the initialization API again by mobile number. onCreateView binds the
 * views in findId first, because init and the refresh success handler write into those fields.
 * After a successful request, the handler reads the preferences again and writes them into the
 * profile views. It also updates the host's static toolbar, header name view and header picture
 * held on MainActivity. onResume sets the title and registers this fragment for connectivity
 * changes, which onNetworkConnectionChanged shows as a snackbar; onPause unregisters it. The
 * request settings live in static fields of UrlBuilder and HttpRequestBuilder, assigned just
 * before each request.
 */
package coop.amcs.member.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import coop.amcs.member.MainActivity;
import coop.amcs.member.NDDBMEMBER;
import coop.amcs.member.R;
import coop.amcs.member.listner.FragmentoActivityState;
import coop.amcs.member.util.ConnectivityReceiver;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.SharedPrefUtil;
import coop.amcs.member.util.SnackBar;
import coop.amcs.member.util.UtilDialog;
import coop.amcs.member.webmaster.HttpPostRequestTask;
import coop.amcs.member.webmaster.TaskSuccessListener;
import coop.amcs.member.webmaster.util.HttpRequestBuilder;
import coop.amcs.member.webmaster.util.UrlBuilder;

import java.util.HashMap;

/**
 * Profile screen fragment that is also the listener ConnectivityReceiver notifies while this
 * screen is resumed; every value it shows is read from SharedPrefUtil, not from a response object.
 */
@SuppressLint("NewApi")
public class ProfileFragment extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Profile text views; the ones findId looks up are written by init and again after each
     * successful refresh.
     */
    TextView tvDCSId, tvUnionId, txvDcscode, tvMemberId, tvMemberName, tvEmailID, tvMobile, tvDcsName, tvISMember, tvBirhDate, tvVIallageId, tvSocityId, tvAddress;
    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbar;
    /**
     * Both image views are given the same member bitmap, or the paired default drawables when no
     * picture decodes.
     */
    ImageView ivUserImage, ivBgImage;
    /**
     * Pulling this container down calls callIntilizeAPi.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Marks the profile entry in the host's navigation, inflates the layout, binds views, then
     * fills them. The host must implement FragmentoActivityState and extend AppCompatActivity, or
     * the casts here and in findId throw ClassCastException.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        /** set fragment for navigation **/
        ((FragmentoActivityState) getActivity()).SetNavState(R.id.nav_profile);
        // attachToRoot is false because the framework adds the returned view to container itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        /** find views by id **/
        findId(view);

        // An exception from init is printed and the view is still returned, so fields after the
        // failing step keep their layout text. For example, a null MEMBER_ID stops init before the
        // DCS code, name, member type and picture are set.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Registers the refresh listener first, then fills every bound view from preferences with no
     * network call, so the screen shows cached data at once.
     */
    private void init() {
        /**
         * Swipe to refresh functionality
         */
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Each pull starts one request; callIntilizeAPi and its callbacks clear
                        // the spinner.
                        callIntilizeAPi();
                    }
                }
        );
        /**
         * Set UserDetails Mapping with SharedPref Data
         */
        String strBirthDate = SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.BIRTHDATE);
        // A birth date needs more than 3 characters: "1990" is shown, while "N/A" or null shows
        // the no-data text.
        if (strBirthDate != null && strBirthDate.length() > 3) {
            tvBirhDate.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.BIRTHDATE));
        } else {
            tvBirhDate.setText(getString(R.string.txt_no_data_available));
        }

        /**
         * Set user Email ID
         */
        String strEmail = SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.EMAIL);
        if (strEmail != null && strEmail.length() > 5) {
            tvEmailID.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.EMAIL));
        } else {
            tvEmailID.setText(getString(R.string.txt_no_data_available));
        }
        /**
         * Set user Mobile Number
         */
        tvMobile.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.USERMOBILE));

        /**
         * Set User Address
         */
        if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.ADDRESS) == null || SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.ADDRESS).equalsIgnoreCase("")) {
            // Both null and an empty address show the no-data text; equalsIgnoreCase("") only
            // matches the empty string.
            tvAddress.setText(getString(R.string.txt_no_data_available));
        } else {
            tvAddress.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.ADDRESS));
        }
        // Keeps the last four characters, e.g. "100234567" becomes "4567". A null or
        // shorter-than-four ID throws here, and onCreateView catches it.
        tvMemberId.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_ID).substring((SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_ID)).length() - 4));

        // A null DCS code leaves the view unchanged; otherwise the same last-four rule applies.
        if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.DCS_CODE) != null) {
            txvDcscode.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.DCS_CODE).substring((SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.DCS_CODE)).length() - 4));
        }
        /**
         * Set user DCSName
         */
        if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG) != null) {
            // Language "0" shows DCS_NAME. Any other value prefers DCS_LOCAL and falls back to
            // DCS_NAME when DCS_LOCAL is empty. A null language leaves the view unchanged.
            if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG).equalsIgnoreCase("0")) {
                tvDcsName.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.DCS_NAME));
            } else {
                // DCS_LOCAL is read with no null check, so it must be stored whenever the language
                // is not "0"; a null throws and ends init.
                if (!SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.DCS_LOCAL).equalsIgnoreCase("")) {
                    tvDcsName.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.DCS_LOCAL));
                } else {
                    tvDcsName.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.DCS_NAME));
                }
            }
        }
        /**
         * User Member or Non Member
         */
        if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_TYPE) != null && SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_TYPE).equalsIgnoreCase("1")) {
            tvISMember.setText(getString(R.string.txt_member));
        } else if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_TYPE) != null && SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_TYPE).equalsIgnoreCase("2")) {
            tvISMember.setText(getString(R.string.txt_non_member));
        } else {
            tvISMember.setText(getString(R.string.txt_no_data_available));
        }




        /**
         * Set Image
         */
        byte[] decoded=null;

        try {
            // A decoding failure is swallowed and decoded stays null, which leads to the default
            // drawables below.
            decoded = Base64.decode(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_IMAGE), Base64.DEFAULT);
        }
        catch (Exception e)
        {

        }
        //Fall back to default images when no picture is stored (an empty one decodes to no bytes)
        if (decoded == null || decoded.length == 0) {
            ivUserImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_profile));
            ivBgImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_user));
        } else {
            // BitmapFactory returns null for bytes it cannot read as an image, and both views then
            // receive that null bitmap.
            Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            ivUserImage.setImageBitmap(bitmap);
            ivBgImage.setImageBitmap(bitmap);
        }
    }

    /*************
     * Call Intilize Api
     */
    private void callIntilizeAPi() {
        // Without a network connection nothing is sent, and only the refresh indicator is cleared.
        if (UtilDialog.isNetworkConnected(getActivity())) {
            // The spinner is cleared as soon as a request is sent, so it does not stay visible
            // during the request; both callbacks clear it again.
            swipeRefreshLayout.setRefreshing(false);
            // UNIONURL must be stored and non-empty, since its last character is cut off below.
            final String URL = SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.UNIONURL);
            HashMap<String, Object> hashmap = new HashMap<>();
            // The request body has one entry, the stored mobile number under the key mobileNo.
            hashmap.put("mobileNo", SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.USERMOBILE));

            // Drops the final character of the stored URL, e.g. "host/api/" becomes "host/api"; an
            // empty URL makes substring throw.
            UrlBuilder.setUrlPrefix(URL.substring(0, URL.length() - 1));
            UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);
            // These settings are static state shared with the request classes. They are set before
            // the task is created and executed, and every request started elsewhere shares them.
            HttpRequestBuilder.context = getActivity();

                /*Calling Http task */
            HttpPostRequestTask httpPostRequestTask = new HttpPostRequestTask(new TaskSuccessListener() {
                @Override

                public void setOnSucceeded() {

                     // A no-argument Handler is bound to the calling thread's Looper, so the view
                     // updates run later as a queued message on that thread.
                     new Handler().post(new Runnable() {
                        @Override
                        public void run() {

                            // The spinner is cleared first so it stops even if a later step
                            // throws.
                            swipeRefreshLayout.setRefreshing(false);
                            try {
                                // The header name uses MEMBER_NAME for language "0", otherwise
                                // MEMBER_LOCAL unless it is empty; every branch here sets white
                                // text.
                                if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG) != null) {
                                    if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG).equalsIgnoreCase("0")) {
                                        MainActivity.tvUserName.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_NAME));
                                        MainActivity.tvUserName.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                    } else if (!SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_LOCAL).equalsIgnoreCase("")) {
                                        MainActivity.tvUserName.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_LOCAL));
                                        MainActivity.tvUserName.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                    } else {
                                        MainActivity.tvUserName.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_NAME));
                                        MainActivity.tvUserName.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                    }
                                }
                                // The toolbar title follows the same name choice as onResume.
                                if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG) != null) {
                                    if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG).equalsIgnoreCase("0")) {
                                        MainActivity.toolbar.setTitle(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_NAME));
                                    } else if (!SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_LOCAL).equalsIgnoreCase("")) {
                                        if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_LOCAL).isEmpty())
                                        {
                                            MainActivity.toolbar.setTitle(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_NAME));
                                        }
                                        else
                                        {
                                            MainActivity.toolbar.setTitle(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_LOCAL));
                                        }

                                    } else {
                                        MainActivity.toolbar.setTitle(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_NAME));
                                    }
                                }
                                // From here the handler repeats init's mapping, so values the
                                // request left in preferences reach the profile views.
                                String strBirthDate = SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.BIRTHDATE);
                                if (strBirthDate != null && strBirthDate.length() > 3) {
                                    tvBirhDate.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.BIRTHDATE));
                                } else {
                                    tvBirhDate.setText(getString(R.string.txt_no_data_available));
                                }

                                /**
                                 * Set user Email ID
                                 */
                                String strEmail = SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.EMAIL);
                                if (strEmail != null && strEmail.length() > 5) {
                                    tvEmailID.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.EMAIL));
                                } else {
                                    tvEmailID.setText(getString(R.string.txt_no_data_available));
                                }
                                /**
                                 * Set user Mobile Number
                                 */
                                tvMobile.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.USERMOBILE));

                                /**
                                 * Set User Address
                                 */
                                if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.ADDRESS) == null || SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.ADDRESS).equalsIgnoreCase("")) {
                                    tvAddress.setText(getString(R.string.txt_no_data_available));
                                } else {
                                    tvAddress.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.ADDRESS));
                                }
                                // Same last-four rule as init; a too-short or null ID throws into
                                // the catch below, skipping the remaining updates.
                                tvMemberId.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_ID).substring((SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_ID)).length() - 4));

                                // As in init, a null DCS code is skipped.
                                if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.DCS_CODE) != null) {
                                    txvDcscode.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.DCS_CODE).substring((SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.DCS_CODE)).length() - 4));
                                }

                                /**
                                 * Set user DCSName
                                 */
                                if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG) != null) {
                                    // The DCS name is chosen by the same rule as in init.
                                    if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG).equalsIgnoreCase("0")) {
                                        tvDcsName.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.DCS_NAME));
                                    } else {
                                        if (!SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.DCS_LOCAL).equalsIgnoreCase("")) {
                                            tvDcsName.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.DCS_LOCAL));
                                        } else {
                                            if (!SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.DCS_LOCAL).equalsIgnoreCase("")) {
                                                tvDcsName.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.DCS_LOCAL));
                                            } else {
                                                tvDcsName.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.DCS_NAME));
                                            }

                                        }
                                    }
                                }
                                /**
                                 * User Member or Non Member
                                 */
                                if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_TYPE) != null && SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_TYPE).equalsIgnoreCase("1")) {
                                    tvISMember.setText(getString(R.string.txt_member));
                                } else if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_TYPE) != null && SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_TYPE).equalsIgnoreCase("2")) {
                                    tvISMember.setText(getString(R.string.txt_non_member));
                                } else {
                                    tvISMember.setText(getString(R.string.txt_no_data_available));
                                }

                                // The member picture is decoded and applied to both image views
                                // exactly as in init.
                                byte[] decoded=null;
                                try {
                                    decoded = Base64.decode(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_IMAGE), Base64.DEFAULT);
                                }
                                catch (Exception e)
                                {

                                }

                                //Fall back to default images when no picture is stored
                                if (decoded == null || decoded.length == 0) {
                                    ivUserImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_profile));
                                    ivBgImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_user));
                                } else {
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
                                    ivUserImage.setImageBitmap(bitmap);
                                    ivBgImage.setImageBitmap(bitmap);
                                }
                                /**
                                 * Refresh the navigation header name and picture
                                 */
                                if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_IMAGE) != null && SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_IMAGE).length() > 10) {
                                    byte[] decoded1=null;
                                    try {
                                        decoded1 = Base64.decode(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_IMAGE), Base64.DEFAULT);
                                        // This overwrites the header name set above; for any
                                        // language but "0" it shows MEMBER_LOCAL as stored, with
                                        // no MEMBER_NAME fallback.
                                        if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG) != null) {
                                            if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG).equalsIgnoreCase("0")) {
                                                MainActivity.tvUserName.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_NAME));
                                                MainActivity.tvUserName.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                            }
                                            else {

                                                MainActivity.tvUserName.setText(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_LOCAL));
                                                MainActivity.tvUserName.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                            }
                                        }

                                    }
                                    catch (Exception e)
                                    {

                                    }

                                    //Fall back to the default picture when no picture is stored
                                    if (decoded == null) {
                                        MainActivity.ivProfilepIc.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_profile));

                                    } else {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(decoded1, 0, decoded.length);

                                        MainActivity.ivProfilepIc.setImageBitmap(bitmap);
                                    }

                                }

                            } catch (Exception e) {
                                // Any failure in the updates is printed; the spinner was already
                                // cleared, and the steps after the failure are skipped.
                                e.printStackTrace();
                            }

                        }
                    });

                }

                @Override
                public void setError(String error) {
                    // On error the spinner stops and a server error dialog is shown; the views
                    // keep their previous values.
                    swipeRefreshLayout.setRefreshing(false);
                    UtilDialog.showMessageDialog(getString(R.string.txt_something_went_wrong), getString(R.string.txt_server_error), getActivity());

                }
            }, hashmap, getActivity());
            // The single argument names the initialization endpoint, which the task resolves
            // against the prefix set above.
            httpPostRequestTask.execute(new String[]{ConstantUtil.API_INITILIZATION});

        } else {
            // Offline, no request is made and only the spinner is reset.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Binds the layout's views into fields; it must run before init, which uses them without null
     * checks.
     */
    private void findId(View rootView) {

        // The fragment's own toolbar becomes the host activity's action bar, which needs an
        // AppCompatActivity host.
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.toolbar_layout);

        tvBirhDate = (TextView) rootView.findViewById(R.id.act_profile_tv_bdate);
        tvMobile = (TextView) rootView.findViewById(R.id.act_profile_tv_mobile_number);
        tvAddress = (TextView) rootView.findViewById(R.id.act_profile_tv_address);
        ivUserImage = (ImageView) rootView.findViewById(R.id.profile_image);
        tvEmailID = (TextView) rootView.findViewById(R.id.act_profile_tv_email);
        txvDcscode = (TextView) rootView.findViewById(R.id.act_profile_tv_dcs_id);
        tvMemberId = (TextView) rootView.findViewById(R.id.act_profile_tv_member_id);
        tvDcsName = (TextView) rootView.findViewById(R.id.act_profile_tv_dcs_name);
        tvISMember = (TextView) rootView.findViewById(R.id.act_profile_tv_member_type);
        ivBgImage = (ImageView) rootView.findViewById(R.id.userBackgroundOpacity);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // The spinner starts hidden until the user pulls.
        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Sets the host toolbar title on each resume, registers for connectivity callbacks and
     * reapplies the saved language.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Language "0" uses MEMBER_NAME; any other value uses MEMBER_LOCAL unless it is empty.
        // MEMBER_LOCAL must be non-null in that case, or this line throws.
        if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG) != null) {
            if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG).equalsIgnoreCase("0")) {
                MainActivity.toolbar.setTitle(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_NAME));
            } else {
                if (!SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_LOCAL).equalsIgnoreCase("")) {
                    MainActivity.toolbar.setTitle(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_LOCAL));
                } else {
                    MainActivity.toolbar.setTitle(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.MEMBER_NAME));
                }

            }
        }

        //call method for internet Broadcast receiver
        NDDBMEMBER.getInstance().setConnectivityListener(this);
        // Reapplies the stored language to the activity's resources, so strings loaded later match
        // the chosen language.
        UtilDialog.updateResources(getActivity(), UtilDialog.getLangauge(getActivity()));

    }

    @Override
    public void onPause() {
        super.onPause();
        // A screen that has left stops getting connectivity changes; onResume registers it again.
        if (ConnectivityReceiver.connectivityReceiverListener == this) {
            // The listener is cleared only if the static
            // ConnectivityReceiver.connectivityReceiverListener still holds this fragment, so a
            // listener registered by another screen is left in place.
            NDDBMEMBER.getInstance().setConnectivityListener(null);
        }
    }

    /**
     * Only passes the change to the framework; the fragment keeps its views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("NewApi")
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Shows the connection state as a snackbar on the activity's content root, which needs the
        // fragment to still be attached.
        SnackBar.setSnackBar(getActivity(), getActivity().findViewById(android.R.id.content), isConnected);
    }
}
