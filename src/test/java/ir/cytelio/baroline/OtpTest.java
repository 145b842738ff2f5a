/*
 * Checks how MainActivity obtains OTP codes under Robolectric: reading the SMS inbox through its
 * method channel, SMS broadcasts delivered to the events channel, and the SMS Retriever start call
 * and its result broadcasts. Each accepted code ends up as a pending record with one unique work
 * request queued, which pending verifies. WorkManager runs on a synchronous executor, and the
 * static hooks on OtpDelivery and StartRetrieverCall are cleared after every test, so no test sees
 * another's sink or failure.
 */
package ir.cytelio.baroline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telephony.SmsArrival.smsRetrieved;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.otp.CompatHelper;
import app.otp.OtpOperationState;
import app.otp.PendingBolOtp;

import delivery.OtpDelivery;

import host.EventSink;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import retriever.StartRetrieverCall;

import telephony.SmsArrival;
import telephony.SmsInboxProvider;

@RunWith(RobolectricTestRunner.class)
public class OtpTest {
    final Application app = RuntimeEnvironment.getApplication();
    MainActivity a;
    StartTest.Answers r = new StartTest.Answers();

    @Before
    public void start() {
        // A no-op worker stands for SubmitBolOtpWorker, which would otherwise run and rewrite the record.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder()
                .setExecutor(new SynchronousExecutor()).setWorkerFactory(new WorkerFactory() {
                    @Override
                    public ListenableWorker createWorker(Context c, String n, WorkerParameters p) {
                        return new Worker(c, p) {
                            @Override
                            public Result doWork() {
                                return Result.success();
                            }
                        };
                    }
                }).build());
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void reset() {
        OtpDelivery.eventSink = null;
        StartRetrieverCall.failure = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Object readInbox() {
        // Clears earlier answers so that index 0 is the answer to this call alone.
        r.answers.clear();
        a.invokeMethod(a.smsChannel, "readLatestRahdariOtp", null, r);
        return r.answers.get(0);
    }

    PendingBolOtp pending(String code) throws Exception {
        PendingBolOtp p = CompatHelper.getPendingBolOtp(app);
        assertEquals(code, p.otp);
        assertEquals(OtpOperationState.PENDING, p.submissionStatus);
        // A freshly accepted code starts pending with no attempts.
        assertEquals(0, p.attempts);
        // The work name joins the fixed prefix with the record's operation id; exactly one
        // request, tagged with the worker's class name, must exist.
        List<WorkInfo> w = WorkManager.getInstance(app).getWorkInfosForUniqueWork("submit-bol-otp-" + p.operationId).get();
        assertEquals(1, w.size());
        assertTrue(w.get(0).getTags().contains(SubmitBolOtpWorker.class.getName()));
        return p;
    }

    @Test
    public void inboxGivesNewestRecentCode() {
        long now = System.currentTimeMillis();
        shadowOf(app).grantPermissions("android.permission.READ_SMS");
        SmsInboxProvider inbox = Robolectric.setupContentProvider(SmsInboxProvider.class, "sms")
                .add("Rahdari", "code 1111", now - 86_500_000).add("Bank", "code 2222", now);
        assertNull(readInbox());
        // Of two recent Rahdari rows, the newest (5 s old) wins over the 9 s old one.
        inbox.add("Rahdari", "code 3333", now - 9000).add("Rahdari", "code 4444", now - 5000);
        assertEquals("4444", readInbox());
    }

    @Test
    public void inboxReadFallsBackToNull() {
        String perm = "android.permission.READ_SMS";
        shadowOf(app).grantPermissions(perm);
        // No inbox answers; then no permission; then 40 newer rows without a code hide the code.
        assertNull(readInbox());
        long now = System.currentTimeMillis();
        // The code is only 99 s old, yet denying READ_SMS alone makes the read answer null.
        SmsInboxProvider inbox = Robolectric.setupContentProvider(SmsInboxProvider.class, "sms")
                .add("Rahdari", "code 1234", now - 99_000);
        shadowOf(app).denyPermissions(perm);
        assertNull(readInbox());
        shadowOf(app).grantPermissions(perm);
        // Forty newer rows without a code push the code out of the rows that are read.
        for (int i = 0; i < 40; i++) {
            inbox.add("Rahdari", "hi", now - i);
        }
        assertNull(readInbox());
    }

    @Test
    public void radioSmsIsDelivered() throws Exception {
        List<Object> events = new ArrayList<>();
        // The sink keeps every success event; errors and end of stream are ignored.
        a.listen(a.smsEventsChannel, null, new EventSink() {
            public void success(Object e) {
                events.add(e);
            }

            public void error(String c, String m, Object d) {
            }

            public void endOfStream() {
            }
        });
        // Persian texts from a sender named Rahdari; only the first with a code counts.
        app.sendBroadcast(SmsArrival.smsReceived("Rahdari", "\u0633\u0644\u0627\u0645",
                "\u06A9\u062F: \u06F4\u06F8\u06F2\u06F7\u06F1\u06F9", "\u06A9\u062F: 5555"));
        idle();
        // The record and the single event both carry 482719; the 5555 text adds no second event.
        pending("482719");
        assertEquals(List.of("482719"), events);
    }

    @Test
    public void retrieverStartsAndDelivers() throws Exception {
        // The answer is posted, so nothing arrives before the looper runs.
        a.invokeMethod(a.smsChannel, "startSmsRetriever", null, r);
        assertTrue(r.answers.isEmpty());
        idle();
        StartRetrieverCall.failure = new IllegalStateException("API unavailable");
        a.invokeMethod(a.smsChannel, "startSmsRetriever", null, r);
        idle();
        // The first call answered true; the second, with failure set, answers an error that
        // carries the failure's message.
        assertEquals(List.of(true, "error:SMS_RETRIEVER_ERROR:API unavailable"), r.answers);
        // Status 0 with a Rahdari message yields the code 7788.
        app.sendBroadcast(smsRetrieved(0, "Rahdari code: 7788"));
        idle();
        pending("7788");
    }

    @Test
    public void retrieverDropsFailures() {
        // Four broadcasts that carry no usable code: status 15, a missing status, a blank message
        // and another sender.
        app.sendBroadcast(smsRetrieved(15, "Rahdari 1234"));
        app.sendBroadcast(smsRetrieved(null, "Rahdari 1234"));
        app.sendBroadcast(smsRetrieved(0, " "));
        app.sendBroadcast(smsRetrieved(0, "Bank 1234"));
        idle();
        // None of them creates a pending record.
        assertNull(CompatHelper.getPendingBolOtp(app));
        List<String> logs = new ArrayList<>();
        ShadowLog.getLogsForTag("SmsRetrieverReceiver").forEach(l -> logs.add(l.msg));
        // The logs come in broadcast order: status 15 is a timeout, the missing status is logged
        // as 13, and only one extraction failure is logged for the blank and Bank messages.
        assertEquals(List.of("SMS Retriever timed out.", "SMS Retriever status: 13",
                "No Rahdari OTP could be extracted from the received SMS."), logs);
    }
}
