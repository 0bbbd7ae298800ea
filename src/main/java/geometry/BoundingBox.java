/*
 * An axis-aligned rectangle with inclusive edges and a precomputed centre, tested against points
 * and other boxes.
 */
package geometry;

/** An axis-aligned box; edges count as inside. */
public class BoundingBox {
    public final double minX;
    public final double maxX;
    public final double minY;
    public final double maxY;
    public final double midX;
    public final double midY;

    public BoundingBox(double minX, double maxX, double minY, double maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        // Midpoints are fixed at construction; e.g. minX 0 and maxX 10 give midX 5.
        this.midX = (minX + maxX) / 2;
        this.midY = (minY + maxY) / 2;
    }

    public boolean contains(double x, double y) {
        return minX <= x && x <= maxX && minY <= y && y <= maxY;
    }

    public boolean contains(Coordinate point) {
        return contains(point.x, point.y);
    }

    public boolean contains(BoundingBox other) {
        // Containment is inclusive, so a box equal to this one counts as contained.
        return other.minX >= minX && other.maxX <= maxX && other.minY >= minY && other.maxY <= maxY;
    }

    public boolean intersects(BoundingBox other) {
        // Boxes that only touch along an edge or corner count as intersecting, e.g. this maxX 5
        // and other.minX 5.
        return other.minX <= maxX && minX <= other.maxX && other.minY <= maxY && minY <= other.maxY;
    }
}
