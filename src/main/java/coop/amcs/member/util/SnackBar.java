/*
 * Shows a long snackbar on the given view saying whether the internet connection is present. The
 * background is green when connected and black when not, and the centred text is white either way.
 */
package coop.amcs.member.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import coop.amcs.member.R;

public class SnackBar {
    /**
     * The annotation limits this to API level M and up; CashAdvPager suppresses the NewApi lint
     * check where it calls this.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void setSnackBar(Context context, View view, boolean isConnected) {
        String message = "";
        int color = 0;
        int txtcolor = 0;
        if (isConnected) {
            message = context.getResources().getString(R.string.txt_internet_connection);
            color = context.getResources().getColor(R.color.green);
            txtcolor = Color.WHITE;
        } else {
            message = context.getResources().getString(R.string.txt_snak_no_internet_connection);
            color = Color.BLACK;
            txtcolor = Color.WHITE;
        }

        // Colours are applied after show(), to the view of the snackbar already on screen; the
        // message view is found by the support library's snackbar_text id.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.show();
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(color);
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(txtcolor);
    }
}
