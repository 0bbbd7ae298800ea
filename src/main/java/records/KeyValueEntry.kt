/*
 * String entry under a scope key; id stays zero until it is assigned.
 */
package records

import java.util.Date

class KeyValueEntry(val key: String, val value: String, val lastUpdated: Date, val scopeKey: String) {
    var id: Long = 0
}
