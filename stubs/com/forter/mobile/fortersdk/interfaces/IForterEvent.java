// Stand-in for the device-data SDK's event interface (not served by any registry), written from
// the callers in package unnamed.
package com.forter.mobile.fortersdk.interfaces;

import org.json.JSONObject;

public interface IForterEvent {
    String getEventType();

    long getTimestamp();

    JSONObject getEventDataJSON();

    JSONObject toJSON();
}
