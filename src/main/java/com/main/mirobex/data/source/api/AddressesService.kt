/*
 * Declares Retrofit calls for addresses: one fetches a page chosen by the "page" query, and the
 * other fetches one address by the id in its path. Each call emits its result as a Single.
 */
package com.main.mirobex.data.source.api

import com.main.mirobex.data.entity.AddressEntity
import com.main.mirobex.data.entity.PageCollectionEntity
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface AddressesService {

    @GET("addresses")
    fun getAddresses(@Query("page") page: Int): Single<PageCollectionEntity<AddressEntity>>

    @GET("addresses/{addressId}")
    fun getAddressById(@Path("addressId") addressId: Long): Single<AddressEntity>
}
