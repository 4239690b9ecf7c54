/*
 * Collects a member code and mobile number and asks the server to start registration. Submit
 * checks the member code, then CallApi checks connectivity and the mobile length, clears stale
 * keys, and posts the number. The callback decides the outcome from shared preferences. A
 * non-empty HASHKEY opens OtpActivity with that key and the number; anything else shows the stored
 * RESPONSEERROR text. While the request runs, the window ignores touches and the layout is dimmed.
 */
package coop.amcs.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import coop.amcs.member.R;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.LocaleUtil;
import coop.amcs.member.util.SharedPrefUtil;
import coop.amcs.member.util.UtilDialog;
import coop.amcs.member.webmaster.HttpPostRequestTask;
import coop.amcs.member.webmaster.TaskSuccessListener;
import coop.amcs.member.webmaster.util.HttpRequestBuilder;
import coop.amcs.member.webmaster.util.UrlBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    EditText etUserName, etPassword, etMobileNumber,edtMembercode;
    Button btnRegister;
    TextView tvLogin, tvHeaderName;
    Toolbar toolbar;
    ImageView ivBack;
    ProgressBar progressBar;
    LinearLayout rvMain;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the stored language before onCreate, as OtpActivity does.
        super.attachBaseContext(LocaleUtil.wrap(newBase, UtilDialog.getLangauge(newBase)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findId();
        init();
    }

    /**
     * Listeners are attached whether or not a connection exists. Offline, an alert is shown but
     * the form stays usable, and CallApi checks again on submit.
     */
    private void init() {
        btnRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        if (UtilDialog.isNetworkConnected(RegisterActivity.this)) {
            btnRegister.setOnClickListener(this);
            tvLogin.setOnClickListener(this);
            ivBack.setOnClickListener(this);
        } else {
            UtilDialog.showAlertDialog(getString(R.string.txt_no_internet_connection), getString(R.string.txt_connect_internet), this);
        }

    }

    private void findId() {
        btnRegister = (Button) findViewById(R.id.register_btn_register);
        etUserName = (EditText) findViewById(R.id.register_et_username);
        etPassword = (EditText) findViewById(R.id.register_et_password);
        edtMembercode = (EditText) findViewById(R.id.register_et_membercode);
        etMobileNumber = (EditText) findViewById(R.id.register_et_mobile_number);
        tvLogin = (TextView) findViewById(R.id.register_tv_login);
        tvHeaderName = (TextView) findViewById(R.id.toolbar_tv);
        tvHeaderName.setText(getString(R.string.text_register_here));
        ivBack = (ImageView) findViewById(R.id.toolbar_iv_back);
        // The toolbar back icon is hidden on this screen, so Back comes only from the system
        // button, which keeps the default behaviour.
        ivBack.setVisibility(View.GONE);
        progressBar=(ProgressBar)findViewById(R.id.progressbar);
        rvMain = (LinearLayout)findViewById(R.id.llMain);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_btn_register:

                // Accepts a member code of 1 to 11 characters; an empty code or one of 12 or more
                // characters gets the field error and nothing is sent. The mobile number is
                // checked later, in CallApi.
                if(!edtMembercode.getText().toString().equalsIgnoreCase("") && edtMembercode.getText().toString().length()<=11) {
                    CallApi();
                }else{
                    edtMembercode.setError(getString(R.string.txt_error_member_code));
                }
                break;
            case R.id.toolbar_iv_back:
                goBack();
                break;
        }
    }
    /**
     * The order of checks matters: connectivity first, then the mobile length, and only then is
     * the screen locked and state written. A rejected number therefore leaves preferences
     * untouched.
     */
    private void CallApi() {
        if (UtilDialog.isNetworkConnected(RegisterActivity.this)) {
            // Ten or more characters pass, e.g. a 10-digit number; 9 or fewer get the field error.
            if (etMobileNumber.getText().toString().length() > 9) {
                String membercode="";
                membercode=edtMembercode.getText().toString();
                progressBar.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                rvMain.setAlpha(0.5f);
                // HASHKEY is emptied before posting because the success callback treats any
                // non-empty HASHKEY as the server's answer. A key left from an earlier attempt
                // would otherwise open the OTP screen even if this request stored none.
                SharedPrefUtil.setStringPreference(RegisterActivity.this,ConstantUtil.HASHKEY,"");
                SharedPrefUtil.setStringPreference(RegisterActivity.this,ConstantUtil.DCS_CODE,"");
                // The member code is stored now, before the server replies, and stays stored even
                // if registration fails.
                SharedPrefUtil.setStringPreference(RegisterActivity.this,ConstantUtil.MEMBER_ID,membercode);
                SimpleDateFormat dateFormat = null;
                String formattedDate="";
                try {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    Date date = new Date();
                    formattedDate = dateFormat.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HashMap<String, Object> hashKeyValue = new HashMap<>();
                hashKeyValue.put("mobileNo", etMobileNumber.getText().toString().trim());
                // The member code is not in this map; it is kept only in MEMBER_ID. The mobile
                // number is sent trimmed.
                hashKeyValue.put("VersionNo",ConstantUtil.versionNo);
                HttpRequestBuilder.context = RegisterActivity.this;
                UrlBuilder.setUrlPrefix(ConstantUtil.BASEURL);
                UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);
                HttpPostRequestTask httpPostRequestTask = new HttpPostRequestTask(new TaskSuccessListener() {
                    @Override
                    public void setOnSucceeded() {
                        if (SharedPrefUtil.getStringPreference(RegisterActivity.this, ConstantUtil.HASHKEY)!=null && !SharedPrefUtil.getStringPreference(RegisterActivity.this, ConstantUtil.HASHKEY).equals("")) {
                            progressBar.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            rvMain.setAlpha(1.0f);
                            // OtpActivity reads these extras as hash_key and mobile. This screen
                            // finishes, so OtpActivity's back path starts a new instance.
                            Intent otpIntent = new Intent(RegisterActivity.this, OtpActivity.class);
                            otpIntent.putExtra("hash_key",SharedPrefUtil.getStringPreference(RegisterActivity.this,ConstantUtil.HASHKEY));
                            otpIntent.putExtra("mobile",etMobileNumber.getText().toString());
                            startActivity(otpIntent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                        } else {
                            UtilDialog.showMessageDialog(SharedPrefUtil.getStringPreference(RegisterActivity.this, ConstantUtil.RESPONSEERROR), getString(R.string.txt_server_error), RegisterActivity.this);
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
                        // Unlike the OTP screen, a transport error here also shows the stored
                        // RESPONSEERROR text rather than a fixed message.
                        UtilDialog.showMessageDialog(SharedPrefUtil.getStringPreference(RegisterActivity.this, ConstantUtil.RESPONSEERROR), getString(R.string.txt_server_error), RegisterActivity.this);
                    }
                }, hashKeyValue, this);
                httpPostRequestTask.execute(ConstantUtil.API_REGISTER);
            }  else {
                etMobileNumber.requestFocus();
                etMobileNumber.setError(getString(R.string.txt_error_mobile_number));
            }
        } else {
            UtilDialog.showAlertDialog(getString(R.string.txt_no_internet_connection), getString(R.string.txt_connect_internet), this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Reached only from the toolbar icon, which findId hides.
     */
    private void goBack() {
        finish();
    }
}
