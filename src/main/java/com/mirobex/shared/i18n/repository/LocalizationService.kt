/*
 * Retrofit call that fetches one language's translation file as a String; language "es" requests
 * mixcart/translations/android/es.json.
 */
package com.mirobex.shared.i18n.repository

import retrofit2.http.GET
import retrofit2.http.Path

interface LocalizationService {
  @GET("mixcart/translations/android/{language}.json")
  suspend fun getMixCartTranslation(@Path("language") language: String): String
}
