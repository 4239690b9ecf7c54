/*
 * Main screen of the member app: a toolbar, two navigation drawers and a content frame into which
 * each section's fragment is swapped. setNavigation wires the drawer, fills its header and balance
 * panel from values kept through SharedPrefUtil, and then loads either a NotificationFragment,
 * when started with NOTIFICATION set to SUCCESS, or HomeFragment. Drawer selections and taps on
 * the profile picture set the shared fragment and FrgamentName fields, then post a delayed replace
 * that is pushed on the back stack. Several views sit in public static fields, so they refer to
 * the views of the MainActivity whose setNavigation ran last.
 */
package coop.amcs.member;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import coop.amcs.member.dao.global.ShiftDao;
import coop.amcs.member.dao.global.ShiftDaoImpl;
import coop.amcs.member.db.DbHelper;
import coop.amcs.member.fragment.BillingProcessFragment;
import coop.amcs.member.fragment.CashAdvFragment;
import coop.amcs.member.fragment.CouponFragment;
import coop.amcs.member.fragment.HomeFragment;
import coop.amcs.member.fragment.LocaleSaleFragment;
import coop.amcs.member.fragment.NotificationFragment;
import coop.amcs.member.fragment.PourMilkFragment;
import coop.amcs.member.fragment.ProductSaleFragment;
import coop.amcs.member.fragment.ProfileFragment;
import coop.amcs.member.fragment.SettingFragment;
import coop.amcs.member.listner.FragmentoActivityState;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.LocaleUtil;
import coop.amcs.member.util.SharedPrefUtil;
import coop.amcs.member.util.UtilDialog;
import coop.amcs.member.webmaster.TaskSuccessListener;
import coop.amcs.member.webmaster.util.UrlBuilder;

import java.util.Locale;

/**
 * Besides the drawer listener, it serves as TaskSuccessListener, whose success callback only logs,
 * and as FragmentoActivityState, through which fragments mark their drawer item as checked.
 */
public class MainActivity extends AppCompatActivity implements TaskSuccessListener, NavigationView.OnNavigationItemSelectedListener, FragmentoActivityState {

    /**
     * The fragment chosen by the latest drawer or profile action. The posted runnables read this
     * field when they run, not when they were posted, so they commit whatever was chosen last.
     */
    Fragment fragment = null;
    /**
     * The tag given to the fragment in the drawer and notification replaces. It starts as
     * "HomeFragment" and only drawer selections change it.
     */
    String FrgamentName = "HomeFragment";
    /**
     * Public static views assigned in setNavigation. Each new MainActivity overwrites them, so
     * they point at the views of the instance that ran setNavigation last.
     */
    public static Toolbar toolbar;
    /**
     * Toolbar button that opens the information dialog. The home item shows it, while most other
     * drawer items, the profile picture and the notification launch hide it.
     */
    ImageView info;
    public static ImageView ivProfilepIc;

    public static TextView remainingCredit;

    public static TextView shareValue;

    public static TextView tvUserName, remainingPouringValue;
    public static TextView CoponBal;
    private Locale locale = null;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.wrap(newBase, UtilDialog.getLangauge(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because setNavigation looks up the toolbar, drawers and
        // panels inside activity_main.
        setNavigation();
        // Receives the application context rather than the activity, so no reference to this
        // activity is handed to the helper.
        DbHelper.getDbHelper(getApplicationContext());
        // Stored in a static ConstantUtil field so that code outside this activity can read it
        // without a context.
        ConstantUtil.IMEI = UtilDialog.getIMEI(MainActivity.this);
        Log.d("member", "imei :" + ConstantUtil.IMEI);
        Intent i = getIntent();
        if (i != null) {
            if (i.getStringExtra("NOTIFICATION") != null) {
                if (i.getStringExtra("NOTIFICATION").equalsIgnoreCase("SUCCESS")) {
                    String TITLE = i.getStringExtra("TITLE");
                    String MSG = i.getStringExtra("MSG");
                    String DATE = i.getStringExtra("DATE");

                    info.setVisibility(View.GONE);
                    fragment = new NotificationFragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    ft.replace(R.id.content_frame, fragment, FrgamentName);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        }
    }

    /**
     * Wires the toolbar, status bar and drawer, fills the header and balance panel from
     * preferences, and then picks the first fragment from the launch intent.
     */
    private void setNavigation() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        info = (ImageView) toolbar.findViewById(R.id.info);
        info.setVisibility(View.VISIBLE);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = getLayoutInflater();
                View alertLayout = inflater.inflate(R.layout.information_layout, null);
                final TextView ok = (TextView) alertLayout.findViewById(R.id.txtOk);
                final Dialog dialog = new Dialog(MainActivity.this, R.style.DialogStyle);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // setLayout takes pixels, so the dialog is 300 by 300 device pixels whatever the
                // screen density.
                dialog.getWindow().setLayout(300, 300);
                dialog.setContentView(alertLayout);
                dialog.getWindow().getAttributes().windowAnimations = R.style.animationStyle;
                dialog.show();
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // setStatusBarColor only takes effect when the window has this flag and lacks
        // FLAG_TRANSLUCENT_STATUS, which is why the flag is cleared first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.transprent_two));
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The overridden callbacks fire once the drawer has fully opened or fully closed, and each
        // time they hide the keyboard.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                hidekeybord();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                hidekeybord();
            }
        };
        drawer.setDrawerListener(toggle);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        NavigationView navigationView1 = (NavigationView) findViewById(R.id.nav_view1);
        // Turns off nested scrolling on the first child of the menu drawer, the view that holds
        // its item list.
        ViewCompat.setNestedScrollingEnabled(navigationView.getChildAt(0), false);
        View navigation = navigationView.getHeaderView(0);
        // The balance figures live in the second NavigationView, inside the view with id layout,
        // and not in the menu drawer's header.
        View balancePanel = navigationView1.findViewById(R.id.layout);
        tvUserName = (TextView) navigation.findViewById(R.id.nav_headerr_name_login);
        shareValue = (TextView) balancePanel.findViewById(R.id.share_value);
        remainingCredit = (TextView) balancePanel.findViewById(R.id.remaning_credit);
        remainingPouringValue = (TextView) balancePanel.findViewById(R.id.remaning_pouring_value);
        CoponBal = (TextView) balancePanel.findViewById(R.id.coupon_bal);

        // Language "0" shows MEMBER_NAME. Any other value prefers MEMBER_LOCAL and falls back to
        // MEMBER_NAME when it is empty or absent. With no language saved, the name is not set and
        // the layout's own text and colour remain.
        if (SharedPrefUtil.getStringPreference(this, ConstantUtil.LOCALEALNG) != null) {
            if (SharedPrefUtil.getStringPreference(this, ConstantUtil.LOCALEALNG).equalsIgnoreCase("0")) {
                tvUserName.setText(SharedPrefUtil.getStringPreference(MainActivity.this, ConstantUtil.MEMBER_NAME));
                tvUserName.setTextColor(ContextCompat.getColor(this, R.color.white));
            } else {
                if (!TextUtils.isEmpty(SharedPrefUtil.getStringPreference(MainActivity.this, ConstantUtil.MEMBER_LOCAL))) {
                    tvUserName.setText(SharedPrefUtil.getStringPreference(MainActivity.this, ConstantUtil.MEMBER_LOCAL));
                    tvUserName.setTextColor(ContextCompat.getColor(this, R.color.white));
                } else {
                    tvUserName.setText(SharedPrefUtil.getStringPreference(MainActivity.this, ConstantUtil.MEMBER_NAME));
                    tvUserName.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
            }
        }

        // The values are shown exactly as stored. An absent preference passed to TextView.setText
        // as null shows as empty text.
        shareValue.setText(SharedPrefUtil.getStringPreference(MainActivity.this, ConstantUtil.SHARE_VALUE));
        remainingCredit.setText(SharedPrefUtil.getStringPreference(MainActivity.this, ConstantUtil.REMAINING_CREDIT));
        remainingPouringValue.setText(SharedPrefUtil.getStringPreference(MainActivity.this, ConstantUtil.REMAINING_POURING_VALUE));
        CoponBal.setText(SharedPrefUtil.getStringPreference(MainActivity.this, ConstantUtil.COUPON_VALUE));
        ivProfilepIc = (ImageView) navigation.findViewById(R.id.iv_profile_image);
        byte[] decodedString = null;
        // Base64.decode throws on null or malformed input. The empty catch then leaves
        // decodedString null, and the default profile icon is used.
        try {
            decodedString = Base64.decode(SharedPrefUtil.getStringPreference(MainActivity.this, ConstantUtil.MEMBER_IMAGE), Base64.DEFAULT);
        } catch (Exception e) {
        }
        if (decodedString == null) {
            ivProfilepIc.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_profile));
        } else {
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            ivProfilepIc.setImageBitmap(decodedByte);
        }

        // Only the first drawer takes menu selections; the second one only displays balances.
        navigationView.setNavigationItemSelectedListener(this);
        Intent i = getIntent();
        // With NOTIFICATION set to SUCCESS, the notifications screen opens. With no NOTIFICATION
        // extra, home is posted. With any other value, nothing is committed here and the frame
        // keeps whatever the layout gives it.
        if (i != null) {
            if (i.getStringExtra("NOTIFICATION") != null) {
                if (i.getStringExtra("NOTIFICATION").equalsIgnoreCase("SUCCESS")) {
                    String TITLE = i.getStringExtra("TITLE");
                    String MSG = i.getStringExtra("MSG");
                    String DATE = i.getStringExtra("DATE");
                    info.setVisibility(View.GONE);
                    fragment = new NotificationFragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    ft.replace(R.id.content_frame, fragment, FrgamentName);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            } else {
                // This Handler is created on the main thread, so posting runs the home transaction
                // on the main looper after onCreate has returned.
                Handler handler = new Handler();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.content_frame, new HomeFragment());
                        // Home also goes on the back stack. Back on home does not pop it: HomeFragment
                        // takes that press and its exit dialog asks first.
                        ft.addToBackStack("HomeFragment");
                        ft.commit();
                    }
                });

            }
        }

        // Opens the profile screen without touching FrgamentName, so the profile fragment gets
        // whatever tag the last drawer selection set.
        ivProfilepIc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fragment = new ProfileFragment();
                if (fragment != null) {
                    Handler handler = new Handler();
                    // The replace waits 200 ms while the drawer is told to close at once, below.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            info.setVisibility(View.GONE);
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                            ft.replace(R.id.content_frame, fragment, FrgamentName);
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    }, 200);
                }
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.START);
            }

        });
    }

    /**
     * Hides the soft keyboard through the focused view's window token. With nothing focused, no
     * keyboard call is made.
     */
    private void hidekeybord() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        // Each time the drawer settles open or closed, this also runs fetchAll on a new
        // ShiftDaoImpl.
        ShiftDao shiftDao = new ShiftDaoImpl();
        shiftDao.fetchAll();
    }

    private void initUrlAndAppVersion() {
        //Set Base URL
        if (UrlBuilder.getUrlPrefix() == null || UrlBuilder.getUrlPrefix().isEmpty()) {
            String url = getApplicationContext().getSharedPreferences("nddbMember", MODE_PRIVATE).getString("URL", "");
            if (url.endsWith("/")) {
                // remove last character
                url = url.substring(0, url.length() - 1);
            }
            UrlBuilder.setUrlPrefix(url);
        }
        //Set AppVersionCode
        try {
            if (UrlBuilder.getAppVersionCode() == null || UrlBuilder.getAppVersionCode().isEmpty()) {
                PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                Log.d("Version", pinfo.versionCode + "----" + pinfo.versionName);
                UrlBuilder.setAppVersionCode(String.valueOf(pinfo.versionCode));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The task-success callback only writes a log line.
     */
    @Override
    public void setOnSucceeded() {
        Log.d("Task Complete", "OK....!: ");
    }

    @Override
    public void setError(String code) {

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Maps the selected menu id to a fragment and tag. Every branch that opens a screen
        // creates a new fragment instance rather than reusing one.
        int id = item.getItemId();

        // Home is the only item that shows the info button. The other screens opened from the
        // drawer hide it.
        if (id == R.id.nav_home) {
            info.setVisibility(View.VISIBLE);
            FrgamentName = "HomeFragment";
            fragment = new HomeFragment();

        } else if (id == R.id.nav_milk_pour) {
            info.setVisibility(View.GONE);
            FrgamentName = "PourMilkFragment";
            fragment = new PourMilkFragment();
        } else if (id == R.id.nav_milk_payment) {
            info.setVisibility(View.GONE);
            fragment = new BillingProcessFragment();
            FrgamentName = "BillingProcessFragment";
        } else if (id == R.id.nav_product_sale) {
            info.setVisibility(View.GONE);
            fragment = new ProductSaleFragment();
            FrgamentName = "ProductSaleFrament";
        } else if (id == R.id.nav_local_sale) {
            info.setVisibility(View.GONE);
            fragment = new LocaleSaleFragment();
            FrgamentName = "LocalSaleFrament";
        } else if (id == R.id.nav_cash_advance) {
            info.setVisibility(View.GONE);
            fragment = new CashAdvFragment();
            FrgamentName = "CashAdvanceFragment";
        } else if (id == R.id.nav_coupon) {
            info.setVisibility(View.GONE);
            fragment = new CouponFragment();
            FrgamentName = "CoupneFragment";
        } else if (id == R.id.nav_milk_purchase) {
        } else if (id == R.id.nav_log_out) {
            info.setVisibility(View.GONE);
        } else if (id == R.id.nav_notification) {
            info.setVisibility(View.GONE);
            FrgamentName = "NotificationFragment";
            fragment = new NotificationFragment();
        } else if (id == R.id.nav_setting) {
            info.setVisibility(View.GONE);
            FrgamentName = "SettingFragment";
            fragment = new SettingFragment();
        } else if (id == R.id.nav_profile) {
            info.setVisibility(View.GONE);
            FrgamentName = "ProfileFragment";
            fragment = new ProfileFragment();
        }
        if (fragment != null) {
            Handler handler = new Handler();
            // Posted 400 ms ahead, while the drawer starts closing right away below. Both the
            // fragment and the tag are read from the fields when this runs.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    ft.replace(R.id.content_frame, fragment, FrgamentName);
                    // Each selection is pushed, so Back returns to the previous screen, even when
                    // the same item was chosen twice.
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }, 400);

        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        // Returning true marks the tapped item as the selected one in the drawer.
        return true;
    }

    @Override
    public void SetNavState(int id) {
        NavigationView nav = (NavigationView) findViewById(R.id.nav_view);
        nav.setCheckedItem(id);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
}
