package coop.amcs.member.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dialogs, device and connection checks, date formats and the chosen language.
 */
public class UtilDialog {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device id, or the Android id when the device id is refused (no READ_PHONE_STATE, or
     * Android 10 and later). Never throws; may return null.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (id != null) {
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Today as dd/MM/yyyy, the form of the date fields.
     */
    public static String getDateTime() {
        return format("dd/MM/yyyy", new Date());
    }

    /**
     * Today as yyyy-MM-dd, the form of the stored dates.
     */
    public static String getDateTimeFormeted() {
        return format("yyyy-MM-dd", new Date());
    }

    /**
     * Now as yyyy-MM-dd HH:mm:ss.
     */
    public static String getDateTimeSecond() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /**
     * dd/MM/yyyy to yyyy-MM-dd; text after the date is ignored. Null when it does not parse.
     */
    public static String parseDateToYYMMDD(String date) {
        return convert(date, "dd/MM/yyyy");
    }

    /**
     * dd-MM-yyyy to yyyy-MM-dd. Null when it does not parse.
     */
    public static String parseDateDDMMYYToYYMMDD(String date) {
        return convert(date, "dd-MM-yyyy");
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static String convert(String date, String inputPattern) {
        try {
            return format("yyyy-MM-dd", new SimpleDateFormat(inputPattern, Locale.US).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void showAlertDialog(String title, String message, Context context) {
        showMessageDialog(message, title, context);
    }

    public static void showMessageDialog(String message, String title, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * May be called from a worker thread, so the dialog is shown from the main looper.
     */
    public static void showAuthenticationDialog(final String message, final String title, final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showMessageDialog(message, title, context);
            }
        });
    }

    /**
     * The chosen language code. LOCALEALNG holds the spinner position: "1" is the second language,
     * the code the server sent under LANGUAGE_CODE or else "hi"; anything else is "en".
     */
    public static String getLangauge(Context context) {
        if ("1".equals(SharedPrefUtil.getStringPreference(context, ConstantUtil.LOCALEALNG))) {
            String code = SharedPrefUtil.getStringPreference(context, ConstantUtil.LANGUAGE_CODE);
            return code == null || code.isEmpty() ? "hi" : code;
        }
        return "en";
    }

    public static Locale getLangaugeCode(Context context) {
        return new Locale(getLangauge(context));
    }

    /**
     * Puts the language on the context's own resources.
     */
    public static void updateResources(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(new Locale(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
