/*
 * Tests the pending OTP record and its submission through SubmitBolOtpWorker, driven through
 * MainActivity's SMS method channel. The answers from every call collect in answers in call order,
 * and several tests compare them as one list. configure stores the base URL over the channel and
 * writes the token straight into shared preferences. runWorker runs the worker once on its own,
 * while finish polls the unique work that delivery or the channel enqueued. Local HTTP servers
 * stand in for the remote API, so acceptance, refusal, 5xx answers and an unreachable host each
 * take a different worker branch.
 */
package ir.cytelio.baroline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker.Result;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.otp.CompatHelper;
import app.otp.OtpOperationState;
import app.otp.PendingBolOtp;
import app.otp.PendingBolOtpParser;

import com.sun.net.httpserver.HttpServer;

import delivery.OtpDelivery;

import freight.FreightApiServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PendingOtpTest {
    final Application app = RuntimeEnvironment.getApplication();
    MainActivity activity;
    StartTest.Answers answers = new StartTest.Answers();

    @Before
    public void start() {
        // The real worker is used here, so enqueued work actually submits the record.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void call(String method, Map<String, Object> args) {
        activity.invokeMethod(activity.smsChannel, method, args, answers);
    }

    void configure(String baseUrl, String token) {
        // The token is written directly under the storage key rather than through the channel.
        call("configureBolOtp", Map.of("baseUrl", baseUrl));
        app.getSharedPreferences("FlutterSecureStorage", 0).edit()
                .putString("VGhtlrCpzcR8tCPlgZUxPsh9DXVsqvSkGHAxK9MxSKJqxX6fJIteKg_lbrm_oigjf", token).commit();
    }

    PendingBolOtp save(String id, int attempts, OtpOperationState state) {
        // Fixed code 4821 with a null third field and 1L; only the id, attempts and state vary
        // between tests.
        PendingBolOtp pending = new PendingBolOtp(id, "4821", null, 1L, attempts, state);
        CompatHelper.savePendingBolOtp(app, pending);
        return pending;
    }

    Result runWorker() throws Exception {
        // Runs one worker instance outside WorkManager's queue and waits up to 20 s for its
        // Result.
        return TestListenableWorkerBuilder.from(app, SubmitBolOtpWorker.class).build().startWork().get(20, TimeUnit.SECONDS);
    }

    Notification posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
    }

    WorkInfo.State finish(String id) throws Exception {
        // Polls every 50 ms, up to 200 times (about 10 s), until the unique work is finished, and
        // fails otherwise.
        for (int i = 0; i < 200; i++) {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("submit-bol-otp-" + id).get();
            if (!infos.isEmpty() && infos.get(0).getState().isFinished()) {
                return infos.get(0).getState();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("work did not finish");
    }

    @Test
    public void configureBolOtpStoresOnlyAGivenBaseUrl() {
        call("configureBolOtp", Map.of("baseUrl", "http://127.0.0.1:1/api"));
        call("configureBolOtp", Map.of("baseUrl", "  "));
        call("configureBolOtp", null);
        // The blank and the missing baseUrl are answered false and leave the first URL stored.
        assertEquals(List.of(true, false, false), answers.answers);
        assertEquals("http://127.0.0.1:1/api", app.getSharedPreferences("baroline_driver_bol_otp", 0).getString("bol_otp_base_url", null));
    }

    @Test
    public void deliveredOtpIsSubmittedAndCleared() throws Exception {
        try (FreightApiServer server = new FreightApiServer("tok")) {
            // A trailing slash on the base URL still reaches the server's endpoint.
            configure(server.baseUrl() + "/", "tok");
            // deliver saves a record and enqueues its unique work, so the id used to wait comes
            // from the saved record.
            OtpDelivery.deliver(app, "123456");
            assertEquals(WorkInfo.State.SUCCEEDED, finish(CompatHelper.getPendingBolOtp(app).operationId));
            // The server accepted exactly one body: the code plus two fixed numeric fields.
            assertEquals(List.of("{\"otpCode\":\"123456\",\"purpose\":1,\"receivedFrom\":6}"), server.accepted);
            assertNull(CompatHelper.getPendingBolOtp(app));
            assertEquals("OTP sent successfully", posted().extras.getString(Notification.EXTRA_TITLE));
        }
    }

    @Test
    public void refusedOtpNeedsManualSendingAndItsNotificationOpensIt() throws Exception {
        try (FreightApiServer server = new FreightApiServer("tok")) {
            // The server expects tok, so the token other is refused.
            configure(server.baseUrl(), "other");
            save("op-1", 0, OtpOperationState.PENDING);
            // A refusal is not retried: the worker succeeds and marks the record for manual
            // sending.
            assertEquals(Result.success(), runWorker());
            assertEquals(OtpOperationState.MANUAL_REQUIRED, CompatHelper.getPendingBolOtp(app).submissionStatus);
            // Opening the notification's intent stores its operation id, which the first consume
            // returns and the second finds gone.
            activity.onNewIntent(shadowOf(posted().contentIntent).getSavedIntent());
            call("consumeBolOtpNotificationOperationId", null);
            call("consumeBolOtpNotificationOperationId", null);
            // The leading true is the answer to configureBolOtp.
            assertEquals(Arrays.asList(true, "op-1", null), answers.answers);
        }
    }

    @Test
    public void workerBranches() throws Exception {
        // With no record, the worker has nothing to do and succeeds.
        assertEquals(Result.success(), runWorker());
        save("op-2", 1, OtpOperationState.SUBMITTED);
        // A record that is already SUBMITTED is cleared without being sent.
        assertEquals(Result.success(), runWorker());
        assertNull(CompatHelper.getPendingBolOtp(app));
        // No token: manual sending, with the attempt count the record was loaded with.
        save("op-3", 0, OtpOperationState.PENDING);
        runWorker();
        assertEquals(save("op-3", 0, OtpOperationState.MANUAL_REQUIRED), CompatHelper.getPendingBolOtp(app));
        // A 5xx is retried twice; the third attempt ends in manual sending.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request gets 503 with no body.
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        configure("http://127.0.0.1:" + failing.getAddress().getPort(), "tok");
        save("op-4", 0, OtpOperationState.PENDING);
        // The first two 5xx answers each give retry and leave the record SUBMITTING.
        assertEquals(Result.retry(), runWorker());
        assertEquals(Result.retry(), runWorker());
        assertEquals(OtpOperationState.SUBMITTING, CompatHelper.getPendingBolOtp(app).submissionStatus);
        // The third 5xx gives up with success and manual sending.
        assertEquals(Result.success(), runWorker());
        assertEquals(save("op-4", 2, OtpOperationState.MANUAL_REQUIRED), CompatHelper.getPendingBolOtp(app));
        // An unreachable server is retried too.
        failing.stop(0);
        save("op-5", 0, OtpOperationState.PENDING);
        // The base URL still points at the stopped server, so the connection fails and the worker
        // asks for a retry.
        assertEquals(Result.retry(), runWorker());
    }

    @Test
    public void pendingRecordIsReadAndClearedByOperationId() throws Exception {
        PendingBolOtp pending = new PendingBolOtp("op-6", "4821", "bol-9", 1L, 0, OtpOperationState.PENDING);
        CompatHelper.savePendingBolOtp(app, pending);
        call("getPendingBolOtp", null);
        // The answer is the record as a JSON string, which parses back to an equal record.
        assertEquals(pending, PendingBolOtpParser.fromJson(new JSONObject((String) answers.answers.get(0))));
        call("clearPendingBolOtp", Map.of("operationId", "other"));
        // A different id leaves the record in place, though the call still answers true.
        assertEquals(pending, CompatHelper.getPendingBolOtp(app));
        call("clearPendingBolOtp", Map.of("operationId", "op-6"));
        assertNull(CompatHelper.getPendingBolOtp(app));
        save("op-7", 0, OtpOperationState.PENDING);
        // A blank id is answered true too, and the read after it answers null, so the op-7 record
        // is gone.
        call("clearPendingBolOtp", Map.of("operationId", " "));
        call("getPendingBolOtp", null);
        // Any given id cancels the unique work of that id.
        WorkManager.getInstance(app).enqueueUniqueWork("submit-bol-otp-op-8", ExistingWorkPolicy.KEEP,
                new OneTimeWorkRequest.Builder(SubmitBolOtpWorker.class).setInitialDelay(1, TimeUnit.HOURS).build());
        call("clearPendingBolOtp", Map.of("operationId", "op-8"));
        // The cancelled state is final, so finish returns at once.
        assertEquals(WorkInfo.State.CANCELLED, finish("op-8"));
        // A record with a missing field or an unknown status reads as none.
        String json = pending.toJson().put("submissionStatus", "lost").toString();
        for (String unreadable : new String[] {"{\"otp\":\"1\"}", json}) {
            // Each unreadable string is stored as the record, and each read answers null.
            app.getSharedPreferences("baroline_driver_bol_otp", 0).edit().putString("pending_bol_otp_json", unreadable).commit();
            call("getPendingBolOtp", null);
        }
        // In order: the JSON, three clears answered true, the null read after the blank clear, the
        // op-8 clear, and the two unreadable reads.
        assertEquals(Arrays.asList(answers.answers.get(0), true, true, true, null, true, null, null), answers.answers);
    }

    @Test
    public void smsPermissionRequestIsAnsweredByItsResult() {
        shadowOf(app).grantPermissions("android.permission.READ_SMS", "android.permission.RECEIVE_SMS");
        // Both permissions are granted, so the check answers true.
        call("hasSmsPermission", null);
        String[] perms = {"android.permission.READ_SMS", "android.permission.RECEIVE_SMS"};
        call("requestSmsPermission", null);
        // A result with request code 1 answers nothing; only results with 4617 answer the pending
        // request.
        activity.onRequestPermissionsResult(1, perms, new int[] {0, 0});
        activity.onRequestPermissionsResult(4617, perms, new int[] {0, 0});
        call("requestSmsPermission", null);
        // With one permission denied the request answers false, as does the empty result below.
        activity.onRequestPermissionsResult(4617, perms, new int[] {0, -1});
        call("requestSmsPermission", null);
        activity.onRequestPermissionsResult(4617, new String[0], new int[0]);
        // hasSmsPermission's true comes first, followed by one answer for each result with request
        // code 4617.
        assertEquals(List.of(true, true, false, false), answers.answers);
    }
}
