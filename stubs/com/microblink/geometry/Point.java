// Stand-in for the ID-scan library's (com.microblink, not served by any registry) point class,
// written from this project's callers: c() is x and d() is y.
package com.microblink.geometry;

/** A point: c() gives x, d() gives y. */
public class Point {
    private final float x;
    private final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float c() {
        return x;
    }

    public float d() {
        return y;
    }
}
