package unnamed;

public final class Numbers {
    /** The number truncated toward zero; NaN and the infinities give 0. */
    public static int toInt(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return 0;
        }
        return (int) d;
    }
}
