/*
 * Mirrors the SQLite BEGIN variants, which differ in when the write lock is taken.
 */
package db.transaction

enum class TransactionMode { DEFERRED, IMMEDIATE, EXCLUSIVE }
