/*
 * Loads one address by id from AddressesService, running the request on the IO scheduler and
 * delivering the result or error on the Android main thread.
 */
package app.repository

import auth.LoginStatus
import com.main.mirobex.data.entity.AddressEntity
import com.main.mirobex.data.source.api.AddressesService
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddressRepository(
    private val isLoggedIn: LoginStatus,
    private val addressesService: AddressesService
) {
    fun getAddressById(id: Long): Single<AddressEntity> {
        return addressesService
            .getAddressById(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
