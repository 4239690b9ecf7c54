package coop.amcs.member.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import coop.amcs.member.listner.SmsListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the verification code, the first run of 4 to 8 digits, out of a received SMS and hands it
 * to the bound listener.
 */
public class SmsReceiver extends BroadcastReceiver {

    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

    private static SmsListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        // A long SMS arrives in parts.
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? SmsMessage.createFromPdu((byte[]) pdu, intent.getStringExtra("format"))
                    : SmsMessage.createFromPdu((byte[]) pdu);
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher matcher = CODE.matcher(body);
        if (matcher.find() && mListener != null) {
            mListener.messageReceived(matcher.group());
        }
    }

    /**
     * Replaces any listener bound before.
     */
    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }
}
