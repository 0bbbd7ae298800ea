/*
 * Declares a Retrofit call that fetches the current user's profile as a Single.
 */
package com.main.mirobex.data.source.api

import com.main.mirobex.data.entity.UserProfileEntity
import io.reactivex.Single
import retrofit2.http.GET

interface UserService {

    @GET("user")
    fun getCurrentUser(): Single<UserProfileEntity>
}
