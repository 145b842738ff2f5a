/*
 * Exposes the SqlConnection that a driver wraps.
 */
package db.driver

import db.sqlite.SqlConnection

/** Gives the underlying connection. */
interface RawConnectionProvider {
    fun rawConnection(): SqlConnection
}
