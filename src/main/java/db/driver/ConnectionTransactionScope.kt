package db.driver

import db.transaction.TransactionRunner

/** The receiver of a transaction block; depth 1 is the outermost transaction. */
class ConnectionTransactionScope(val depth: Int, val runner: TransactionRunner)
