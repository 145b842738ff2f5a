/*
 * Drives the marketplace-update channel of a Robolectric MainActivity: openStoreListing against
 * intents registered with the shadow package manager, and checkMelderelUpdate against a StoreApp
 * the test installs and publishes to. start() builds a fresh activity before each test, and call()
 * idles the main looper until the Answer is filled, since an answer may arrive after invokeMethod
 * returns. The last two tests exercise IntentDispatcher's token check and ResultCallback directly,
 * without the activity.
 */
package market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import app.rpc.IntentDispatcher;
import app.rpc.ResultCallback;
import app.rpc.ResultListener;

import bridge.MethodResult;

import kotlin.jvm.functions.Function1;

import ir.cytelio.baroline.MainActivity;
import ir.melderel.developerapi.service.ApiReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import kotlin.jvm.internal.Lambda;

import shared.SharedState;

import storeapp.StoreApp;

import sync.ResultLatch;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    static final String PKG = "ir.cytelio.baroline";
    MainActivity a;

    /**
     * Keeps only the latest answer, and null means none yet, which call() polls on; a success with
     * a null value would look unanswered and make call() wait out its limit.
     */
    static final class Answer implements MethodResult {
        Object v;

        public void success(Object r) {
            v = r;
        }

        public void error(String c, String m, Object d) {
            // The code is dropped, so errors compare as "error:" plus the message.
            v = "error:" + m;
        }

        public void notImplemented() {
            v = "notImplemented";
        }
    }

    @Before
    public void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Calls a store method and runs the main looper until it answers (at most about 4 s). */
    Object call(String method, Map<String, Object> args) throws InterruptedException {
        Answer r = new Answer();
        a.invokeMethod(a.marketplaceUpdateChannel, method, args, r);
        // 400 rounds with a 10 ms sleep each give the 4 s; a timeout returns null, which fails the
        // equality checks.
        for (int i = 0; r.v == null && i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return r.v;
    }

    Object check() throws InterruptedException {
        return call("checkMelderelUpdate", null);
    }

    @Test
    public void openStoreListingStartsStoreApp() throws Exception {
        ShadowApplication app = shadowOf(a.getApplication());
        // With checkActivities on, starting an intent that no resolve info matches throws rather
        // than being recorded, so only registered intents can start.
        app.checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("melderel://details?id=" + PKG))
                .setPackage("ir.mservices.market");
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        assertEquals(true, call("openStoreListing", Map.of("marketplace", "MelDerel")));
        // filterEquals compares action, data, package and the other filter fields, so the started
        // intent must be exactly this one.
        assertTrue(store.filterEquals(app.getNextStartedActivity()));
    }

    @Test
    public void openStoreListingFallsBackToWebOrAnswersFalse() throws Exception {
        ShadowApplication app = shadowOf(a.getApplication());
        app.checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/x.y"));
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        assertEquals(true, call("openStoreListing", Map.of("marketplace", "CafeBazaar", "packageName", "x.y")));
        assertTrue(web.filterEquals(app.getNextStartedActivity()));
        // Nothing resolves the store app or its web listing; an unknown marketplace has none.
        assertEquals(false, call("openStoreListing", Map.of("marketplace", "google-play")));
        assertEquals(false, call("openStoreListing", Map.of("marketplace", "other")));
        // The two false answers started nothing.
        assertEquals(null, app.getNextStartedActivity());
    }

    @Test
    public void checkMelderelUpdateComparesWithInstalledVersion() throws Exception {
        // Installed versionCode 7: publishing 8 reports an update with its notes, while publishing
        // 7 reports none because the versions are equal.
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(PKG).versionCode = 7;
        StoreApp store = StoreApp.install(a);
        store.publish(PKG, 8, "Fixes");
        assertEquals(MainActivity.buildResultMap(true, 8, "Fixes", null), check());
        store.publish(PKG, 7, "Same");
        assertEquals(MainActivity.buildResultMap(false, null, null, null), check());
    }

    @Test
    public void checkerAnswersErrors() throws Exception {
        // No store app answers the ping.
        assertEquals(MainActivity.buildResultMap(false, null, null, "Store app not found"), check());
        StoreApp store = StoreApp.install(a);
        // This app is not published: the update reply carries an error code.
        assertEquals(MainActivity.buildResultMap(false, null, null, "Update check failed with code 1"), check());
        store.publish(PKG, 9, "New");
        store.refuseSupport = true;
        assertEquals(MainActivity.buildResultMap(false, null, null, "Store app refused developer support: 3"), check());
        // Every exchange took its dispatcher out again.
        assertTrue(ApiReceiver.listeners.isEmpty());
    }

    @Test
    public void dispatcherDropsRepliesWithoutTheToken() {
        SharedState s = new SharedState();
        List<Object> got = new ArrayList<>();
        // The dispatcher sees the listener only through a WeakReference, so the local l keeps it
        // reachable for the whole test.
        ResultListener l = got::add;
        s.updateListener = new WeakReference<>(l);
        IntentDispatcher d = new IntentDispatcher(s);
        Intent reply = new Intent("ir.mservices.market.getAppUpdate");
        // A reply with no SECURE extra and then one with another SharedState's token must both be
        // dropped.
        d.handleIntent(reply);
        d.handleIntent(reply.putExtra("SECURE", (String) new SharedState().secure));
        assertEquals(0, got.size());
        // putExtra overwrites SECURE on the same intent, so only the token differs from the
        // dropped call.
        d.handleIntent(reply.putExtra("SECURE", (String) s.secure));
        assertEquals(1, got.size());
    }

    @Test
    public void booleanCallbackHandsOnItsResult() {
        List<Object> got = new ArrayList<>();
        // A hand-built Kotlin lambda of arity one whose invoke records each value it gets.
        class Handler extends Lambda implements Function1 {
            Handler() {
                super(1);
            }

            public Object invoke(Object value) {
                return got.add(value);
            }
        }
        new ResultCallback(new ResultLatch(), new Handler()).onResult(false);
        assertEquals(List.of(false), got);
    }
}
