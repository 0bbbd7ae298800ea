/*
 * Mutable record of stored content. Only key and type are set in the constructor. Every other
 * field, including payload, hash, signature and expiry, is assigned afterwards. digestAlgorithm
 * defaults to SHA256 and fileSize to zero.
 */
package records

import android.net.Uri
import hashing.HashAlgorithm
import java.util.Date
import org.json.JSONObject

class DataRecord(val key: String?, val type: String?) {
    var metadata: JSONObject? = null
    var contentType: String? = null
    var digestAlgorithm: HashAlgorithm = HashAlgorithm.SHA256
    var signature: String? = null
    var hash: String? = null
    var uri: Uri? = null
    var payload: JSONObject? = null
    var data: ByteArray? = null
    var fileSize: Long = 0
    var etag: String? = null
    var headers: JSONObject? = null
    var compressed: Boolean = false
    var encrypted: Boolean = false
    var expiresAt: Date? = null
    var score: Float? = null
    var scores: Array<Float>? = null
    var revision: String? = null
}
