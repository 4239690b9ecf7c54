/*
 * Lets the user pick the app language from a spinner and restarts the app when the choice changes.
 * onCreateView inflates the layout and calls findId and then init, which fills either a
 * MaterialSpinner (API 21 and up) or a platform Spinner with "English" plus any stored language
 * name, and restores the stored index from the LOCALEALNG preference. Both selection listeners
 * write the new index to that preference and call setLangauge only when it differs from the stored
 * one. setLangauge blocks the screen for one second, then relaunches MainActivity and kills the
 * process. While resumed, the fragment is the app's connectivity listener and shows a snackbar on
 * each network change.
 */
package coop.amcs.member.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import coop.amcs.member.MainActivity;
import coop.amcs.member.NDDBMEMBER;
import coop.amcs.member.R;
import coop.amcs.member.util.ConnectivityReceiver;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.SharedPrefUtil;
import coop.amcs.member.util.SnackBar;
import coop.amcs.member.util.UtilDialog;

import java.util.Locale;

public class SettingFragment extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Platform spinner, shown only below API 21 and hidden otherwise.
     */
    Spinner spinnerLangauge;
    /**
     * MaterialSpinner, shown on API 21 and up; init makes exactly one of the two spinners visible.
     */
    MaterialSpinner spinner;
    ProgressBar progressBar;
    RelativeLayout rvMain;
    ImageView ivBack;
    TextView tvTitle;
    /**
     * Stored language name, used as the second spinner item.
     */
    String lang;
    private Locale locale = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        spinnerLangauge = view.findViewById(R.id.act_setting_spinner);
        spinner = view.findViewById(R.id.spinner);
        // The views found here are used later by setLangauge, so they must be set before any
        // selection can reach it.
        findId(view);
        init();
        return view;
    }

    private void findId(View view) {
        //Get reference of widgets from XML layout
        progressBar = view.findViewById(R.id.progressbar);
        rvMain = view.findViewById(R.id.rvMain);
    }

    private void init() {
        // The list has one entry only when neither LANGUAGE_CODE nor LANGUAGE_NAME is stored; if
        // either is stored, the second entry is LANGUAGE_NAME's value, and that is index 1 in
        // LOCALEALNG.
        String[] from = null;
        if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LANGUAGE_CODE) == null
                && SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LANGUAGE_NAME) == null) {
            from = (new String[]{
                    "English"
            });
        } else {
            lang = SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LANGUAGE_NAME);
            from = (new String[]{
                    "English",
                    lang
            });
        }

        // MaterialSpinner is used from API 21 (Lollipop); older versions fall back to the platform
        // Spinner in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spinner.setItems(from);
            // LOCALEALNG holds the selected index as a string, and parseInt turns it back into a
            // position; the index is restored before the listener is attached, so restoring it
            // does not count as a choice.
            if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG) != null) {
                spinner.setSelectedIndex(Integer.parseInt(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG)));
            }
            spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                    Log.e("language", "" + SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG));
                    // The chosen item's text is saved under the key "LAN" on every selection, even
                    // when the index is unchanged.
                    SharedPrefUtil.setStringPreference(getActivity(), "LAN", (String) item);
                    // Worked cases: stored "0" and position 1 writes "1" and restarts; stored "1"
                    // and position 1 does nothing; with no stored value, the position is written
                    // and no restart happens.
                    if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG) != null) {
                        if (Integer.parseInt(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG)) != position) {
                            // Any position other than 0 is stored as "1", which matches the list
                            // having at most two entries.
                            if (position == 0) {
                                Log.e("languageselected", "" + SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG));
                                SharedPrefUtil.setStringPreference(getActivity(), ConstantUtil.LOCALEALNG, "0");
                            } else {
                                SharedPrefUtil.setStringPreference(getActivity(), ConstantUtil.LOCALEALNG, "1");
                            }
                            setLangauge();
                        }
                    } else {
                        SharedPrefUtil.setStringPreference(getActivity(), ConstantUtil.LOCALEALNG, String.valueOf(position));
                    }
                }
            });

            spinnerLangauge.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
        } else {
            spinnerLangauge.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.spinner_item, from);
            spinnerLangauge.setAdapter(spinnerArrayAdapter);
            // If the platform spinner reports this restored index to its listener, it equals the
            // stored value, so nothing is written and no restart follows.
            if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG) != null) {
                spinnerLangauge.setSelection(Integer.parseInt(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG)));
            }
            spinnerLangauge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Follows the same rules as the MaterialSpinner listener, except that the item
                    // text is not saved under "LAN".
                    if (SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG) != null) {

                        if (Integer.parseInt(SharedPrefUtil.getStringPreference(getActivity(), ConstantUtil.LOCALEALNG)) != position) {

                            if (position == 0) {
                                SharedPrefUtil.setStringPreference(getActivity(), ConstantUtil.LOCALEALNG, "0");
                            } else {
                                SharedPrefUtil.setStringPreference(getActivity(), ConstantUtil.LOCALEALNG, "1");
                            }
                            setLangauge();

                        }
                    } else {
                        SharedPrefUtil.setStringPreference(getActivity(), ConstantUtil.LOCALEALNG, String.valueOf(position));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

    }

    /**
     * Shows the progress bar and dims the main layout to half opacity for 1000 ms, then undoes
     * both and restarts the app.
     */
    private void setLangauge() {
        progressBar.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE makes the window ignore touches, so no further selection can start a
        // second restart during the delay.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        rvMain.setAlpha(0.5f);
        // Kept here, so the restart still runs when the user leaves this screen during the delay.
        final Activity activity = getActivity();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //Called when the delay has passed
                progressBar.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                rvMain.setAlpha(1.0f);
                // MainActivity is started before the task is finished and the process killed, so
                // the app comes back on the main screen.
                Intent refresh = new Intent(activity, MainActivity.class);
                activity.startActivity(refresh);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                //this line kill current activity
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.finishAffinity();
                } else {
                    activity.finish();
                }
                Log.e("setlanguageselected", "" + SharedPrefUtil.getStringPreference(activity, ConstantUtil.LOCALEALNG));
                // Ending the process means no in-memory state of the old screens, including static
                // fields, carries over.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment on the application singleton each time it is shown; onPause
        // removes it again.
        NDDBMEMBER.getInstance().setConnectivityListener(this);
        // MainActivity.toolbar is a static field, so MainActivity must have set it before this
        // fragment resumes.
        MainActivity.toolbar.setTitle(getString(R.string.txt_setting));

        // Passes the value of UtilDialog.getLangauge to UtilDialog.updateResources on every
        // resume.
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
        // Checks the active language
        if (locale != null) {
            newConfig.locale = locale;
            Locale.setDefault(locale);
            getActivity().getBaseContext().getResources().updateConfiguration(newConfig,
                    getActivity().getBaseContext().getResources().getDisplayMetrics());

        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Anchors the snackbar to the activity's content view, so the fragment must be attached
        // when connectivity changes.
        SnackBar.setSnackBar(getActivity(), getActivity().findViewById(android.R.id.content), isConnected);

    }
}
