package db.driver

import db.sqlite.SqlConnection

// TODO(database helper)
interface RawConnectionProvider {
    fun rawConnection(): SqlConnection
}
