/*
 * Verifies the one-time code that follows registration. onCreate finds the views and reads the
 * hash key and mobile number passed in the intent. It hooks SmsReceiver so an arriving code fills
 * the field and is submitted at once, then starts an on-screen countdown driven by a Timer. The
 * code reaches callAPI either from that SMS path or from Submit after a length check. callAPI
 * posts it and, when shared preferences afterwards hold a non-empty UNIONURL, saves the mobile
 * number and replaces this screen with MainActivity. Back, from the toolbar or the system button,
 * returns to RegisterActivity.
 */
package coop.amcs.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import coop.amcs.member.MainActivity;
import coop.amcs.member.R;
import coop.amcs.member.broadcast.SmsReceiver;
import coop.amcs.member.listner.SmsListener;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.LocaleUtil;
import coop.amcs.member.util.SharedPrefUtil;
import coop.amcs.member.util.UtilDialog;
import coop.amcs.member.webmaster.HttpPostRequestTask;
import coop.amcs.member.webmaster.TaskSuccessListener;
import coop.amcs.member.webmaster.util.HttpRequestBuilder;
import coop.amcs.member.webmaster.util.UrlBuilder;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements SmsListener itself and also binds a separate anonymous listener in init; both paths
 * fill the field and call callAPI.
 */
public class OtpActivity extends AppCompatActivity implements View.OnClickListener,SmsListener {

    EditText etOtp;
    Button btnSubmit;
    String OTP = "";
    String mobileNumber="";
    String hashKey="";
    ProgressBar progressBar;
    TextView tvTimeRemain, tvHeaderName, tvResendOtp;
    ImageView ivBack;
    Handler handler = new Handler();
    private int length = 120 * 1000;
    private int decision = 0;
    /**
     * Countdown state shared by the timer ticks: seconds counts down from 60, and each time it
     * reaches 0, minutes drops by one. onCreate seeds both before the timer starts.
     */
    public int seconds = 0;
    public int minutes = 0;
    LinearLayout rvMain;
    HashMap<String, String> hashMap;
    Timer timer;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the language UtilDialog reports before any resource is loaded,
        // so the layout and strings below come out in that language.
        super.attachBaseContext(LocaleUtil.wrap(newBase, UtilDialog.getLangauge(newBase)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        findID();
        init();
        // With 4 minutes and 60 seconds, each minute value lasts 60 ticks (4:60 down to 4:1, then
        // 4:0 in the same tick as 4:1). The five values 4 to 0 give about 300 seconds before the
        // display settles on 0:0.
        seconds = 60;
        minutes = 4;
        CallTimer();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown's timer thread would otherwise tick on and keep this finished screen.
        timer.cancel();
    }

    private void init() {
        SharedPrefUtil.setStringPreference(getApplicationContext(), ConstantUtil.LOCALEALNG,"0");
        btnSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvResendOtp.setOnClickListener(this);
        hashMap = new HashMap<>();
        // Without extras, hashKey and mobileNumber stay empty strings, so a resend sends an empty
        // hash_key and a successful verification stores an empty mobile number.
        if (getIntent().getExtras() != null) {
            hashMap = (HashMap) getIntent().getSerializableExtra("otp");
            hashKey=getIntent().getExtras().getString("hash_key");
            mobileNumber=getIntent().getExtras().getString("mobile");
        }
        // The listener given to SmsReceiver receives message text. It clears and refills the
        // field, locks it, and submits at once without the Submit length check.
        SmsReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                etOtp.setText("");
                etOtp.setText(messageText);
                etOtp.setFocusable(false);
                callAPI();
            }
        });
    }

    private void findID() {
        progressBar=(ProgressBar)findViewById(R.id.progressbar);
        rvMain = (LinearLayout)findViewById(R.id.llMain);
        etOtp = (EditText) findViewById(R.id.login_et_username);
        btnSubmit = (Button) findViewById(R.id.login_btn_submit);
        tvHeaderName = (TextView) findViewById(R.id.toolbar_tv);
        tvHeaderName.setText(getString(R.string.hint_otp));
        tvTimeRemain = (TextView) findViewById(R.id.act_otp_timer_text);
        ivBack = (ImageView) findViewById(R.id.toolbar_iv_back);
        tvResendOtp = (TextView) findViewById(R.id.act_otp_register_resend_otp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn_submit:
                // Four to nine characters are taken (the field takes digits only), so parseInt
                // never meets a value above Integer.MAX_VALUE; other lengths get the field error.
                if (etOtp.getText().toString().length() > 3 && etOtp.getText().toString().length() < 10) {
                    int intOTP = Integer.parseInt(etOtp.getText().toString());
                    callAPI();
                } else {
                    etOtp.requestFocus();
                    etOtp.setError(getString(R.string.txt_enter_valid_otp));
                }
                break;

            case R.id.act_otp_register_resend_otp:
                // Resend posts the current hash key, with whatever is in the field, to
                // API_REGISTER. Its success callback only restores the screen; the hash key kept
                // here and the countdown stay as they were. Offline, the tap does nothing.
                if (UtilDialog.isNetworkConnected(OtpActivity.this)) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Touches are ignored and the layout is dimmed until a callback restores them;
                    // both callbacks below clear the flag.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    rvMain.setAlpha(0.5f);
                    HashMap<String,Object> hashMap=new HashMap<>();
                    hashMap.put("hash_key",hashKey);
                    hashMap.put("otp_code",etOtp.getText().toString());
                    // HttpRequestBuilder and UrlBuilder hold static settings, and SplashActivity
                    // sets a different prefix, so they are set again before each request.
                    HttpRequestBuilder.context = OtpActivity.this;
                    UrlBuilder.setUrlPrefix(ConstantUtil.BASEURL);
                    UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);
                    new HttpPostRequestTask(new TaskSuccessListener() {
                        @Override
                        public void setOnSucceeded() {
                            progressBar.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            rvMain.setAlpha(1.0f);
                        }
                        @Override
                        public void setError(String error) {
                            // Reuses setOnSucceeded to unlock and undim the screen before showing
                            // the error text.
                            setOnSucceeded();
                            UtilDialog.showMessageDialog(error, getString(R.string.txt_server_error), OtpActivity.this);
                        }
                    }, hashMap, this).execute(ConstantUtil.API_REGISTER);
                }
                break;
            case R.id.toolbar_iv_back:
                goBack();
                break;
        }
    }
    /**
     * Posts the field text as otpCode to API_VARIFICATION after a connectivity check; offline, an
     * alert is shown and nothing is sent. The callback gets no result arguments, so setOnSucceeded
     * reads the outcome back from shared preferences.
     */
    private void callAPI() {
        if (UtilDialog.isNetworkConnected(OtpActivity.this)) {
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            rvMain.setAlpha(0.5f);
            final TelephonyManager tm = (TelephonyManager) getSystemService(getBaseContext().TELEPHONY_SERVICE);
            HashMap<String, Object> hashKeyValue = new HashMap<>();
            hashKeyValue.put("otpCode", etOtp.getText().toString());
            HttpRequestBuilder.context = OtpActivity.this;
            UrlBuilder.setUrlPrefix(ConstantUtil.BASEURL);
            UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);
            HttpPostRequestTask httpPostRequestTask = new HttpPostRequestTask(new TaskSuccessListener() {
                @Override
                public void setOnSucceeded() {
                    // A stored, non-empty UNIONURL after the request counts as success.
                    // Otherwise the server's RESPONSEERROR text is shown and the screen stays.
                    if (SharedPrefUtil.getStringPreference(OtpActivity.this, ConstantUtil.UNIONURL)!=null && !SharedPrefUtil.getStringPreference(OtpActivity.this, ConstantUtil.UNIONURL).equals("")){
                        progressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        rvMain.setAlpha(1.0f);
                        // The saved number is what SplashActivity later sends as mobileNo on each
                        // start.
                        SharedPrefUtil.setStringPreference(OtpActivity.this,ConstantUtil.USERMOBILE,mobileNumber);
                        Intent intent=new Intent(OtpActivity.this,MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }else {
                        UtilDialog.showMessageDialog(SharedPrefUtil.getStringPreference(OtpActivity.this, ConstantUtil.RESPONSEERROR), getString(R.string.txt_server_error), OtpActivity.this);
                        progressBar.setVisibility(View.GONE);
                        rvMain.setAlpha(1.0f);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
                @Override
                public void setError(String error) {
                    progressBar.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    rvMain.setAlpha(1.0f);
                    // The error text from the task is not shown here; the dialog always carries
                    // the fixed "No Connection Found" message.
                    UtilDialog.showMessageDialog("No Connection Found", getString(R.string.txt_server_error), OtpActivity.this);
                }
            }, hashKeyValue, this);
            httpPostRequestTask.execute(ConstantUtil.API_VARIFICATION);
            Log.d("jai", "otp request sent");
        } else {
            UtilDialog.showAlertDialog(getString(R.string.txt_no_internet_connection), getString(R.string.txt_connect_internet), this);
        }
    }
    /**
     * Ticks every 1000 ms with no initial delay on a Timer thread. runOnUiThread is needed because
     * views may only be touched on the main thread. The timer is cancelled in onDestroy.
     */
    private void CallTimer() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                OtpActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A tick only updates while the text is neither "0:0" nor contains a minus
                        // sign. Once minutes is 0 and seconds reaches 0, "0:0" is written and
                        // minutes becomes -1. Every later tick then takes the else branch and
                        // rewrites "0:0", while the Timer keeps firing until onDestroy.
                        if (!tvTimeRemain.getText().toString().contains("-") && !tvTimeRemain.getText().toString().equalsIgnoreCase("0:0")) {
                            tvTimeRemain.setText(String.valueOf(minutes) + ":" + String.valueOf(seconds));
                            seconds = seconds - 1;
                            if (seconds == 0) {
                                tvTimeRemain.setText(String.valueOf(minutes) + ":" + String.valueOf(seconds));
                                seconds = 60;
                                minutes = minutes - 1;
                            }
                        } else {
                            tvTimeRemain.setText("0:0");
                        }
                    }
                });
            }
        }, 0, 1000);
    }



    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        Intent intent = new Intent(OtpActivity.this, RegisterActivity.class);
        // RegisterActivity finished itself when it opened this screen, so a new instance is
        // started. CLEAR_TOP removes any activities above an existing instance if one is still in
        // the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
    /**
     * Fills the field without locking it or submitting, unlike the two SMS listener paths.
     */
    public void recivedSms(String message) {
        etOtp.setText("");
        etOtp.setText(message);
    }

    @Override
    public void messageReceived(String messageText) {
        Toast.makeText(getApplicationContext(), messageText, Toast.LENGTH_SHORT).show();
        etOtp.setText(messageText);
        etOtp.setFocusable(false);
        callAPI();
    }
}
