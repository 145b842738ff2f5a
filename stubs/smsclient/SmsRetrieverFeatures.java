// Stand-in for Play services' features of the SMS Retriever.
package smsclient;

import gmsfeatures.Feature;

public final class SmsRetrieverFeatures {
    public static final Feature SMS_RETRIEVER = new Feature("sms_retrieve", 1);

    private SmsRetrieverFeatures() {
    }
}
