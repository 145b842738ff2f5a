/*
 * Checks the static helpers used by CompatHelper, FontDatabaseUtils and ArraySearch under
 * Robolectric. They cover async tracing, temporary font files, memory-mapped font URIs and
 * best-font choice. They also cover futures settled by a completer, lazy values, coroutine start
 * and interception, range checks, binary searches, failure wrapping and system helpers. The raw
 * field feeds the res override, so each font test sets it before calling fromRes. fromRes loads a
 * font through an otherwise stubbed CompatHelper and then checks that no temporary file is left in
 * the cache directory. P serves real files to mapFontUri, and K records what a coroutine is
 * resumed with.
 */
package app.otp;

import static db.sqlite.FontDatabaseUtils.*;
import static org.junit.Assert.*;
import static util.array.ArraySearch.*;

import android.app.*;
import android.content.*;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.*;

import kotlin.coroutines.*;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineName;
import fonts.FontEntry;
import frames.ContinuationImpl;
import futures.*;
import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import startframes.RestrictedStartFrame;

import java.io.*;
import java.nio.file.*;
import java.nio.file.attribute.FileAttribute;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class CompatHelpersTest {
    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Stream handed out by res for any resource id; null makes res throw NotFoundException.
     */
    InputStream raw; // none when null

    /** Serves the file at the URI's path. */
    public static class P extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        public ParcelFileDescriptor openFile(Uri u, String m) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(u.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /**
     * Continuation whose resumeWith only stores the result in r, so a test can see what a started
     * coroutine passed back.
     */
    static class K extends ContinuationImpl {
        Object r;
        K(CoroutineContext c) { super(null, c); }
        public void resumeWith(Object o) { r = o; }
    }

    /**
     * The resource id is ignored; every lookup returns raw, so one stream stands for whichever
     * font resource is requested.
     */
    Resources res = new Resources(ctx.getAssets(), null, null) {
        public InputStream openRawResource(int id) {
            if (raw == null) throw new NotFoundException();
            return raw;
        }
    };

    Typeface fromRes() {
        // The abstract comparison and callback methods are stubbed to do nothing, leaving
        // createFromResources as the only code under test.
        Typeface t = new CompatHelper() {
            public boolean compareFontFamily(AbstractFuture s, Waiter l, Waiter r) { return false; }
            public boolean compareFontStyle(AbstractFuture s, Listener l, Listener r) { return false; }
            public boolean compareFontValue(AbstractFuture s, Object l, Object r) { return false; }
            public Typeface createFromFontFamily(Context c, fontres.FontFamilyEntry f, Resources r, int s) { return null; }
            public Typeface createFromFontStyles(Context c, FontEntry[] f, int s) { return null; }
            public void onFontFamilyChanged(Waiter f, Waiter u) { }
            public void onFontLoadThread(Waiter f, Thread t) { }
        }.createFromResources(ctx, res, 1, null, 0);
        // Whether loading succeeded or not, the temporary font file must be gone from the cache
        // directory afterwards.
        assertEquals(0, ctx.getCacheDir().list().length);
        return t;
    }

    @Test
    public void tracesAsyncSections() {
        // A 200-character name is cut to its first 127 characters in the recorded section, while
        // the cookie passes through unchanged.
        String n = "n".repeat(200);
        CompatHelper.beginAsyncTrace(7, n);
        var s = ShadowTrace.getCurrentAsyncSections().iterator().next();
        assertEquals(n.substring(0, 127), s.getSectionName());
        assertEquals(7, s.getCookie());
        // Ending with the same cookie and name removes the section.
        CompatHelper.endAsyncTrace(7, n);
        assertTrue(ShadowTrace.getCurrentAsyncSections().isEmpty());
        assertTrue(CompatHelper.isTraceEnabled());
        ShadowTrace.setEnabled(false);
        assertFalse(CompatHelper.isTraceEnabled());
    }

    @Test
    public void fontFiles() throws Exception {
        // Nine zero bytes are enough for createFromResources to return a Typeface here.
        raw = new ByteArrayInputStream(new byte[9]);
        assertNotNull(fromRes());
        File a = createTempFontFile(ctx);
        assertEquals(ctx.getCacheDir(), a.getParentFile());
        // Each call creates a file with a new name in the cache directory.
        assertNotEquals(a, createTempFontFile(ctx));
        Files.write(a.toPath(), "long".getBytes());
        // Writing two bytes over a four-byte file truncates it, so the mapped length below is 2,
        // not 4.
        assertTrue(copyStreamToFile(a, new ByteArrayInputStream("ab".getBytes())));
        Robolectric.setupContentProvider(P.class, "f");
        // The URI's path is the file's absolute path, which P opens; the mapping is read-only and
        // its byte 1 is 'b'.
        var m = mapFontUri(ctx, Uri.parse("content://f" + a));
        assertTrue(m.isReadOnly());
        assertEquals(2, m.remaining());
        assertEquals('b', m.get(1));
        // A missing file makes openFile throw, and mapFontUri answers null instead.
        assertNull(mapFontUri(ctx, Uri.parse("content://f/none")));
    }

    @Test
    public void bestFont() {
        FontEntry u = new FontEntry(700, false), i = new FontEntry(600, true), x = new FontEntry(400, true);
        // With 3, the weight-700 non-italic entry beats the weight-600 italic one.
        assertSame(u, CompatHelper.findBestFont(new FontEntry[] {i, u}, 3));
        // With 2, two equal weight-400 italic entries tie, and the first one, x, is returned.
        assertSame(x, CompatHelper.findBestFont(new FontEntry[] {new FontEntry(400, false), x, new FontEntry(400, true)}, 2));
        assertNull(CompatHelper.findBestFont(new FontEntry[0], 0));
    }

    @Test
    public void completerSettlesFontRequest() throws Exception {
        var k = new FutureCompleter[1];
        // The resolver only stores the completer it is given, so the test settles each future by
        // hand afterwards.
        FutureResolver r = c -> { k[0] = c; return null; };
        var f = loadFontRequest(r);
        k[0].set("v");
        assertEquals("v", f.get());
        f = loadFontRequest(r);
        var e = new Exception();
        k[0].setException(e);
        // get wraps the failure in ExecutionException with the original exception as its cause.
        assertSame(e, assertThrows(ExecutionException.class, f::get).getCause());
        f = loadFontRequest(r);
        k[0].setCancelled();
        assertTrue(f.isCancelled());
    }

    @Test
    public void lazyRunsOnce() {
        for (LazyThreadSafetyMode m : LazyThreadSafetyMode.values()) {
            int[] n = {0};
            // The initializer increments n when run, so n counts how often the value is computed;
            // it must not run before getValue.
            Lazy l = CompatHelper.createFontFamily(m, () -> n[0]++ + "v");
            assertEquals(0, n[0]);
            assertSame(l.getValue(), l.getValue());
            assertEquals(1, n[0]);
        }
    }

    @Test
    public void coroutines() {
        K k = new K(EmptyCoroutineContext.INSTANCE);
        // The block resumes its continuation synchronously with its argument, so k.r holds v as
        // soon as startCoroutine returns.
        assertTrue(CompatHelper.startCoroutine((x, c) -> {
            ((Continuation) c).resumeWith(x);
            return c;
        }, "v", k) instanceof RestrictedStartFrame);
        assertEquals("v", k.r);
        int[] n = {0};
        CoroutineDispatcher d = new CoroutineDispatcher() {
            public void dispatch(CoroutineContext c, Runnable b) { n[0]++; b.run(); }
        };
        var j = new K(d);
        // A block that just returns its continuation leaves j unresumed; s is the started frame.
        var s = (Continuation) CompatHelper.startCoroutine((x, c) -> c, null, j);
        var i = CompatHelper.interceptContinuation(s);
        // Interception is cached, so the same intercepted continuation comes back on the second
        // call.
        assertSame(i, CompatHelper.interceptContinuation(s));
        // Resuming goes through the dispatcher exactly once, which runs the block and stores w in
        // j.
        i.resumeWith("w");
        assertEquals(1, n[0]);
        assertEquals("w", j.r);
        K p = new K(new CoroutineName("p"));
        // A context without a dispatcher leaves the continuation as it is.
        assertSame(p, CompatHelper.interceptContinuation(p));
    }

    @Test
    public void rangesAndSearches() {
        CompatHelper.checkRange(0, 4, 4);
        checkRange(4, 4);
        int[] a = {1, 3, 7, 9};
        // The first argument is the length searched: 7 sits at index 2 of the first 4 elements.
        assertEquals(2, binarySearchInts(4, 7, a));
        // 5 is absent and would go at index 2, giving -(2)-1 = -3.
        assertEquals(-3, binarySearchInts(3, 5, a));
        // Only the first 3 elements are searched, so 9 is not found and its insertion point 3
        // gives -4.
        assertEquals(-4, binarySearchInts(3, 9, a));
        long[] l = {1, 3};
        // Here the array comes first, then the length, then the key: 1 is at index 0, and 8 would
        // go at index 2, giving -3.
        assertEquals(0, binarySearchLongs(l, 2, 1));
        assertEquals(-3, binarySearchLongs(l, 2, 8));
    }

    @Test
    public void failuresRethrow() {
        var e = new IOException();
        var f = wrapException(e);
        // throwIfFailed rethrows the exact exception wrapped by wrapException and returns quietly
        // for a plain value.
        assertSame(e, assertThrows(IOException.class, () -> throwIfFailed(f)));
        throwIfFailed("ok");
        assertEquals("a value: 1", withValue("a", 1));
    }

    @Test
    public void systemHelpers() throws IOException {
        var m = ctx.getSystemService(NotificationManager.class);
        // Null until a channel with id bol_otp exists.
        assertNull(SystemHelper.getBolOtpChannel(m));
        m.createNotificationChannel(new NotificationChannel("bol_otp", "b", 2));
        assertNotNull(SystemHelper.getBolOtpChannel(m));
        assertNull(SystemHelper.getAvailabilityChannel(m));
        m.createNotificationChannel(SystemHelper.createAvailabilityChannel("d"));
        // The channel built by createAvailabilityChannel carries importance 4.
        assertEquals(4, SystemHelper.getAvailabilityChannel(m).getImportance());
        var b = new StrictMode.ThreadPolicy.Builder();
        String plain = b.build().toString();
        SystemHelper.enableUnbufferedIoDetection(b);
        // The built policy's text changes once unbuffered I/O detection is enabled.
        assertNotEquals(plain, b.build().toString());
        Path p = ctx.getCacheDir().toPath().resolve("a/b");
        // Missing parent directories are created along with the leaf.
        SystemHelper.createDirectories(p, new FileAttribute[0]);
        assertTrue(Files.isDirectory(p));
    }

    @Test
    public void rangeChecksThrow() {
        // A from index of 6, past size 4, is out of bounds, while a from index above the to index
        // is an argument error.
        assertThrows(IndexOutOfBoundsException.class, () -> CompatHelper.checkRange(6, 5, 4));
        assertEquals("fromIndex: 3 > toIndex: 2",
                assertThrows(IllegalArgumentException.class, () -> CompatHelper.checkRange(3, 2, 4)).getMessage());
        assertEquals("toIndex (5) is greater than size (4).",
                assertThrows(IndexOutOfBoundsException.class, () -> checkRange(5, 4)).getMessage());
    }

    @Test
    public void failuresGiveNothing() {
        raw = new PipedInputStream(); // unconnected: reads fail
        // Both a read failure and a missing resource yield null, and the cache check in fromRes
        // still passes.
        assertNull(fromRes());
        raw = null;
        assertNull(fromRes());
        var e = new Exception();
        // A resolver that throws settles the future with that exception as its cause.
        var f = loadFontRequest(c -> { throw e; });
        assertSame(e, assertThrows(ExecutionException.class, f::get).getCause());
    }
}
