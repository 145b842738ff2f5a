/*
 * Keeps only messages whose text or sender names Rahdari, then converts Persian and Arabic-Indic
 * digits to Latin ones. From that text it returns the first 4- to 8-digit run that does not touch
 * other digits.
 */
package otp;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;

/**
 * Finds the one-time code in a text message from Rahdari (the road administration).
 */
public final class OtpParser {
    // Persian "راهداری".
    private static final String RAHDARI_PERSIAN = "\u0631\u0627\u0647\u062F\u0627\u0631\u06CC";
    /**
     * The lookarounds reject runs inside longer numbers: "123456789" yields no match, since every
     * 4- to 8-digit slice borders another digit.
     */
    private static final Pattern CODE = Pattern.compile("(?<![0-9])[0-9]{4,8}(?![0-9])");

    private OtpParser() {
    }

    /**
     * Returns the first stand-alone run of 4 to 8 digits, in Latin digits, of a message whose text
     * or sender names Rahdari; null for a null or blank message, another sender's message, or no
     * code.
     */
    public static String extractCode(String message, String sender) {
        if (message == null || StringsKt.isBlank(message)) {
            return null;
        }
        // Either the text or the sender may name Rahdari; a null sender simply fails its check.
        if (!namesRahdari(message) && !namesRahdari(sender)) {
            return null;
        }
        Matcher matcher = CODE.matcher(toLatinDigits(message));
        return matcher.find() ? matcher.group() : null;
    }

    private static boolean namesRahdari(String text) {
        return text != null
                && (text.toLowerCase(Locale.ROOT).contains("rahdari") || text.contains(RAHDARI_PERSIAN));
    }

    // Persian (U+06F0..U+06F9) and Arabic-Indic (U+0660..U+0669) digits become Latin ones.
    private static String toLatinDigits(String text) {
        StringBuilder latin = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u06F0' && c <= '\u06F9') {
                // For example U+06F5 becomes '0' + 5, that is '5'. One char in gives one char out,
                // so the converted text has the message's length.
                c = (char) ('0' + (c - '\u06F0'));
            } else if (c >= '\u0660' && c <= '\u0669') {
                c = (char) ('0' + (c - '\u0660'));
            }
            latin.append(c);
        }
        return latin.toString();
    }
}
