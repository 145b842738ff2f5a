// Stand-in for Play services' SMS Retriever API descriptor.
package smsretriever;

import gmsapi.Api;

public final class SmsRetrieverApi {
    public static final Api API = new Api("SmsRetriever.API");

    private SmsRetrieverApi() {
    }
}
