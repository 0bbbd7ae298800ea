/*
 * Adapts AdSupportState to the mapping function PromiseFactory takes, converting each result to a
 * ReadableMap.
 */
package com.mirobex.reactnative.advertising

import adsupport.AdSupportState
import com.facebook.react.bridge.ReadableMap

public object AdSupportStateMapper : Function1<AdSupportState, ReadableMap> {
    override fun invoke(adSupportStateResponse: AdSupportState): ReadableMap =
        adSupportStateResponse.toReadableMap()
}
