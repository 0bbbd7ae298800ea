/*
 * Provides the current user profile from a PrefManager cache or from UserService. Each successful
 * fetch is stored under one key, so later getCachedOrFetchUser calls return the stored copy
 * without a request. Cache reads run synchronously on the calling thread.
 */
package app.repository

import com.main.mirobex.data.entity.UserProfileEntity
import com.main.mirobex.data.source.api.UserService
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.prefs.PrefManager

class UserProfileRepository(
    private val userService: UserService,
    private val prefManager: PrefManager
) {

    private companion object {
        const val USER_PROFILE_KEY = "user_profile"
    }

    fun getCachedOrFetchUser(): Single<UserProfileEntity> {
        // The cache is read when this method is called, not when the Single is subscribed.
        val cachedUser = getCachedUser()

        return if (cachedUser != null) {
            Single.just(cachedUser)
        } else {
            fetchCurrentUser()
        }
    }

    fun fetchCurrentUser(): Single<UserProfileEntity> {
        return userService.getCurrentUser()
            .doOnSuccess { prefManager.put(USER_PROFILE_KEY, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getCachedUser(): UserProfileEntity? {
        return prefManager.get(USER_PROFILE_KEY, UserProfileEntity::class.java)
    }
}
