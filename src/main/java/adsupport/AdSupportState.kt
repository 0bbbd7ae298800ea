package adsupport

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap

enum class AdvertisingAuthorization { Authorize, Denied }

/**
 * The advertising id and whether ad tracking is allowed, as JavaScript reads them.
 */
data class AdSupportState(
    val advertisingId: String?,
    val isAdTrackingEnabled: Boolean,
    val authorizationStatus: AdvertisingAuthorization
) {
    fun toReadableMap(): ReadableMap = Arguments.createMap().apply {
        putString("advertisingId", advertisingId)
        putBoolean("isAdTrackingEnabled", isAdTrackingEnabled)
        putString("authorizationStatus", authorizationStatus.name)
    }
}
