/*
 * Answers method calls that arrive over a platform bridge for the host MainActivity, with kind
 * fixing at construction which method set is served. Kind 0 checks and requests SMS permissions,
 * scans recent inbox messages for a code, reads and clears the pending OTP record through
 * CompatHelper's preference helpers, stores a base URL, starts the SMS Retriever and hands over an
 * operation id held on the activity. Other kinds open a marketplace listing through ordered
 * fallback intents or run an update check. Most methods answer the MethodResult immediately, some
 * leave it to task listeners, a checker callback or the activity, and unrecognised names get
 * notImplemented.
 */
package app.otp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.format.DateUtils;
import android.util.Log;

import bridge.MethodCall;
import bridge.MethodResult;

import com.google.android.gms.internal.measurement.UpdateCheckCallback;

import handlers.MethodCallHandler;

import ir.cytelio.baroline.MainActivity;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import taskcall.TaskCallBuilder;

import tasks.Task;

import kotlin.text.StringsKt;

import otp.OtpParser;

import kotlin.jdk7.AutoCloseableKt;

import androidx.work.WorkManager;

// Dispatches platform method calls: kind 0 serves the SMS/OTP methods, any other kind the
// store-listing methods.
public final class OtpMethodCallHandler implements MethodCallHandler {

    public final int kind;
    /**
     * Supplies the context for permission checks, inbox queries, preferences and intents, and
     * holds the pending operation id and permission callback that this handler reads and sets.
     */
    public final MainActivity activity;

    public OtpMethodCallHandler(MainActivity mainActivity, int index) {
        this.kind = index;
        this.activity = mainActivity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodResult result) throws IOException {
        // code stays null unless the inbox scan finds one, so null is also the answer when
        // permission is missing or no message matches.
        String code = null;
        // A 0/1 flag behind the boolean answers; the store-listing loop resets it.
        int success = 0;

        switch (this.kind) {
            case 0:
                String str = call.method;
                if (str == null) {
                    result.notImplemented();
                    break;
                }
                // Dispatch switches on the hash first and then confirms with equals, since
                // different strings can share a hash. A mismatch breaks out to the notImplemented
                // call after the switch.
                switch (str.hashCode()) {
                    case -1596527237:
                        if (str.equals("readLatestRahdariOtp")) {
                            // Without READ_SMS the scan is skipped silently, and the call still
                            // succeeds with null.
                            if (activity.checkSelfPermission("android.permission.READ_SMS") == PackageManager.PERMISSION_GRANTED) {
                                // Rows come newest first, so the first code found is from the most
                                // recent usable message.
                                Cursor query = activity.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, new String[]{"address", "body", "date"}, null, null, "date DESC");
                                // A null cursor only passes through closeFinally, which accepts
                                // null, and the answer is null.
                                if (query == null) {
                                    AutoCloseableKt.closeFinally(query, null);
                                } else {
                                    int scanned = 0;
                                    try {
                                        Cursor cursor = query;
                                        // getColumnIndex returns -1 for a missing column, and the
                                        // reads below treat that as a null value.
                                        int addressIndex = cursor.getColumnIndex("address");
                                        int bodyIndex = cursor.getColumnIndex("body");
                                        int dateIndex = cursor.getColumnIndex("date");
                                        // Only messages from the last 24 hours are considered.
                                        long cutoff = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
                                        while (cursor.moveToNext()) {
                                            boolean hasDate = true;
                                            // At most 40 rows are read, including rows outside the
                                            // time window, so a code older than the 40 newest
                                            // messages is never reached.
                                            if (scanned >= 40) {
                                                break;
                                            }
                                            scanned++;
                                            String address = addressIndex >= 0 ? cursor.getString(addressIndex) : null;
                                            String body = bodyIndex >= 0 ? cursor.getString(bodyIndex) : null;
                                            long timestamp = 0;
                                            // A missing or null date leaves timestamp at 0, which
                                            // is below any cutoff, so such rows are skipped.
                                            if (dateIndex < 0 || cursor.isNull(dateIndex)) {
                                                hasDate = false;
                                            }
                                            if (hasDate) {
                                                timestamp = cursor.getLong(dateIndex);
                                            }
                                            if (timestamp >= cutoff) {
                                                // extractCode judges the message from its body and
                                                // sender, and the first non-null result ends the
                                                // scan.
                                                code = OtpParser.extractCode(body, address);
                                                if (code != null) {
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Throwable th) {
                                        AutoCloseableKt.closeFinally(query, th);
                                        throw th;
                                    }
                                    query.close();
                                }
                            }
                            result.success(code);
                            return;
                        } else {
                            break;
                        }
                    case -1189031507:
                        if (str.equals("getPendingBolOtp")) {
                            String json = null;
                            // Answers with the stored record serialised again as JSON, or null
                            // when none is stored or it fails to parse.
                            PendingBolOtp pendingBol = CompatHelper.getPendingBolOtp(activity);
                            if (pendingBol != null) {
                                json = pendingBol.toJson().toString();
                            }
                            result.success(json);
                            return;
                        } else {
                            break;
                        }
                    case -689441770:
                        if (str.equals("clearPendingBolOtp")) {
                            String operationId = (String) call.argument("operationId");
                            MainActivity mainActivity = activity;
                            PendingBolOtp pending = CompatHelper.getPendingBolOtp(mainActivity);
                            // The stored record is removed when no usable id is given, or when the
                            // id equals the record's operationId; a different id leaves it in
                            // place. With stored id a1 and argument b2, the record stays but work
                            // named submit-bol-otp-b2 is still cancelled.
                            if (operationId == null || StringsKt.isBlank(operationId) || Objects.equals(pending != null ? pending.operationId : null, operationId)) {
                                SharedPreferences sharedPreferences = mainActivity.getApplicationContext().getSharedPreferences("baroline_driver_bol_otp", Context.MODE_PRIVATE);
                                sharedPreferences.edit().remove("pending_bol_otp_json").apply();
                            }
                            // Any non-blank id cancels its unique work whether or not a record
                            // matched, and the call always answers true.
                            if (operationId != null && !StringsKt.isBlank(operationId)) {
                                String workName = "submit-bol-otp-".concat(operationId);
                                WorkManager.getInstance(mainActivity).cancelUniqueWork(workName);
                            }
                            result.success(true);
                            return;
                        } else {
                            break;
                        }
                    case -222070926:
                        if (str.equals("configureBolOtp")) {
                            // A blank or missing baseUrl stores nothing and answers false;
                            // otherwise the URL is saved in the same preference file as the
                            // pending record.
                            String baseUrl = (String) call.argument("baseUrl");
                            MainActivity mainActivity = activity;
                            if (baseUrl != null && !StringsKt.isBlank(baseUrl)) {
                                success = 1;
                                SharedPreferences sharedPreferences = mainActivity.getApplicationContext().getSharedPreferences("baroline_driver_bol_otp", Context.MODE_PRIVATE);
                                sharedPreferences.edit().putString("bol_otp_base_url", baseUrl).apply();
                            }
                            result.success(success != 0);
                            return;
                        } else {
                            break;
                        }
                    case -69637234:
                        if (str.equals("hasSmsPermission")) {
                            // Both permissions must be granted.
                            if (activity.checkSelfPermission("android.permission.READ_SMS") == PackageManager.PERMISSION_GRANTED && activity.checkSelfPermission("android.permission.RECEIVE_SMS") == PackageManager.PERMISSION_GRANTED) {
                                success = 1;
                            }
                            result.success(success != 0);
                            return;
                        } else {
                            break;
                        }
                    case 37270495:
                        if (str.equals("startSmsRetriever")) {
                            MainActivity mainActivity = activity;
                            smsclient.SmsRetrieverClient client = new smsclient.SmsRetrieverClient(mainActivity, mainActivity, smsretriever.SmsRetrieverApi.API, gmsapi.ApiOptionsDefaults.NO_OPTIONS, gmsapi.ApiSettings.DEFAULT);
                            // The builder describes the remote call: the runner that performs it
                            // and the feature it requires.
                            TaskCallBuilder builder = TaskCallBuilder.create();
                            builder.runner = new retriever.StartRetrieverCall(client);
                            builder.features = new gmsfeatures.Feature[]{smsclient.SmsRetrieverFeatures.SMS_RETRIEVER};
                            builder.methodKey = 1567;
                            // This branch sends nothing directly. Both listeners get the
                            // MethodResult and run on the main thread once the task completes.
                            Task task = client.doCall(1, builder.build());
                            callbacks.ResultCallback callback = new callbacks.ResultCallback(2, result);
                            listeners.SuccessListener listener = new listeners.SuccessListener(27, callback);
                            executors.MainThreadExecutor executor = tasks.TaskExecutors.MAIN_THREAD;
                            task.addOnSuccessListener(executor, listener);
                            task.addOnFailureListener(executor, new failures.FailureListener(result, 5));
                            return;
                        } else {
                            break;
                        }
                    case 444397007:
                        if (str.equals("consumeBolOtpNotificationOperationId")) {
                            MainActivity mainActivity = activity;
                            // Reads and clears the id in one step, so it is handed over once. A
                            // second call returns null until the activity holds a new id.
                            String pendingId = mainActivity.pendingOperationId;
                            mainActivity.pendingOperationId = null;
                            result.success(pendingId);
                            return;
                        } else {
                            break;
                        }
                    case 1992319417:
                        if (str.equals("requestSmsPermission")) {
                            // No answer is sent here. The MethodResult is kept on the activity,
                            // and both SMS permissions are requested under the activity's request
                            // code.
                            activity.permissionCallback = result;
                            activity.requestPermissions(new String[]{"android.permission.READ_SMS", "android.permission.RECEIVE_SMS"}, activity.permissionRequestCode);
                            return;
                        } else {
                            break;
                        }
                }
                // Reached when the hash matched no case or the equals check failed.
                result.notImplemented();
                break;
            default:
                String method = call.method;
                // The update check skips the block below and runs at the try after it; every other
                // method is answered inside the block.
                boolean isUpdateCheck = Objects.equals(method, "checkMelderelUpdate");
                Context context = activity;
                if (!isUpdateCheck) {
                    if (Objects.equals(method, "openStoreListing")) {
                        String marketplace = (String) call.argument("marketplace");
                        String packageName = (String) call.argument("packageName");
                        // Without a packageName argument, the app's own package is used.
                        if (packageName == null) {
                            packageName = context.getApplicationContext().getPackageName();
                        }
                        // Lower-casing with Locale.ROOT matches keys regardless of case and device
                        // locale. A null or unknown marketplace leaves the list empty, so nothing
                        // is tried and the call answers false.
                        String key = marketplace != null ? marketplace.toLowerCase(Locale.ROOT) : null;
                        List list = kotlin.collections.EmptyList.INSTANCE;

                        if (key != null) {
                            switch (key.hashCode()) {
                                case -1783836108:
                                    if (key.equals("cafebazaar")) {
                                        // Each marketplace yields two intents in order: a
                                        // store-app intent pinned with setPackage, then a plain
                                        // web intent that any handler of the URL can take as a
                                        // fallback.
                                        Intent[] intents = new Intent[2];
                                        Uri uri = Uri.parse("bazaar://details?id=".concat(packageName));
                                        intents[0] = new Intent("android.intent.action.VIEW", uri).setPackage("com.farsitel.bazaar");
                                        Uri webUri = Uri.parse("https://cafebazaar.ir/app/".concat(packageName));
                                        intents[1] = new Intent("android.intent.action.VIEW", webUri);
                                        list = kotlin.collections.CollectionsKt.listOf(intents);
                                    }
                                    break;
                                case -381007288:
                                    if (key.equals("google-play")) {
                                        Intent[] intents = new Intent[2];
                                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=".concat(packageName));
                                        intents[0] = new Intent("android.intent.action.VIEW", uri).setPackage("com.android.vending");
                                        Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=".concat(packageName));
                                        intents[1] = new Intent("android.intent.action.VIEW", webUri);
                                        list = kotlin.collections.CollectionsKt.listOf(intents);
                                    }
                                    break;
                                case -676221148:
                                    if (key.equals("melderel")) {
                                        Intent[] intents = new Intent[2];
                                        Uri uri = Uri.parse("melderel://details?id=".concat(packageName));
                                        intents[0] = new Intent("android.intent.action.VIEW", uri).setPackage("ir.mservices.market");
                                        Uri webUri = Uri.parse("https://melderel.ir/app/".concat(packageName));
                                        intents[1] = new Intent("android.intent.action.VIEW", webUri);
                                        list = kotlin.collections.CollectionsKt.listOf(intents);
                                    }
                                    break;
                            }
                        }

                        Iterator it = list.iterator();
                        while (true) {
                            // success is reset on each pass, so it ends as 1 only if a
                            // startActivity call returned.
                            success = 0;
                            if (!it.hasNext()) {
                                break;
                            }
                            Intent intent = (Intent) it.next();
                            try {
                                // The first intent that starts ends the loop. A failure is logged
                                // and the next intent is tried.
                                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                success = 1;
                                break;
                            } catch (Throwable th) {
                                Log.w("MarketplaceUpdate", "Could not open store listing", th);
                            }
                        }
                        result.success(success != 0);
                        break;
                    }
                    result.notImplemented();
                    break;
                }
                try {
                    // Construction and the request sit inside the try, so a throw from either is
                    // answered with a failure map carrying the exception message instead of
                    // propagating. Otherwise the answer is left to the callback, which gets the
                    // result, context and checker.
                    market.UpdateChecker checker = new market.UpdateChecker(context);
                    checker.checkUpdate(new UpdateCheckCallback(result, context, checker, 23));
                    break;
                } catch (Throwable th2) {
                    result.success(MainActivity.buildResultMap(false, null, null, th2.getMessage()));
                    break;
                }
        }
    }
}
