/*
 * Shows a full-screen splash for three seconds, then routes the user. With no stored UNIONURL, the
 * user goes to RegisterActivity. With one, the app reports in to the server when online, or opens
 * MainActivity directly when offline. IS_USER_ACTIVE is written "0" before the decision and set to
 * "1" only when that server call succeeds. MainActivity is also reached with "0", either offline
 * or after the user accepts the error dialog.
 */
package coop.amcs.member.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import coop.amcs.member.MainActivity;
import coop.amcs.member.R;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.SharedPrefUtil;
import coop.amcs.member.util.UtilDialog;
import coop.amcs.member.webmaster.HttpPostRequestTask;
import coop.amcs.member.webmaster.TaskSuccessListener;
import coop.amcs.member.webmaster.util.HttpRequestBuilder;
import coop.amcs.member.webmaster.util.UrlBuilder;

import java.util.HashMap;

public class SplashActivity extends Activity {
    static public int notify_id = 0;
    Handler handler = new Handler();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A launch that only brought an already running task to the front finishes here, so the
        // splash does not run again over the existing screens.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash);
            HttpRequestBuilder.context = this;
            // The routing runs 3000 ms after the layout is shown.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(HttpRequestBuilder.context);
                    SharedPrefUtil.setStringPreference(SplashActivity.this, ConstantUtil.IS_USER_ACTIVE, "0");
                    // Only a null UNIONURL sends the user back to registration.
                    if (SharedPrefUtil.getStringPreference(SplashActivity.this, ConstantUtil.UNIONURL) == null) {
                        Intent loginAct = new Intent(SplashActivity.this, RegisterActivity.class);
                        startActivity(loginAct);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    } else {
                        if(UtilDialog.isNetworkConnected(SplashActivity.this)){
                        CallingAPI();
                        }
                        else{
                            // Offline, MainActivity opens with IS_USER_ACTIVE still "0" and no
                            // request is made.
                            Intent loginAct = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(loginAct);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                        }
                    }
                }
            }, 3000);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving with Back within the three seconds must not open the next screen afterwards.
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * Posts the mobile number OtpActivity saved in USERMOBILE, with the version number, to
     * API_INITILIZATION, using the stored UNIONURL as the address base. ConstantUtil.BASEURL is
     * not used here, and HttpRequestBuilder.context was already set in onCreate.
     */
    private void CallingAPI() {
        HashMap<String, Object> hashKeyValue = new HashMap<>();
        hashKeyValue.put("mobileNo", SharedPrefUtil.getStringPreference(SplashActivity.this,ConstantUtil.USERMOBILE));
        hashKeyValue.put("VersionNo", ConstantUtil.versionNo);
        String URL = SharedPrefUtil.getStringPreference(SplashActivity.this, ConstantUtil.UNIONURL);
        // The last character of the stored URL is dropped before it becomes the prefix, e.g. a
        // stored "abc/" gives the prefix "abc".
        UrlBuilder.setUrlPrefix(URL.substring(0, URL.length() - 1));
        UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);
        HttpPostRequestTask httpPostRequestTask = new HttpPostRequestTask(new TaskSuccessListener() {
            @Override
            public void setOnSucceeded() {
               // Any exception while switching screens is printed and swallowed, leaving the
               // splash in place.
               try{
                   SharedPrefUtil.setStringPreference(SplashActivity.this, ConstantUtil.IS_USER_ACTIVE, "1");
                   Intent loginAct = new Intent(SplashActivity.this, MainActivity.class);
                   startActivity(loginAct);
                   overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                   finish();
               } catch (Exception e){
                   e.printStackTrace();
               }
            }

            @Override
            public void setError(String error) {
                // The message sits in a TextView with LinkMovementMethod, so any links in the
                // offline-mode text can be tapped inside the dialog.
                TextView messageTextView = new TextView(SplashActivity.this);
                messageTextView.setPadding(60, 20, 20, 20);
                messageTextView.setText(getString(R.string.txt_use_offline_mode));
                messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle(getString(R.string.txt_server_error));
                builder.setIcon(ContextCompat.getDrawable(HttpRequestBuilder.context, R.mipmap.ic_launcher));
                builder.setView(messageTextView);
                builder.setPositiveButton(HttpRequestBuilder.context.getString(R.string.txt_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // UNIONURL was non-null when CallingAPI started, so unless it was
                                // removed meanwhile, the user continues to MainActivity with
                                // IS_USER_ACTIVE "0". The else branch closes the app, using
                                // finishAffinity from API 16 and finish plus System.exit on older
                                // versions.
                                if(SharedPrefUtil.getStringPreference(SplashActivity.this, ConstantUtil.UNIONURL)!=null){
                                    SharedPrefUtil.setStringPreference(SplashActivity.this, ConstantUtil.IS_USER_ACTIVE, "0");
                                    Intent loginAct = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(loginAct);
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    finish();
                                }else{
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                        finishAffinity();
                                    else {
                                        finish();
                                        System.exit(0);
                                    }
                                }
                                dialog.cancel();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }, hashKeyValue, SplashActivity.this);
        httpPostRequestTask.execute(ConstantUtil.API_INITILIZATION);
    }
}
