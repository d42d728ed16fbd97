package rs.belnorex.android;

import android.content.Intent;

import java.io.ByteArrayOutputStream;

/** Builds the SMS_RECEIVED intent that the phone hands to OTP_SMS: one GSM SMS-DELIVER PDU, 7-bit text. */
public class Sms {
    static Intent received(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);                               // no SMSC address
        pdu.write(0x04);                            // SMS-DELIVER
        byte[] from = pack(sender);
        pdu.write((sender.length() * 7 + 3) / 4);   // address length in semi-octets
        pdu.write(0xD0);                            // alphanumeric sender
        pdu.write(from, 0, from.length);
        pdu.write(0);                               // protocol id
        pdu.write(0);                               // 7-bit default alphabet
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x00, 0x00, 0x00, 0x00}, 0, 7);
        byte[] body = pack(text);
        pdu.write(text.length());
        pdu.write(body, 0, body.length);
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    private static byte[] pack(String s) {
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0, bit = 0; i < s.length(); i++, bit += 7) {
            int c = s.charAt(i) & 0x7F;
            out[bit / 8] |= (byte) (c << (bit % 8));
            if (bit % 8 > 1) {
                out[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return out;
    }
}
