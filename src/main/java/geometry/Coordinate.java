package geometry;

/** A point in the plane, as indexed by the quadtree. */
public class Coordinate {
    public final double x;
    public final double y;

    public Coordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
