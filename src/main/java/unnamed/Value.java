package unnamed;

/**
 * A value of the tag-rule script runtime.
 */
public abstract class Value {
    public static final Value UNDEFINED = new Marker("undefined");
    public static final Value UNSET = new Marker("unset");
    public static final Value NULL_VALUE = new Marker("null");

    /** The value as a number; NaN where it has none. */
    public Double asDouble() {
        return Double.NaN;
    }

    static final class Marker extends Value {
        final String name;

        Marker(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
