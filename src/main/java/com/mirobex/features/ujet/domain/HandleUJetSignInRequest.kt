/*
 * Fetches a UJet auth token from a backend and passes it to the SDK's token callback. The caller's
 * payload is copied and filled with the user properties last stored by SetUJetPropertiesInMemory.
 * If none were stored yet, those fields are sent as empty strings. The Retrofit client and service
 * are built lazily on the first execute and then reused. The outcome arrives asynchronously as
 * either onToken or onError.
 */
package com.mirobex.features.ujet.domain

import android.content.Context
import com.main.mirobex.R
import co.lorbemex.android.UjetTokenCallback
import logevents.LogTarget
import app.logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class HandleUJetSignInRequest(
    private val context: Context
) {

    /**
     * Read from resources on first use; Retrofit's builder rejects a base URL whose path does not
     * end in a slash.
     */
    private val signInUrl: String by lazy {
        context.getString(R.string.ujet_sign_base_url)
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(signInUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private val service: UJetTokenSignInService by lazy {
        retrofit.create(UJetTokenSignInService::class.java)
    }


    fun execute(request: SignInPayloadRequest) {
        val callback: UjetTokenCallback = request.callback
        // Copied so the four user fields can overwrite same-named caller keys without changing the
        // request's own map.
        val payload = request.payload.toMutableMap()
        // A missing property becomes an empty string, so the body always carries these four keys.
        payload["identifier"] = SetUJetPropertiesInMemory.properties["identifier"] ?: ""
        payload["name"] = SetUJetPropertiesInMemory.properties["name"] ?: ""
        payload["email"] = SetUJetPropertiesInMemory.properties["email"] ?: ""
        payload["phone_number"] = SetUJetPropertiesInMemory.properties["phone_number"] ?: ""


        Logger.infoSimple(LOG_TAG, "User payload data: ${SetUJetPropertiesInMemory.properties}")
        try {
            // enqueue returns at once, and the result is delivered only through the callback
            // below.
            service.getAuthToken(payload).enqueue(
                object : Callback<UJetTokenResponse> {
                    override fun onResponse(
                        call: Call<UJetTokenResponse>,
                        response: Response<UJetTokenResponse>
                    ) {
                        if (response.isSuccessful) {
                            val responseData = response.body()
                            Logger.infoSimple(
                                LOG_TAG,
                                "Successful uJet sign in",
                                LogTarget.DATADOG
                            )
                            // A successful response with no body still yields onToken(null).
                            callback.onToken(responseData?.token)
                        } else {
                            Logger.errorSimple(
                                LOG_TAG,
                                "onResponse error while signing UJet token: $response",
                                LogTarget.DATADOG
                            )
                            // A non-2xx status tells the SDK the sign-in failed.
                            callback.onError()
                        }
                    }

                    override fun onFailure(call: Call<UJetTokenResponse>, throwable: Throwable) {
                        Logger.errorSimple(
                            LOG_TAG,
                            "onFailure error while signing UJet token",
                        )
                        // This covers a network or conversion failure.
                        callback.onError()
                    }
                }
            )
        } catch (exception: Exception) {
            Logger.errorSimple(
                LOG_TAG,
                "Failure while signing using UJet api: $exception"
            )
        }
    }

    companion object {
        private const val LOG_TAG = "inapp_chat"
    }
}
