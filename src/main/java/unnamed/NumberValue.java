/*
 * Wraps a possibly null Double as a script value, with equality and hashing both going through
 * asDouble so a null number behaves exactly like NaN.
 */
package unnamed;

/** A number; a null number reads as NaN. */
public final class NumberValue extends Value {
    public final Double value;

    public NumberValue(Double value) {
        this.value = value;
    }

    @Override
    public Double asDouble() {
        return value == null ? Double.NaN : value;
    }

    @Override
    public boolean equals(Object o) {
        // Double.equals compares bit patterns, so NaN equals NaN here, a null value equals a NaN
        // one, and 0.0 differs from -0.0.
        return o instanceof NumberValue && asDouble().equals(((NumberValue) o).asDouble());
    }

    @Override
    public int hashCode() {
        return asDouble().hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
