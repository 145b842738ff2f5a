/*
 * Adapts an AppDatabase to the driver's TransactionRunner and RawConnectionProvider interfaces.
 * Both withTransaction and transaction open a transaction on its underlying db, run the block in a
 * ConnectionTransactionScope bound to this source, and then end the transaction; usePrepared
 * closes each prepared statement after its block.
 */
package app.database

import db.driver.ConnectionTransactionScope
import db.driver.RawConnectionProvider
import db.sqlite.SqlConnection
import db.transaction.TransactionMode
import db.transaction.TransactionRunner

class DatabaseSource(val database: AppDatabase) : TransactionRunner, RawConnectionProvider {

    override suspend fun inTransaction(): Boolean = database.db.inTransaction()

    override fun rawConnection(): SqlConnection = database

    override suspend fun <R> withTransaction(
        mode: TransactionMode,
        block: suspend ConnectionTransactionScope.() -> R
    ): R = transaction(mode, block)

    override suspend fun <R> usePrepared(sql: String, block: (DatabaseStatement) -> R): R =
        database.prepareStatement(sql).use { block(it) }

    /**
     * Each mode calls a different begin method. Only a block that returns normally reaches
     * setTransactionSuccessful, so a thrown exception ends the transaction without that mark and
     * propagates to the caller.
     */
    suspend fun <R> transaction(mode: TransactionMode, block: suspend ConnectionTransactionScope.() -> R): R {
        val db = database.db
        db.inTransaction()
        when (mode) {
            TransactionMode.DEFERRED -> db.beginTransactionReadOnly()
            TransactionMode.IMMEDIATE -> db.beginTransactionNonExclusive()
            TransactionMode.EXCLUSIVE -> db.beginTransaction()
        }
        try {
            val result = ConnectionTransactionScope(1, this).block()
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
            db.inTransaction()
        }
    }
}
