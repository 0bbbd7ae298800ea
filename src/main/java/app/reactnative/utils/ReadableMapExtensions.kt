/*
 * Typed readers for React Native ReadableMap arguments that throw the exception from func, by
 * default a missing-key BadInputDataException, when a required value is absent.
 */
package app.reactnative.utils

import com.facebook.react.bridge.ReadableMap
import com.mirobex.reactnative.shared.BadInputDataException

fun ReadableMap.getStringOrThrow(
    key: String,
    code: String,
    func: () -> Exception = {
        BadInputDataException.missingKey(key, code)
    }
): String {
    // Any null from getString raises func's exception.
    val string = getString(key) ?: throw func()
    return string
}

fun ReadableMap.getDoubleOrThrow(
    key: String,
    code: String,
    func: () -> Exception = {
        BadInputDataException.missingKey(key, code)
    }
): Double {
    // getDouble returns a primitive, so presence is checked with hasKey first instead of a null
    // check.
    if (!hasKey(key)) {
        throw func()
    }
    return getDouble(key)
}

fun ReadableMap.getValidStringOrThrow(
    key: String,
    validate: (String) -> Boolean,
    func: () -> Exception = {
        BadInputDataException.missingKey(key, "E_BAD_INPUT")
    }
): String {
    // A present string that fails validate is rejected like a null one, and the default error code
    // is fixed to E_BAD_INPUT.
    val string = getString(key)?.takeIf(validate) ?: throw func()
    return string
}

fun ReadableMap.getMapOrThrow(
    key: String,
    code: String,
    func: () -> Exception = {
        BadInputDataException.missingKey(key, code)
    }
): ReadableMap {
    val map = getMap(key) ?: throw func()
    return map
}

fun ReadableMap.getBooleanOrDefault(
    key: String,
    defaultValue: Boolean
): Boolean {
    // Only an absent key falls back, e.g. a missing key with defaultValue true returns true.
    return if (hasKey(key)) {
        getBoolean(key)
    } else {
        defaultValue
    }
}
