/*
 * Checks OtpParser.extractCode on a message body and sender: a code is returned only when the text
 * or the sender names Rahdari, digits in other scripts come back as ASCII, and null, blank or
 * code-less messages give null.
 */
package otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static otp.OtpParser.extractCode;

import org.junit.Test;

public class OtpParserTest {
    @Test
    public void findsRahdariCode() {
        assertEquals("123456", extractCode("Rahdari: your code is 123456", "+98100"));
    }

    @Test
    public void rules() {
        // Persian and Arabic-Indic digits; the word in Persian or the sender may name Rahdari.
        assertEquals("4827", extractCode("\u0631\u0627\u0647\u062F\u0627\u0631\u06CC \u06F4\u06F8\u06F27", null));
        assertEquals("12345", extractCode("code \u0661\u0662\u0663\u0664\u0665", "RAHDARI"));
        // Not Rahdari's, no code, nothing.
        assertNull(extractCode("Bank code 123456", "Bank"));
        assertNull(extractCode("Rahdari welcomes you 12", null));
        assertNull(extractCode(null, "Rahdari"));
        assertNull(extractCode(" \n", "Rahdari"));
        // Runs of 3 and 9 digits are skipped; the first run of 4 to 8 counts.
        assertEquals("1234567", extractCode("Rahdari 123 123456789 1234567 5555", null));
    }
}
