// Stand-in for the radio and telephony stack delivering a text message: builds the SMS_RECEIVED
// broadcast with real 3GPP SMS-DELIVER PDUs (3GPP TS 23.040, alphabets of TS 23.038) made from a
// sender and a text, and the SMS_RETRIEVED broadcast Play services' SMS Retriever sends.
package telephony;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

public final class SmsArrival {
    private SmsArrival() {
    }

    // One single-part message per text, all from sender, stamped now.
    public static Intent smsReceived(String sender, String... texts) {
        // The telephony stack sends one broadcast per message, its pdus being that message's
        // parts; here several separate texts share one intent.
        Object[] pdus = new Object[texts.length];
        for (int i = 0; i < texts.length; i++) {
            pdus[i] = deliverPdu(sender, texts[i], System.currentTimeMillis());
        }
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", pdus)
                .putExtra("format", "3gpp");
    }

    // A null status or message leaves that extra out.
    public static Intent smsRetrieved(Integer statusCode, String message) {
        Intent intent = new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        if (statusCode != null) {
            intent.putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", new Status(statusCode));
        }
        if (message != null) {
            intent.putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", message);
        }
        return intent;
    }

    /**
     * One SMS-DELIVER PDU after an empty service-centre address, as Android's PDUs are. The text is
     * GSM 7-bit when all its characters are ones that alphabet shares with ASCII (at most 160),
     * else UCS-2 (at most 70). A sender of digits, maybe after '+', is a number, anything else an
     * alphanumeric address (at most 11 GSM characters).
     */
    public static byte[] deliverPdu(String sender, String text, long timeMillis) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);  // SMSC address length: none
        pdu.write(0x04);  // TP-MTI 00 (SMS-DELIVER), TP-MMS 1 (no more messages), no UDH
        writeAddress(pdu, sender);  // TP-OA
        pdu.write(0x00);  // TP-PID: plain short message
        boolean gsm = isGsmAscii(text);
        pdu.write(gsm ? 0x00 : 0x08);  // TP-DCS: GSM 7-bit default alphabet or UCS-2
        writeTimestamp(pdu, timeMillis);  // TP-SCTS
        byte[] data = gsm ? pack7(text) : text.getBytes(StandardCharsets.UTF_16BE);
        if (gsm ? text.length() > 160 : data.length > 140) {
            throw new IllegalArgumentException("text does not fit one message");
        }
        pdu.write(gsm ? text.length() : data.length);  // TP-UDL: septets, or octets for UCS-2
        pdu.writeBytes(data);
        return pdu.toByteArray();
    }

    private static void writeAddress(ByteArrayOutputStream pdu, String address) {
        boolean international = address.startsWith("+");
        String digits = international ? address.substring(1) : address;
        if (!digits.isEmpty() && digits.length() <= 20 && digits.chars().allMatch(c -> c >= '0' && c <= '9')) {
            pdu.write(digits.length());  // useful semi-octets
            pdu.write(international ? 0x91 : 0x81);  // TON international or unknown, NPI ISDN
            for (int i = 0; i < digits.length(); i += 2) {
                // Semi-octets swapped; an odd count ends with the filler 0xF.
                int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
                pdu.write(high << 4 | (digits.charAt(i) - '0'));
            }
            return;
        }
        if (address.isEmpty() || address.length() > 11 || !isGsmAscii(address)) {
            throw new IllegalArgumentException("not an address: " + address);
        }
        pdu.write((address.length() * 7 + 3) / 4);  // useful semi-octets of the packed septets
        pdu.write(0xD0);  // TON alphanumeric, NPI unknown
        pdu.writeBytes(pack7(address));
    }

    // Year, month, day, hour, minute, second in swapped BCD; time zone 0 (UTC).
    private static void writeTimestamp(ByteArrayOutputStream pdu, long timeMillis) {
        ZonedDateTime t = Instant.ofEpochMilli(timeMillis).atZone(ZoneOffset.UTC);
        int[] fields = {t.getYear() % 100, t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond(), 0};
        for (int value : fields) {
            pdu.write((value % 10) << 4 | value / 10);
        }
    }

    // Characters whose GSM default alphabet code equals their ASCII code.
    private static boolean isGsmAscii(String text) {
        return text.chars().allMatch(c -> c == '\n' || c == '\r' || (c >= ' ' && c <= '?' && c != '$')
                || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'));
    }

    // Septets packed into octets from the least significant bit up.
    private static byte[] pack7(String text) {
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int septet = text.charAt(i);
            int bit = i * 7;
            packed[bit / 8] |= (byte) (septet << (bit % 8));
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
            }
        }
        return packed;
    }
}
