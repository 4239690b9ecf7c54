/*
 * On each connectivity broadcast, works out whether the device is connected and passes the result
 * to the static listener if one is set. isConnected answers the same question on demand, using the
 * application instance from NDDBMEMBER.getInstance.
 */
package coop.amcs.member.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import coop.amcs.member.NDDBMEMBER;

/**
 * Receives connectivity changes and tells the one listener set through
 * NDDBMEMBER.setConnectivityListener.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so one listener serves every receiver instance. While it is null, onReceive does
     * nothing.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(UtilDialog.isNetworkConnected(context));
        }
    }

    public static boolean isConnected() {
        return UtilDialog.isNetworkConnected(NDDBMEMBER.getInstance());
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
