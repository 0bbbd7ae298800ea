/*
 * Projects latitude and longitude onto a square Mercator pixel grid that is worldSize wide.
 */
package maps.geo;

import com.google.android.gms.maps.model.LatLng;

public class MercatorProjection {
    public final double worldSize;

    public MercatorProjection(double worldSize) {
        this.worldSize = worldSize;
    }

    public PixelPoint project(LatLng latLng) {
        double x = 0.5 + latLng.longitude / 360;

        double siny = Math.sin(Math.toRadians(latLng.latitude));

        // Latitude 0 gives sin 0 and y 0.5, and northern latitudes give y below 0.5.
        double y = 0.5 + 0.5 * Math.log((1 + siny) / (1 - siny)) / (-2 * Math.PI);

        return new PixelPoint(x * this.worldSize, y * this.worldSize);
    }
}
