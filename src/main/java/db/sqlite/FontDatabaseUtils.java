/*
 * Gathers static helpers used around font loading and SQLite access. The font helpers create a
 * uniquely named file in the cache directory, copy a raw resource or stream into it, or memory-map
 * a file behind a content Uri, reporting failure through false or null rather than exceptions. The
 * SQL helpers run a single statement and raise errors, and the Kotlin Result helpers wrap a
 * Throwable in a Result.Failure and later rethrow it. Subclasses supply default options and named
 * builders, and must override buildClient for createClient to work.
 */
package db.sqlite;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jdk7.AutoCloseableKt;

import android.content.Context;
import android.content.res.Resources;
import android.database.SQLException;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import shared.SharedState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import futures.CancellationFuture;
import futures.CompleterFuture;
import futures.FutureCompleter;
import futures.FutureResolver;

import kotlin.Result;

import client.ApiClient;
import client.ConnectedListener;
import client.FailedListener;

import connection.ConnectionListener;

public abstract class FontDatabaseUtils {

    public static String[] fontNames;
    public static Class fileClass;
    public static Method createMethod;
    public static Method addMethod;
    public static Method setMethod;

    /**
     * The bound is exclusive, so toIndex may equal size: toIndex 5 with size 5 passes, while 6
     * throws.
     */
    public static final void checkRange(int toIndex, int size) {
            if (toIndex > size) {
                    throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
                }
        }

    /**
     * Any error opening the resource propagates; once it is open, the result is
     * copyStreamToFile's, and the stream is closed even if copying throws, with close errors
     * swallowed.
     */
    public static boolean copyRawResource(File file, Resources resources, int id) {
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(id);
            return copyStreamToFile(file, inputStream);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static boolean copyStreamToFile(File file, InputStream inputStream) {
        // Disk writes are allowed for this thread only while copying; the finally block restores
        // the previous policy on every path.
        StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream fileOutputStream = null;
        try {
            // Opening with append false truncates whatever the file already held.
            fileOutputStream = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
            StrictMode.setThreadPolicy(threadPolicy);
        }
    }

    /**
     * Pairs with throwIfFailed, which rethrows the Throwable stored here.
     */
    public static final Result.Failure wrapException(Throwable th) {
            Intrinsics.checkNotNullParameter(th, "exception");
            return new Result.Failure(th);
        }

    /**
     * For example withValue("size", 3) gives "size value: 3"; only value is null-checked, so a
     * null name prints as "null".
     */
    public static String withValue(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, "value");
        return name + " value: " + value;
    }

    /**
     * Steps the statement once and ignores whether a row came back. The statement is closed on
     * both paths; on failure closeFinally adds any close error as suppressed before the original
     * is rethrown. The connection itself is left open for the caller.
     */
    public static final void executeStatement(SqlConnection connection, String sql) {
        try {
            Intrinsics.checkNotNullParameter(connection, "<this>");
            Intrinsics.checkNotNullParameter(sql, "sql");
            SqlStatement statement = connection.prepareStatement(sql);
            try {
                    statement.step();
                } catch (Throwable th) {
                    try {
                            throw th;
                        } finally {
                            AutoCloseableKt.closeFinally(statement, th);
                        }
                }
            statement.close();
        } catch (Throwable th) {
            // Checked exceptions from close escape here without being declared.
            throw sneakyThrow(th);
        }
        }

    /**
     * Links the completer and its future both ways before calling attach, so the resolver can
     * complete or cancel through the completer. The tag starts as the resolver's class and is
     * replaced only by a non-null value from attach. An exception from attach fails the future
     * instead of being thrown, so the caller always gets a future back.
     */
    public static CompleterFuture loadFontRequest(FutureResolver font) {
        FutureCompleter completer = new FutureCompleter();
        completer.cancellation = new CancellationFuture();
        CompleterFuture future = new CompleterFuture(completer);
        completer.future = future;
        completer.tag = font.getClass();
        try {
            Object tag = font.attach(completer);
            if (tag != null) {
                completer.tag = tag;
            }
        } catch (Exception ex) {
            future.delegate.fail(ex);
        }
        return future;
    }

    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // Process and thread ids keep names from different threads or processes apart, giving
        // names such as ".font1234-5678-0".
        String prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                // createNewFile returns false for a name that already exists, so the loop moves to
                // the next suffix; after 100 taken or failing names the method gives up with null.
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                // try next
            }
        }
        return null;
    }

    public static MappedByteBuffer mapFontUri(Context context, Uri uri) {
        // Both the descriptor and the stream are closed on exit, and the returned mapping stays
        // readable after its channel is closed.
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r", null);) {
            if (pfd == null) {
                return null;
            }
            try (FileInputStream fis = new FileInputStream(pfd.getFileDescriptor());) {
                FileChannel channel = fis.getChannel();
                long size = channel.size();
                // The whole file is mapped read-only from offset 0; any IOException, including a
                // missing file, becomes null.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Values other than a Result.Failure pass through without effect.
     */
    public static final void throwIfFailed(Object obj) {
        try {
            if (obj instanceof Result.Failure) {
                    // The stored Throwable may be checked, so it goes through sneakyThrow to avoid
                    // a throws clause.
                    throw ((Result.Failure) obj).exception;
                }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
        }

    /**
     * Always throws; code 1 with message "x" gives "Error code: 1, message: x", and a null message
     * leaves only the code part.
     */
    public static final void throwSqlError(int code, String message) {
            StringBuilder sb = new StringBuilder();
            sb.append("Error code: " + code);
            if (message != null) {
                    sb.append(", message: ".concat(message));
                }
            throw new SQLException(sb.toString());
        }

    // Adapts the listener types and delegates to buildClient.
    public ApiClient createClient(final Context context, final Looper looper, final SharedState settings, final Object options, final ConnectedListener connectedListener, final FailedListener failedListener) {
        // Both listeners must also implement ConnectionListener, or these casts throw
        // ClassCastException.
        return this.buildClient(context, looper, settings, options, (ConnectionListener) connectedListener, (ConnectionListener) failedListener);
    }

    /**
     * Unless a subclass overrides this, createClient always throws.
     */
    public ApiClient buildClient(final Context context, final Looper looper, final SharedState settings, final Object options, final ConnectionListener connectedListener, final ConnectionListener failedListener) {
        throw new UnsupportedOperationException("buildClient must be implemented");
    }

    public abstract Object createDefaultOptions();

    public abstract FontDatabaseUtils buildWithName(String name, Function1 callback);

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so it performs no check and the original throwable is rethrown
        // unchanged. The RuntimeException return type lets callers write "throw sneakyThrow(th)"
        // so the compiler sees the path end, though the method never returns.
        throw (T) thrown;
    }
}
