/*
 * Retrofit interface that POSTs the payload map as a JSON body and returns the token response.
 */
package com.mirobex.features.ujet.domain

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface UJetTokenSignInService {
    @POST("api/ujet_sign?")
    fun getAuthToken(@Body payload: Map<String, @JvmSuppressWildcards Any>): Call<UJetTokenResponse>
}
