// Stand-in for the ID-scan library's (com.microblink, not served by any registry) quadrilateral,
// written from this project's callers: e() normalizes, f() is the upper-left and d() the
// lower-right corner.
package com.microblink.geometry;

import java.util.Arrays;
import java.util.Comparator;

/** Four corners of a detected document. */
public class Quadrilateral {
    private final Point upperLeft;
    private final Point upperRight;
    private final Point lowerLeft;
    private final Point lowerRight;

    public Quadrilateral(Point upperLeft, Point upperRight, Point lowerLeft, Point lowerRight) {
        this.upperLeft = upperLeft;
        this.upperRight = upperRight;
        this.lowerLeft = lowerLeft;
        this.lowerRight = lowerRight;
    }

    /**
     * The same corners reordered: the smallest x + y is upper-left, the largest lower-right, and
     * of the other two the one further right is upper-right.
     */
    public Quadrilateral e() {
        Point[] corners = {upperLeft, upperRight, lowerLeft, lowerRight};
        Arrays.sort(corners, Comparator.comparingDouble(p -> p.c() + p.d()));
        Point ur = corners[1].c() >= corners[2].c() ? corners[1] : corners[2];
        Point ll = ur == corners[1] ? corners[2] : corners[1];
        return new Quadrilateral(corners[0], ur, ll, corners[3]);
    }

    /** Upper-left corner. */
    public Point f() {
        return upperLeft;
    }

    /** Lower-right corner. */
    public Point d() {
        return lowerRight;
    }
}
