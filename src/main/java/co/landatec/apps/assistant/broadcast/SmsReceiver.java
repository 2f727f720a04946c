package co.landatec.apps.assistant.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered by a screen that waits for an SMS code (with the SMS_RECEIVED action): takes the first
 * run of 4 to 6 digits from an incoming message and hands it to that screen, which registered this
 * receiver and is the context it is called with.
 */
public class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = "SmsReceiver";

    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    /**
     * Implemented by the screen that registers the receiver.
     */
    public interface SmsCodeListener {
        void onRetrieveSmsCode(String smsCode);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!(context instanceof SmsCodeListener)) {
            return;
        }
        Bundle extras = intent.getExtras();
        Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        String format = intent.getStringExtra("format");
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                message = SmsMessage.createFromPdu((byte[]) pdu, format);
            } else {
                message = SmsMessage.createFromPdu((byte[]) pdu);
            }
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher matcher = CODE.matcher(body);
        if (matcher.find()) {
            Log.d(TAG, "sms code received");
            ((SmsCodeListener) context).onRetrieveSmsCode(matcher.group());
        }
    }
}
