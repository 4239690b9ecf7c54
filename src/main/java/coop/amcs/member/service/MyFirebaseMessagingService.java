/*
 * Turns each incoming push into a Notification built from its data payload, inserts it into the
 * local database, and then posts it to the system tray. onMessageReceived calls
 * DbHelper.getDbHelper with the application context before the DAO insert, and it builds the tray
 * entry only after that. The tray entry opens MainActivity with the title, message and date as
 * extras plus a NOTIFICATION marker. Its id comes from the static counter
 * SplashActivity.notify_id.
 */
package coop.amcs.member.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import coop.amcs.member.MainActivity;
import coop.amcs.member.R;
import coop.amcs.member.activity.SplashActivity;
import coop.amcs.member.dao.notification.NotificationProcessdaoImpl;
import coop.amcs.member.db.DbHelper;
import coop.amcs.member.model.notification.Notification;

import java.util.Map;

/**
 * Stores each push message (data keys title, message, date) for the notification list and shows it
 * as a system notification that opens that list.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read. A missing key leaves that field null, and the null is
        // both stored and shown.
        Map<String, String> data = remoteMessage.getData();
        Notification notification = new Notification();
        notification.setTitle(data.get("title"));
        notification.setMessage(data.get("message"));
        notification.setDate(data.get("date"));
        // The returned helper is not kept. The call stays ahead of the insert, which goes through
        // a DAO constructed with no context.
        DbHelper.getDbHelper(getApplicationContext());
        new NotificationProcessdaoImpl().insert(notification);
        showNotification(notification);
    }

    /**
     * Each message gets its own id, so earlier notifications stay in the tray.
     */
    private void showNotification(Notification notification) {
        // The same incremented value is the PendingIntent request code and the notification id.
        // Because the request codes differ, FLAG_UPDATE_CURRENT does not overwrite the extras held
        // by an earlier notification.
        SplashActivity.notify_id++;
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are cleared rather than
        // a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("NOTIFICATION", "SUCCESS");
        intent.putExtra("TITLE", notification.getTitle());
        intent.putExtra("MSG", notification.getMessage());
        intent.putExtra("DATE", notification.getDate());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, SplashActivity.notify_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getMessage())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(SplashActivity.notify_id, builder.build());
    }
}
