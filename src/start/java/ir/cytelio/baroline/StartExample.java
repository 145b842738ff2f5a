/*
 * Drives MainActivity end to end under Robolectric. It installs StoreApp and optionally publishes
 * this package with a version. It then parses the calls property into channel, method and JSON
 * arguments, invokes each through the activity and prints the first answer, idling the main looper
 * until one arrives.
 */
package ir.cytelio.baroline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import bridge.MethodResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storeapp.StoreApp;

/**
 * The app's start (README): launches MainActivity under Robolectric with the stand-ins in place
 * and sends the calls of -Dcalls="channel method [json]; ..." as the Dart side would, printing
 * each answer. -Dpublish=versionCode:description makes the store stand-in publish this app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoreApp store = StoreApp.install(app);
        String publish = System.getProperty("publish");
        if (publish != null) {
            // Limit 2 keeps colons in the description: "7:fix: crash" gives version 7 and
            // description "fix: crash"; with no colon the description is empty.
            String[] parts = publish.split(":", 2);
            store.publish(app.getPackageName(), Integer.parseInt(parts[0]), parts.length > 1 ? parts[1] : "");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String line : System.getProperty("calls", "").split(";")) {
            // Limit 3 lets the JSON keep its spaces: smsChannel m {"a": 1} splits into the
            // channel, m and the whole JSON text. Calls are split on semicolons first, so the JSON
            // cannot contain one.
            String[] words = line.trim().split("\\s+", 3);
            if (words.length < 2) {
                continue;
            }
            // The two known names map to the activity's channel fields; any other word is used as
            // the channel name itself.
            String channel = words[0].equals("smsChannel") ? activity.smsChannel
                    : words[0].equals("marketplaceUpdateChannel") ? activity.marketplaceUpdateChannel : words[0];
            Map<String, Object> arguments = new HashMap<>();
            if (words.length > 2) {
                JSONObject json = new JSONObject(words[2]);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    arguments.put(key, json.get(key));
                }
            }
            // A one-element array lets the anonymous MethodResult store the answer for this method
            // to read.
            String[] answer = new String[1];
            activity.invokeMethod(channel, words[1], arguments, new MethodResult() {
                @Override
                public void success(Object result) {
                    answer[0] = String.valueOf(result);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    answer[0] = "error " + errorCode + ": " + errorMessage;
                }

                @Override
                public void notImplemented() {
                    answer[0] = "not implemented";
                }
            });
            // Some answers come later on the main thread (the retriever, the store's replies).
            for (int i = 0; answer[0] == null && i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            System.out.println(words[0] + " " + words[1] + " -> " + (answer[0] == null ? "no answer" : answer[0]));
        }
    }
}
