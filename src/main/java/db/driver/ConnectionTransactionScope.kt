package db.driver

import db.transaction.TransactionRunner

// TODO(database helper)
class ConnectionTransactionScope(val depth: Int, val runner: TransactionRunner)
