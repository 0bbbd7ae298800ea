package manager

import app.prefs.PrefManager
import com.main.mirobex.data.entity.AddressEntity

/**
 * The user's current delivery address, kept in the app preferences.
 */
class AddressManager(private val prefManager: PrefManager) {

    val currentAddress: AddressEntity?
        get() = prefManager.get(KEY, AddressEntity::class.java)

    fun updateAddress(address: AddressEntity) {
        prefManager.put(KEY, address)
    }

    private companion object {
        const val KEY = "current_address"
    }
}
