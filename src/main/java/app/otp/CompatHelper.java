/*
 * Static helpers around several platform facilities, plus an abstract base for font creation.
 * Tracing goes through the API 29 tracing class when it is available. Otherwise it looks up hidden
 * Trace methods by reflection and caches each Method and the trace tag in static fields shared by
 * every caller. The font helpers score style entries against a requested style and load a typeface
 * from a raw resource through a temporary file, while subclasses supply the abstract family and
 * style operations. Coroutine helpers build the start frame for a block and cache an intercepted
 * continuation, and the last pair stores and reloads one pending OTP record as JSON in private
 * shared preferences.
 */
package app.otp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Trace;
import android.util.Log;

import kotlinx.coroutines.CoroutineDispatcher;

import exceptions.UnexpectedCaseException;

import fonts.FontEntry;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import lang.SafePublicationLazy;
import lang.SynchronizedLazy;
import kotlin.UNINITIALIZED_VALUE;
import lang.UnsafeLazy;

import org.json.JSONObject;

import db.sqlite.FontDatabaseUtils;

import kotlin.Result;

import strings.Messages;

import tracing.TraceApi29;

public abstract class CompatHelper {

    public static Class traceClass = null;
    /**
     * Tag passed to the reflective trace calls. Only isTraceEnabled reads TRACE_TAG_APP into it,
     * so below API 29 it stays 0 until that method has run once; callers needing the app tag call
     * isTraceEnabled before beginAsyncTrace or endAsyncTrace.
     */
    public static long traceTag = 0;
    /**
     * Reflective handles, each looked up on first use below API 29 and reused afterwards. Lookup
     * is unsynchronized, so concurrent first calls may each perform it, and the last assignment is
     * kept.
     */
    public static Method isTagEnabledMethod;
    public static Method asyncTraceBeginMethod;
    public static Method asyncTraceEndMethod;
    public static Method tagMethod;

    public CompatHelper() {
        new ConcurrentHashMap<>();
    }

    public CompatHelper(int variant) {
    }

    /**
     * Cuts trace section names to at most 127 characters: a 200-character name keeps its first
     * 127, and a name of 127 or fewer is returned unchanged.
     */
    public static String truncateTraceName(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }

    /**
     * Opens an async trace section identified by the cookie; endAsyncTrace must later get the same
     * cookie and name to close it. Lookup or access failures are only logged, but an exception
     * thrown by the trace call itself propagates through logReflectionError.
     */
    public static void beginAsyncTrace(int cookie, String methodName) {
        if (Build.VERSION.SDK_INT >= 29) {
            TraceApi29.beginAsyncSection(cookie, truncateTraceName(methodName));
            return;
        }
        String str = truncateTraceName(methodName);
        try {
            if (asyncTraceBeginMethod == null)
                asyncTraceBeginMethod = Trace.class.getMethod("asyncTraceBegin", new Class[] { long.class, String.class, int.class });
            // The hidden method is static, so it is invoked with a null receiver and boxed
            // arguments in declared order: tag, name, cookie.
            asyncTraceBeginMethod.invoke(null, new Object[] { traceTag, str, Integer.valueOf(cookie) });
            return;
        } catch (Exception exception) {
            logReflectionError("asyncTraceBegin", exception);
            return;
        }
    }

    /**
     * Mirror of beginAsyncTrace; the cookie and truncated name must match the opening call for the
     * section to close.
     */
    public static void endAsyncTrace(int cookie, String methodName) {
        if (Build.VERSION.SDK_INT >= 29) {
            TraceApi29.endAsyncSection(cookie, truncateTraceName(methodName));
            return;
        }
        String str = truncateTraceName(methodName);
        try {
            if (asyncTraceEndMethod == null)
                asyncTraceEndMethod = Trace.class.getMethod("asyncTraceEnd", new Class[] { long.class, String.class, int.class });
            asyncTraceEndMethod.invoke(null, new Object[] { traceTag, str, Integer.valueOf(cookie) });
            return;
        } catch (Exception exception) {
            logReflectionError("asyncTraceEnd", exception);
            return;
        }
    }

    /**
     * Below API 29 the first call also fills traceTag, which the reflective begin and end calls
     * then use; any lookup failure makes this return false.
     */
    public static boolean isTraceEnabled() {
        if (Build.VERSION.SDK_INT >= 29)
            return TraceApi29.isEnabled();
        try {
            // The tag and the method are loaded together, keyed on isTagEnabledMethod being null,
            // so a failure partway leaves it null and the whole lookup is retried on the next
            // call.
            if (isTagEnabledMethod == null) {
                traceTag = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", new Class[] { long.class });
            }
            return (Boolean)isTagEnabledMethod.invoke(null, new Object[] { traceTag });
        } catch (Exception exception) {
            logReflectionError("isTagEnabled", exception);
            return false;
        }
    }

    /**
     * Only lookup and access failures are logged. An InvocationTargetException means the traced
     * method itself threw, so its cause is rethrown, unchanged if it is a RuntimeException and
     * wrapped otherwise.
     */
    public static void logReflectionError(String methodName, Exception exception) {
        if (exception instanceof InvocationTargetException) {
            Throwable throwable = exception.getCause();
            if (throwable instanceof RuntimeException)
                throw (RuntimeException)throwable;
            throw new RuntimeException(throwable);
        }
        Log.v("Trace", "Unable to call " + methodName + " via reflection", exception);
    }

    /**
     * Validates the range fromIndex to toIndex against size, checking bounds before order.
     * fromIndex 2, toIndex 5, size 4 throws IndexOutOfBoundsException; fromIndex 3, toIndex 2,
     * size 4 throws IllegalArgumentException; equal indexes pass as an empty range.
     */
    public static void checkRange(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size)
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        if (fromIndex > toIndex)
            throw new IllegalArgumentException(Messages.join(fromIndex, toIndex, "fromIndex: ", " > toIndex: "));
    }

    // Picks the entry closest to the requested weight, preferring a matching italic flag.
    public static FontEntry findBestFont(FontEntry[] entries, int style) {
        // Without the bold bit the target weight is 400, with it 700.
        int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontEntry best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontEntry entry : entries) {
            // Weight distance counts double and an italic mismatch adds 1, so any weight
            // difference of at least 1 outweighs the italic flag. For bold italic, a 700 upright
            // entry scores 1 and a 600 italic entry scores 200.
            int score = Math.abs(entry.weight - targetWeight) * 2 + (entry.italic == italic ? 0 : 1);
            // The strict comparison keeps the earliest entry on ties; an empty array returns null.
            if (best == null || bestScore > score) {
                best = entry;
                bestScore = score;
            }
        }

        return best;
    }

    public abstract boolean compareFontFamily(futures.AbstractFuture source, futures.Waiter left, futures.Waiter right);

    public abstract boolean compareFontStyle(futures.AbstractFuture source, futures.Listener left, futures.Listener right);

    public abstract boolean compareFontValue(futures.AbstractFuture source, Object left, Object right);

    public abstract Typeface createFromFontFamily(Context context, fontres.FontFamilyEntry family, Resources resources, int style);

    /**
     * The base version always throws, so this call can only be served by a subclass that overrides
     * it.
     */
    public Typeface createFromFontInfoWithFallback(Context context, List fonts, int style) {
        throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
    }

    public abstract Typeface createFromFontStyles(Context context, FontEntry[] styles, int style);

    /**
     * Typeface.createFromFile needs a path, so the raw resource is first copied into a temp file.
     * Returns null if no temp file could be made, the copy reports failure, or a RuntimeException
     * occurs; once the file exists, the finally block deletes it on every path.
     */
    public Typeface createFromResources(Context context, Resources resources, int resourceId, String path, int style) {
        File file = FontDatabaseUtils.createTempFontFile(context);
        if (file == null)
            return null;
        try {
            if (!FontDatabaseUtils.copyRawResource(file, resources, resourceId))
                return null;
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException runtimeException) {
            return null;
        } finally {
            file.delete();
        }
    }

    public abstract void onFontFamilyChanged(futures.Waiter family, futures.Waiter updatedFamily);

    public abstract void onFontLoadThread(futures.Waiter family, Thread thread);

    public static dbholder.DatabaseHolder getOrCreateHolder(kotlin.jvm.internal.Ref.ObjectRef refHolder, SQLiteDatabase db) {
        dbholder.DatabaseHolder holder = (dbholder.DatabaseHolder) refHolder.element;
        // The cached holder is reused only while it wraps an equal database. Otherwise it is
        // replaced in the holder.
        if (holder != null && holder.database.equals(db)) {
            return holder;
        }
        // The new holder is written back into the shared ref, so the next call with an equal
        // database reuses it.
        dbholder.DatabaseHolder newHolder = new dbholder.DatabaseHolder(db);
        refHolder.element = newHolder;
        return newHolder;
    }

    /**
     * Picks the continuation frame from the completion's context: an empty context gets the
     * restricted frame, any other context a frame that carries it. The block's return value is
     * passed straight through, so under Kotlin's coroutine convention it may be the suspension
     * marker rather than a result.
     */
    public static Object startCoroutine(Function2 block, Object receiver, kotlin.coroutines.Continuation completion) {
kotlin.coroutines.CoroutineContext coroutineContext = completion.getContext();
frames.BaseContinuationImpl frame;
if (coroutineContext == kotlin.coroutines.EmptyCoroutineContext.INSTANCE) {
    frame = new startframes.RestrictedStartFrame(completion);
    if (completion != null && completion.getContext() != kotlin.coroutines.EmptyCoroutineContext.INSTANCE) {
        throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
    }
} else {
    frame = new startframes.StartFrame(completion, coroutineContext);
}
return block.invoke(receiver, frame);
    }

    public static kotlin.coroutines.Continuation interceptContinuation(kotlin.coroutines.Continuation continuation) {
// Only ContinuationImpl instances can cache an intercepted form; anything else is returned as is.
frames.ContinuationImpl continuationImpl = continuation instanceof frames.ContinuationImpl ? (frames.ContinuationImpl) continuation : null;
if (continuationImpl == null) {
    return continuation;
}
kotlin.coroutines.Continuation intercepted = continuationImpl.intercepted;
if (intercepted != null) {
    return intercepted;
}
kotlin.coroutines.CoroutineContext coroutineContext = continuationImpl.getContext();
kotlin.coroutines.Continuation result = continuationImpl;
kotlin.coroutines.ContinuationInterceptor element = (kotlin.coroutines.ContinuationInterceptor) coroutineContext.get(kotlin.coroutines.ContinuationInterceptor.Key);
// With no interceptor in the context, the continuation itself is the result. Otherwise the
// interceptor is treated as a CoroutineDispatcher and wraps the continuation.
if (element != null) {
    CoroutineDispatcher dispatcher = (CoroutineDispatcher) element;
    result = new kotlinx.coroutines.internal.DispatchedContinuation(dispatcher, continuationImpl);
}
// The result is cached even when it is the continuation itself, so every later call returns the
// same object without another context lookup.
continuationImpl.intercepted = result;
return result;
    }

    /**
     * Builds a Lazy from the mode's ordinal, which follows LazyThreadSafetyMode's declaration
     * order: 0 synchronized, 1 publication, 2 none. Any other ordinal throws
     * UnexpectedCaseException.
     */
    public static Lazy createFontFamily(LazyThreadSafetyMode mode, Function0 applicatorCallback) {
        int ordinal = mode.ordinal();
        if (ordinal == 0) {
            return new SynchronizedLazy(applicatorCallback);
        }
        if (ordinal != 1) {
            if (ordinal != 2) {
                throw new UnexpectedCaseException(8);
            }
            UnsafeLazy unsafeLazy = new UnsafeLazy();
            unsafeLazy.initializer = applicatorCallback;
            // The sentinel marks the value as not yet computed, so the first access runs the
            // initializer.
            unsafeLazy.value = UNINITIALIZED_VALUE.INSTANCE;
            return unsafeLazy;
        }
        SafePublicationLazy safeLazy = new SafePublicationLazy();
        safeLazy.initializer = applicatorCallback;
        safeLazy.value = UNINITIALIZED_VALUE.INSTANCE;
        return safeLazy;
    }

    /**
     * OtpMethodCallHandler uses the same file and key names as literal strings, so renaming these
     * constants alone would split the stored record.
     */
    private static final String OTP_PREFS = "baroline_driver_bol_otp";
    private static final String OTP_PENDING_KEY = "pending_bol_otp_json";

    public static void savePendingBolOtp(Context context, PendingBolOtp pending) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(OTP_PREFS, Context.MODE_PRIVATE);
        // The record is kept as one JSON string. apply() writes to disk asynchronously, but reads
        // through the same SharedPreferences see the new value at once.
        prefs.edit().putString(OTP_PENDING_KEY, pending.toJson().toString()).apply();
    }

    /**
     * Returns null when nothing is stored or the stored text fails to parse. Any throwable from
     * the JSON constructor or the parser is wrapped as a Result.Failure and discarded rather than
     * propagated.
     */
    public static PendingBolOtp getPendingBolOtp(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(OTP_PREFS, Context.MODE_PRIVATE);
        String s = prefs.getString(OTP_PENDING_KEY, null);
        PendingBolOtp pendingBolOtp = null;
        if (s == null) {
            return null;
        }
        Object result;
        try {
            result = PendingBolOtpParser.fromJson(new JSONObject(s));
        } catch (Throwable th) {
            result = FontDatabaseUtils.wrapException(th);
        }
        if (!(result instanceof Result.Failure)) {
            pendingBolOtp = (PendingBolOtp) result;
        }
        return pendingBolOtp;
    }
}
