package com.mirobex.reactnative.auth

import app.auth.AuthRepository
import authentication.TokenFormatter
import authentication.UserIdNormalizer
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.mirobex.reactnative.shared.RNCoroutineModule
import kotlinx.coroutines.launch
import app.logging.Logger
import app.reactnative.utils.getValidStringOrThrow
import app.reactnative.utils.logCompleted
import app.reactnative.utils.logError
import app.reactnative.utils.logStarted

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
            Logger.logStarted(moduleName, methodName)
            // The "token" value is read with NonBlankPredicate as its filter, then formatted.
            val accessToken = TokenFormatter.format(
                properties.getValidStringOrThrow("token", NonBlankPredicate)
            )
            // The user ID is optional. If it is missing, userId stays null and normalization is
            // skipped.
            val userId = properties
                .getString("userId")
                ?.let { rawUserId -> UserIdNormalizer.normalize(rawUserId) }

            // The method returns before login completes; the promise resolves once it has. Failures
            // inside the coroutine are caught there and reject it.
            moduleScope.launch {
                try {
                    authRepository.login(accessToken = accessToken, userId = userId)
                    promise.resolve(null)
                } catch (e: Throwable) {
                    Logger.logError(moduleName, methodName, e)
                    promise.reject("E_UNKNOWN_ERROR", "Error calling $methodName", e)
                }
            }
            Logger.logCompleted(moduleName, methodName)
        } catch (e: Throwable) {
            Logger.logError(moduleName, methodName, e)
            promise.reject("E_UNKNOWN_ERROR", "Error calling $methodName", e)
        }
    }

    @ReactMethod
    public fun logout(promise: Promise) {
        val moduleName = AuthModule::class.simpleName ?: "UnknownModule"
        val methodName = "logout"
        try {
            Logger.logStarted(moduleName, methodName)
            // As with login, logout runs after this method returns and resolves the promise when
            // done; errors thrown before the launch or inside the coroutine reject.
            moduleScope.launch {
                try {
                    authRepository.logout()
                    promise.resolve(null)
                } catch (e: Throwable) {
                    Logger.logError(moduleName, methodName, e)
                    promise.reject("E_UNKNOWN_ERROR", "Error calling $methodName", e)
                }
            }
            Logger.logCompleted(moduleName, methodName)
        } catch (e: Throwable) {
            Logger.logError(moduleName, methodName, e)
            promise.reject("E_UNKNOWN_ERROR", "Error calling $methodName", e)
        }
    }
}
