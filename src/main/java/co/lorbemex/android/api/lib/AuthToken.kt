/*
 * Holds an auth token string and an optional payload under annotated JSON field names; the
 * no-argument constructor leaves the token empty and the payload null.
 */
package co.lorbemex.android.api.lib

import androidx.annotation.Keep

import co.lorbemex.android.AuthPayload
import co.lorbemex.android.JsonFieldName

class AuthToken @Keep constructor() {
    @JvmField
    @JsonFieldName("authToken")
    var authToken: String

    @JvmField
    @JsonFieldName("payload")
    var payload: AuthPayload? = null

    init {
        authToken = ""
    }

    constructor(authToken: String, payload: AuthPayload) : this() {
        this.authToken = authToken
        this.payload = payload
    }
}
