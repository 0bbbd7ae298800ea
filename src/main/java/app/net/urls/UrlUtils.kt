package app.net.urls

import android.net.Uri

// "https" -> 443, "http" -> 80, "ftp" -> 21, everything else -> -1
fun defaultPortForScheme(scheme: String?): Int = when (scheme) {
    "http", "ws" -> 80
    "https", "wss" -> 443
    "ftp" -> 21
    else -> -1
}

// Returns e.g. “https://example.com” or “https://example.com:8080”
fun toOriginString(url: Uri): String {
    val scheme = url.scheme
    val portCandidate = url.port
    val defaultPort = defaultPortForScheme(scheme)

    val port = if (portCandidate == defaultPort) -1 else portCandidate
    val host = url.host

    // A URI with no port reports -1, so it also prints without one.
    return if (port > -1) {
        "$scheme://$host:$port"
    } else {
        "$scheme://$host"
    }
}

// Return `scopeKey` as is if non-null, otherwise compute from `updateUrl`.
fun resolveScopeKey(scopeKey: String?, updateUrl: Uri?): String? =
    scopeKeyOrOrigin(scopeKey, updateUrl)

// If `scopeKey` is null and `updateUrl` is non-null, return origin;
// if `scopeKey` is provided, return it; otherwise return null.
fun scopeKeyOrOrigin(scopeKey: String?, updateUrl: Uri?): String? =
    if (scopeKey == null && updateUrl != null) toOriginString(updateUrl) else scopeKey
