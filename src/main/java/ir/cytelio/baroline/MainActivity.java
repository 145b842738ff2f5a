/*
 * Hosts the Flutter engine and bridges it to native code for SMS codes, marketplace updates and
 * runtime permissions. Two method channels share one handler class and are told apart by the index
 * 0 or 1. An event channel publishes its sink through the static OtpDelivery.eventSink, so
 * receivers can push codes while Dart listens. Launch and new intents may carry a pending
 * operation id, which is stored and then stripped from the intent. Permission results for
 * permissionRequestCode go to the stored permissionCallback, which is called once and cleared.
 */
package ir.cytelio.baroline;

import kotlin.jvm.internal.Intrinsics;

import host.HostActivity;

import permission.PermissionResultCallback;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.otp.OtpMethodCallHandler;

import delivery.OtpDelivery;

import host.EventChannel;
import host.EventSink;
import host.FlutterEngine;
import host.MethodChannel;
import host.StreamHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

import kotlin.collections.MapsKt;

public final class MainActivity extends HostActivity {
    public PermissionResultCallback permissionCallback;
    /**
     * Written only by handleIntentExtras; it stays null until an intent with the open-pending flag
     * and an id arrives.
     */
    public String pendingOperationId;
    public final String smsChannel = "baroline_driver/sms";
    public final String smsEventsChannel = "baroline_driver/sms_events";
    public final String marketplaceUpdateChannel = "baroline_driver/marketplace_update";
    public final int permissionRequestCode = 4617;
    public static final int DEFAULT_INDEX = 0;

    /**
     * Keys keep insertion order (available, versionCode, description, error), and versionCode,
     * description and error may be null. mapCapacity(4) sizes the map so that four entries fit
     * without rehashing.
     */
    public static Map buildResultMap(boolean available, Integer versionCode, String description, String error) {
        Pair[] pairs = new Pair[4];
        pairs[0] = new Pair("available", available);
        pairs[1] = new Pair("versionCode", versionCode);
        pairs[2] = new Pair("description", description);
        pairs[3] = new Pair("error", error);
        LinkedHashMap map = new LinkedHashMap<>(MapsKt.mapCapacity(4));
        MapsKt.putAll(map, pairs);
        return map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A cold start from the notification carries the pending operation in the launch intent.
        handleIntentExtras(getIntent());
    }

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine, smsChannel).setMethodCallHandler(new OtpMethodCallHandler(this, 0));
        new MethodChannel(flutterEngine, marketplaceUpdateChannel).setMethodCallHandler(new OtpMethodCallHandler(this, 1));
        // Codes caught from text messages reach the Dart side through this stream while it listens.
        new EventChannel(flutterEngine, smsEventsChannel).setStreamHandler(new StreamHandler() {
            @Override
            public void onListen(Object arguments, EventSink events) {
                OtpDelivery.eventSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                OtpDelivery.eventSink = null;
            }
        });
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent, so later reads see the latest extras
        // rather than the launch ones.
        setIntent(intent);
        handleIntentExtras(intent);
    }

    public final void handleIntentExtras(Intent intent) {
        String pendingId;
        if (intent != null && intent.getBooleanExtra("bol_otp.open_pending", false)) {
            // Keep the previous operation id when the intent carries none.
            if ((pendingId = intent.getStringExtra("bol_otp.operation_id")) != null) {
                pendingOperationId = pendingId;
            }
        }
        // Both extras are removed even when the flag was false, so handling the same intent again
        // finds nothing to apply.
        if (intent != null) {
            intent.removeExtra("bol_otp.open_pending");
        }
        if (intent != null) {
            intent.removeExtra("bol_otp.operation_id");
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to the superclass alone.
        if (requestCode != permissionRequestCode) {
            return;
        }
        // Granted only when there is at least one result and every result is granted.
        boolean granted = false;
        // For example, [GRANTED, DENIED] stops at index 1 with false, and an empty array stays
        // false.
        if (grantResults.length != 0) {
            granted = true;
            int length = grantResults.length;
            for (int index = 0; index < length; index ++) {
                int r = grantResults[index];
                if (r != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        PermissionResultCallback callback = permissionCallback;
        if (callback != null) {
            callback.onResult(granted);
        }
        // Cleared after each matching result, so a callback is used at most once and a later
        // result has no callback to reach.
        permissionCallback = null;
    }
}
