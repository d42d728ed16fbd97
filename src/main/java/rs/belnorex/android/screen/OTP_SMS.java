package rs.belnorex.android.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import rs.belnorex.android.R;

/**
 * Reads incoming SMS parts and, for two sender patterns, cuts a one-time code out of the body. The
 * code is rebroadcast inside the app as an "OTPSMS" intent with an "otp" extra. Any parsing error
 * is logged, and the remaining parts of that delivery are skipped.
 */
public class OTP_SMS extends BroadcastReceiver {
    final SmsManager sms = SmsManager.getDefault();

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = "";
        Bundle bundle = intent.getExtras();

        if (bundle != null)
        {
            try {
                // Each "pdus" entry is one SMS part. Parts are checked one by one, so a split
                // message is never joined before matching.
                Object[] pdu = (Object[]) bundle.get("pdus");
                final SmsMessage[] messages = new SmsMessage[pdu.length];
                for (int i = 0; i < pdu.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdu[i]);
                    String mobNo = messages[i].getDisplayOriginatingAddress();
                    message = messages[i].getDisplayMessageBody();
                    if ((mobNo.contains(context.getString(R.string.smsname)) || mobNo.contains(context.getString(R.string.smsnamenew))) && message.contains("Online")) {
                        int idxOTP = message.indexOf("OTP");
                        // Takes the text from one character after "Trading" up to " generated",
                        // then that slice's characters 9 to 13, trimmed. For "Online Trading :
                        // 12345 generated", the slice is "rading : 12345" and the code is "12345".
                        // A shorter slice throws and is logged.
                        String OTP = message.substring(message.indexOf("Trading") + 1, message.indexOf(" generated")).substring(9, 14).trim();

                        // setPackage keeps the broadcast inside this app.
                        context.sendBroadcast(new Intent("OTPSMS").setPackage(context.getPackageName()).putExtra("otp", OTP));
                    }
                    else if (mobNo.contains("PLMobi"))
                    {
                        // For senders containing "PLMobi", body characters 3 to 8 are used, e.g.
                        // "OTP123456 is" gives "123456".
                        String OTP = message.substring(3,9).trim();

                        context.sendBroadcast(new Intent("OTPSMS").setPackage(context.getPackageName()).putExtra("otp", OTP));
                    }
                }
            } catch (Exception ex) {
                Log.e("SmsReceiver", "Exception smsReceiver" + ex);
            }
        }
    }

}
