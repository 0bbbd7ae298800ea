package app.repository

import auth.LoginStatus
import com.main.mirobex.data.entity.AddressEntity
import com.main.mirobex.data.source.api.AddressesService
import n10.u_2

class AddressRepository(
    private val isLoggedIn: LoginStatus,
    private val addressesService: AddressesService
) {
    fun getAddressById(id: Long): u_2<AddressEntity> {
        // Every call goes to the service, and no result is cached here.
        return addressesService
            .getAddressById(id)
            .k(k20.a_2.b())
            .h(p10.a_2.a())
    }
}
