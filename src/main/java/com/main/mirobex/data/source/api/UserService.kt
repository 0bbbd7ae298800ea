package com.main.mirobex.data.source.api

import com.main.mirobex.data.entity.UserProfileEntity
import n10.u_2
import retrofit2.http.GET

interface UserService {

    /**
     * Relative path, so Retrofit resolves it against the base URL.
     */
    @GET("user")
    fun getCurrentUser(): u_2<UserProfileEntity>
}
