package app.repository

import com.main.mirobex.data.entity.UserProfileEntity
import com.main.mirobex.data.source.api.UserService
import n10.u_2
import prefs.PrefManager

class UserProfileRepository(
    private val userService: UserService,
    private val prefManager: PrefManager
) {

    private companion object {
        const val USER_PROFILE_KEY = "user_profile"
    }

    /**
     * A cached profile is returned without calling the service, so it can be out of date until
     * fetchCurrentUser runs.
     */
    fun getCachedOrFetchUser(): u_2<UserProfileEntity> {
        val cachedUser = getCachedUser()

        return if (cachedUser != null) {
            u_2.f(cachedUser)
        } else {
            fetchCurrentUser()
        }
    }

    fun fetchCurrentUser(): u_2<UserProfileEntity> {
        // The fetched profile is written under USER_PROFILE_KEY, so later getCachedOrFetchUser
        // calls use it.
        return userService.getCurrentUser()
            .d { prefManager.put(USER_PROFILE_KEY, it) }
            .k(k20.a_2.b())
            .h(p10.a_2.a())
    }

    fun getCachedUser(): UserProfileEntity? {
        return prefManager.get(USER_PROFILE_KEY, UserProfileEntity::class.java)
    }
}
