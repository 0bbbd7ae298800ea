/*
 * A Point holding x and y in MercatorProjection pixel units.
 */
package maps.geo;

import geometry.Point;

@Deprecated
public class PixelPoint extends Point {
    public PixelPoint(double x, double y) {
        super(x, y);
    }
}
