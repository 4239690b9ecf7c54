/*
 * Application class that installs MultiDex, sets up ACRA crash reporting with a dialog and an
 * email sender, and keeps a static reference to itself for getInstance.
 */
package coop.amcs.member;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import coop.amcs.member.util.ConnectivityReceiver;

import java.util.Locale;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.EmailIntentSender;

/**
 * customReportContent limits each crash report to the listed fields.
 */
@ReportsCrashes(
        formUri = "http://reports.example:8085/Service1.asmx",
        mailTo = "android@reports.example",
        mode = ReportingInteractionMode.DIALOG,
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
        resDialogText = R.string.crash_toast_text,
        customReportContent = {ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.LOGCAT, ReportField.USER_COMMENT},
        formKey = "")
public class NDDBMEMBER extends Application {
    public static final String TAG = NDDBMEMBER.class.getSimpleName();
    private static NDDBMEMBER mInstance;
    private Locale locale = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so the secondary dex files
        // are ready before other classes load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // ACRA.init must come before getErrorReporter, which adds the email sender to the reporter
        // set up here.
        ACRA.init(this);
        setLocale(locale);
        ACRA.getErrorReporter().addReportSender(new EmailIntentSender(this));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setLocale(Locale locale) {

    }

    // Returns null until onCreate has assigned mInstance.
    public static synchronized NDDBMEMBER getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // A single static slot, so each call replaces the previous listener.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
