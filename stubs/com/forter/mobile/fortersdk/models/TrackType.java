// Stand-in for the device-data SDK's track types (not served by any registry), written from the
// callers in package unnamed.
package com.forter.mobile.fortersdk.models;

public enum TrackType {
    ACCOUNT_ID_ADDED
}
