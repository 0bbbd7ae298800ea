package com.mirobex.reactnative.auth

import authentication.AuthRepository
import authentication.TokenFormatter
import authentication.UserIdNormalizer
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.mirobex.reactnative.shared.RNCoroutineModule
import kotlinx.coroutines.launch
import app.logging.Logger
import reactbridge.getFilteredString
import reactbridge.logMethodEnd
import reactbridge.logMethodError
import reactbridge.logMethodStart

/**
 * AuthModule is a React Native native module that handles user authentication
 * from the React Native side of the application.
 *
 */
public class AuthModule(
    context: ReactApplicationContext,
    private val authRepository: AuthRepository
) : RNCoroutineModule(context) {

    override fun getName(): String = "AuthModule"

    @ReactMethod
    public fun login(properties: ReadableMap, promise: Promise) {
        val moduleName = AuthModule::class.simpleName ?: "UnknownModule"
        val methodName = "login"
        try {
            Logger.logMethodStart(moduleName, methodName)
            // The "token" value is read with NonBlankPredicate as its filter, then formatted.
            val accessToken = TokenFormatter.format(
                properties.getFilteredString("token", NonBlankPredicate)
            )
            // The user ID is optional. If it is missing, userId stays null and normalization is
            // skipped.
            val userId = properties
                .getString("userId")
                ?.let { rawUserId -> UserIdNormalizer.normalize(rawUserId) }

            // The method returns before login completes. Failures inside the coroutine never reach
            // this catch, so only synchronous errors reject the promise.
            moduleScope.launch { authRepository.login(accessToken = accessToken, userId = userId) }
            Logger.logMethodEnd(moduleName, methodName)
        } catch (e: Throwable) {
            Logger.logMethodError(moduleName, methodName, e)
            promise.reject("E_UNKNOWN_ERROR", "Error calling $methodName", e)
        }
    }

    @ReactMethod
    public fun logout(promise: Promise) {
        val moduleName = AuthModule::class.simpleName ?: "UnknownModule"
        val methodName = "logout"
        try {
            Logger.logMethodStart(moduleName, methodName)
            // As with login, logout runs after this method returns, and only errors thrown before
            // the launch reject.
            moduleScope.launch { authRepository.logout() }
            Logger.logMethodEnd(moduleName, methodName)
        } catch (e: Throwable) {
            Logger.logMethodError(moduleName, methodName, e)
            promise.reject("E_UNKNOWN_ERROR", "Error calling $methodName", e)
        }
    }
}
