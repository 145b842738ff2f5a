// Stand-in for the phone's SMS inbox (the telephony provider behind content://sms/inbox, authority
// "sms"): it holds the rows (address, body, date) a caller adds and answers queries in memory.
// Register it with Robolectric.setupContentProvider(SmsInboxProvider.class, "sms").
package telephony;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class SmsInboxProvider extends ContentProvider {
    private static final String[] COLUMNS = {"address", "body", "date"};
    private final List<Object[]> rows = new ArrayList<>();

    // date: milliseconds since the epoch, as the inbox keeps it.
    public SmsInboxProvider add(String address, String body, long date) {
        rows.add(new Object[]{address, body, date});
        return this;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Answers content://sms/inbox with the projected columns, ignoring the selection; a sort order
     * on date ("date [ASC|DESC]") orders the rows, else they keep the order they were added in.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"inbox".equals(uri.getLastPathSegment())) {
            return null;
        }
        String[] columns = projection != null ? projection : COLUMNS;
        List<Object[]> sorted = new ArrayList<>(rows);
        String order = sortOrder != null ? sortOrder.trim().toLowerCase(Locale.ROOT) : "";
        // With no sort order the telephony provider gives the newest rows first (date DESC); here
        // they stay in the order they were added.
        if (order.startsWith("date")) {
            Comparator<Object[]> byDate = Comparator.comparingLong(row -> (Long) row[2]);
            sorted.sort(order.endsWith("desc") ? byDate.reversed() : byDate);
        }
        int[] indexes = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            indexes[i] = List.of(COLUMNS).indexOf(columns[i]);
            // The telephony inbox also has columns such as _id, thread_id and read; asking for
            // them throws here.
            if (indexes[i] < 0) {
                throw new IllegalArgumentException("no such column: " + columns[i]);
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : sorted) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row[indexes[i]];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The telephony provider takes writes; here insert, delete and update all throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
