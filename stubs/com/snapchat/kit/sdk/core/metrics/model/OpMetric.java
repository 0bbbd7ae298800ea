// Stand-in for the camera-app login kit (not served by any registry), written from its callers in
// package unnamed (the login component).
package com.snapchat.kit.sdk.core.metrics.model;

/** One counted operation. */
public final class OpMetric {
    public final String name;
    public final long count;

    public OpMetric(String name, long count) {
        this.name = name;
        this.count = count;
    }
}
