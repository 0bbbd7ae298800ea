package geometry;

/** A point in a plane, x and y in the caller's units. */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
