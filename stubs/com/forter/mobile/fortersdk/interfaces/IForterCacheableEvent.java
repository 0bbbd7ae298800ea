// Stand-in for the device-data SDK's cacheable-event interface (not served by any registry),
// written from the callers in package unnamed.
package com.forter.mobile.fortersdk.interfaces;

import org.json.JSONObject;

public interface IForterCacheableEvent extends IForterEvent {
    /** The form compared by the event cache to drop repeats. */
    JSONObject toCacheableJSON();
}
