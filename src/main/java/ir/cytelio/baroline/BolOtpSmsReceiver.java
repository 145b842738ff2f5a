/*
 * Scans an incoming SMS broadcast for a one-time code and hands the first code found to
 * OtpDelivery. Each message part is parsed together with its sender address, so the parser can use
 * the sender as well as the body.
 */
package ir.cytelio.baroline;

import java.util.Iterator;

import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.jvm.internal.Intrinsics;

import otp.OtpParser;

import delivery.OtpDelivery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

public final class BolOtpSmsReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        if (!Intrinsics.areEqual(intent.getAction(), "android.provider.Telephony.SMS_RECEIVED")) {
            return;
        }
        Iterator messages = ArrayIteratorKt.iterator(Telephony.Sms.Intents.getMessagesFromIntent(intent));
        while (messages.hasNext()) {
            SmsMessage smsMessage = (SmsMessage) messages.next();
            String code = OtpParser.extractCode(smsMessage.getDisplayMessageBody(), smsMessage.getDisplayOriginatingAddress());
            if (code != null) {
                OtpDelivery.deliver(context, code);
                // Stops after the first code, so later messages in the same broadcast are ignored.
                // If no message yields a code, nothing is delivered.
                return;
            }
        }
    }
}
