/*
 * Suspending contract for running code inside a transaction and for using one prepared statement.
 */
package db.transaction

import app.database.DatabaseStatement
import db.driver.ConnectionTransactionScope

/** Runs blocks in transactions of a connection and its statements. */
interface TransactionRunner {
    suspend fun inTransaction(): Boolean

    /**
     * The block runs with a ConnectionTransactionScope whose depth counts nesting.
     */
    suspend fun <R> withTransaction(mode: TransactionMode, block: suspend ConnectionTransactionScope.() -> R): R

    suspend fun <R> usePrepared(sql: String, block: (DatabaseStatement) -> R): R
}
