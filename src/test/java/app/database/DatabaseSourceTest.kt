/*
 * Exercises DatabaseSource against a real SQLite file in the Robolectric app's files directory.
 * open wraps a new AppDatabase connection on that path, insert and names run prepared statements
 * on it, and fails runs a transaction whose block always throws. Reopening the same path shows
 * which rows were committed. The statement test checks binding, column reads, and how a statement
 * behaves after its usePrepared block has thrown.
 */
package app.database

import android.database.sqlite.SQLiteException
import app.otp.CompatHelper
import kotlin.jvm.internal.Ref
import db.sqlite.FontDatabaseUtils.executeStatement
import db.sqlite.FontDatabaseUtils.throwSqlError
import db.sqlite.SqlConnectionFactory
import db.transaction.TransactionMode
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseSourceTest {
    private val path = File(RuntimeEnvironment.getApplication().filesDir, "t.db").path

    /**
     * Every call opens a new connection on the same path, so a second open sees only what an
     * earlier connection committed.
     */
    private fun open(): DatabaseSource {
        val factory: SqlConnectionFactory = AppDatabase.Factory()
        return DatabaseSource(factory.openConnection(path) as AppDatabase)
    }

    private fun insert(s: DatabaseSource, n: String) = runBlocking {
        // Binds the name to the single placeholder and steps once; the block's result is
        // discarded.
        s.usePrepared("INSERT INTO t(n) VALUES (?)") { it.bindText(1, n); it.step() }
    }

    /**
     * Collects column 0 of every row in sorted order, so the lists compared below do not depend on
     * insert order.
     */
    private fun names(s: DatabaseSource) = runBlocking {
        s.usePrepared("SELECT n FROM t ORDER BY n") {
            val r = mutableListOf<String>()
            while (it.step()) r.add(it.getText(0))
            r
        }
    }

    /**
     * Inserts n (except in DEFERRED mode) and then throws e inside the transaction, checking that
     * the very same exception escapes withTransaction; later reads show n was rolled back.
     */
    private fun fails(mode: TransactionMode, s: DatabaseSource, n: String) {
        val e = IllegalStateException()
        assertSame(e, assertThrows(IllegalStateException::class.java) {
            runBlocking { s.withTransaction(mode) { if (mode != TransactionMode.DEFERRED) insert(s, n); throw e } }
        })
    }

    @Test
    fun committedRowsOutliveReopenAndThrownBlocksLeaveNone() {
        val s = open()
        // The source hands out its wrapped database itself as the raw connection.
        assertSame(s.database, s.rawConnection())
        executeStatement(s.database, "CREATE TABLE t(n TEXT)")
        val read = runBlocking {
            // Reads inside the transaction see its own inserts, so the block returns [a, b].
            s.withTransaction(TransactionMode.IMMEDIATE) { insert(s, "a"); insert(s, "b"); names(s) }
        }
        assertEquals(listOf("a", "b"), read)
        fails(TransactionMode.IMMEDIATE, s, "c")
        // Closing and reopening shows a and b were committed while c, inserted before the throw,
        // was not.
        s.database.close()
        assertEquals(listOf("a", "b"), names(open()))
    }

    @Test
    fun eachModeCommitsOrRollsBackAndEnds() {
        val s = open()
        executeStatement(s.database, "CREATE TABLE t(n TEXT)")
        // Each mode must report being in a transaction at depth 1, leave it on return, and leave
        // nothing behind after a throw.
        for (m in TransactionMode.values()) {
            runBlocking {
                s.withTransaction(m) {
                    assertTrue(s.inTransaction()); assertEquals(1, depth)
                    // DEFERRED is read-only: its block reads and cannot write.
                    if (m != TransactionMode.DEFERRED) insert(s, m.name)
                    else assertThrows(SQLiteException::class.java) { insert(s, "r") }
                }
                assertFalse(s.inTransaction())
            }
            fails(m, s, "x" + m)
            assertFalse(runBlocking { s.inTransaction() })
        }
        // Only the successful writes remain, sorted by name; every x-prefixed row was rolled back
        // and DEFERRED wrote nothing.
        assertEquals(listOf("EXCLUSIVE", "IMMEDIATE"), names(s))
    }

    @Test
    fun bindsEachKindAndReadsNullColumns() {
        val s = open()
        executeStatement(s.database, "CREATE TABLE v(t TEXT, l INTEGER, b BLOB, z TEXT)")
        runBlocking {
            s.usePrepared("INSERT INTO v VALUES (?, ?, ?, ?)") {
                it.bindText(1, "x"); it.bindLong(1L shl 40, 2); it.bindBlob(3, byteArrayOf(0, 7)); it.bindNull(4)
                // An INSERT yields no row, so step returns false.
                assertFalse(it.step())
            }
            // table_info returns one row per column with the name at index 1; the sequence stops
            // at the first false step.
            val columns = s.usePrepared("PRAGMA table_info(v)") { generateSequence { if (it.step()) it.getText(1) else null }.toList() }
            assertEquals(listOf("t", "l", "b", "z"), columns)
            // Reading 1L shl 40 back through a CTE shows the value survives as a 64-bit integer.
            assertEquals(1L shl 40, s.usePrepared("WITH w AS (SELECT l FROM v) SELECT l FROM w") { assertTrue(it.step()); it.getLong(0) })
            // Keeps the statement after usePrepared has returned, so it can still be stepped after
            // the block's throw.
            var st: DatabaseStatement? = null
            assertThrows(IllegalStateException::class.java) {
                runBlocking {
                    s.usePrepared("SELECT * FROM v WHERE l > ?") {
                        st = it
                        it.bindLong(5, 1)
                        assertTrue(it.step())
                        assertEquals(4, it.getColumnCount())
                        assertEquals("l", it.getColumnName(1))
                        assertEquals("x", it.getText(0))
                        assertEquals(1L shl 40, it.getLong(1))
                        assertArrayEquals(byteArrayOf(0, 7), it.getBlob(2))
                        assertTrue(it.isNull(3) && !it.isNull(2))
                        throw IllegalStateException()
                    }
                }
            }
            // Closed after the throw, so the next step runs the query again with its binding.
            assertTrue(st!!.step())
            // v holds one row, so the re-run query is exhausted after one step.
            assertFalse(st!!.step())
            // reset rewinds to the first row, and the query runs again with its binding.
            st!!.reset()
            assertTrue(st!!.step())
            st!!.close()
        }
    }

    @Test
    fun sqlErrorsAndHolderCache() {
        // throwSqlError puts the code and message into an android SQLException's message; a null
        // message leaves only the code.
        val e = assertThrows(android.database.SQLException::class.java) { throwSqlError(5, "busy") }
        assertEquals("Error code: 5, message: busy", e.message)
        assertEquals("Error code: 1", assertThrows(Exception::class.java) { throwSqlError(1, null) }.message)
        val a = open().database.db
        // The ref caches one holder. The same database gets the cached holder back, while a
        // different database replaces it, and the new holder is stored in ref.element.
        val ref = Ref.ObjectRef<Any?>()
        val h = CompatHelper.getOrCreateHolder(ref, a)
        assertSame(h, CompatHelper.getOrCreateHolder(ref, a))
        val b = android.database.sqlite.SQLiteDatabase.create(null)
        val h2 = CompatHelper.getOrCreateHolder(ref, b)
        assertNotSame(h, h2)
        assertSame(b, h2.database)
        assertSame(h2, ref.element)
    }
}
