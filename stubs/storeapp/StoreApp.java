// Stand-in for the store app ir.mservices.market: answers the developer API requests that
// market.UpdateChecker broadcasts from a catalogue of published versions that its caller sets.
// Requests carry the extras SECURE and packageName: ir.mservices.market.developerapi.PING,
// .SUPPORT and .GET_UPDATE. Each reply goes to packageName with the same SECURE:
// ir.mservices.market.developerPing (no other extra), developerSupport (RESPONSE_CODE 0 when
// supported, 3 when refused) and getAppUpdate (RESPONSE_CODE 0 when the package is published,
// then int versionCode and String description; 1 when it is not).
package storeapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class StoreApp extends BroadcastReceiver {
    // Published versions: package -> versionCode and description.
    private final Map<String, Bundle> catalogue = new HashMap<>();
    public boolean refuseSupport;

    /**
     * Registers a store on the application context (Robolectric ignores the target package).
     */
    public static StoreApp install(Context context) {
        StoreApp store = new StoreApp();
        IntentFilter filter = new IntentFilter("ir.mservices.market.developerapi.PING");
        filter.addAction("ir.mservices.market.developerapi.SUPPORT");
        filter.addAction("ir.mservices.market.developerapi.GET_UPDATE");
        context.getApplicationContext().registerReceiver(store, filter, Context.RECEIVER_EXPORTED);
        return store;
    }

    public void publish(String packageName, int versionCode, String description) {
        Bundle entry = new Bundle();
        entry.putInt("versionCode", versionCode);
        entry.putString("description", description);
        catalogue.put(packageName, entry);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra("packageName");
        Intent reply = new Intent().setPackage(packageName)
                .putExtra("SECURE", intent.getStringExtra("SECURE"));
        switch (intent.getAction()) {
            case "ir.mservices.market.developerapi.PING":
                reply.setAction("ir.mservices.market.developerPing");
                break;
            case "ir.mservices.market.developerapi.SUPPORT":
                reply.setAction("ir.mservices.market.developerSupport")
                        .putExtra("RESPONSE_CODE", refuseSupport ? 3 : 0);
                break;
            default:
                Bundle entry = catalogue.get(packageName);
                reply.setAction("ir.mservices.market.getAppUpdate")
                        .putExtra("RESPONSE_CODE", entry == null ? 1 : 0);
                if (entry != null) {
                    reply.putExtras(entry);
                }
        }
        context.sendBroadcast(reply);
    }
}
