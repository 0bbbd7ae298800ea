/*
 * Wraps a nullable Boolean as a Value whose number, equality, hash and text depend only on whether
 * it is TRUE.
 */
package unnamed;

/** A boolean; a null boolean reads as false. */
public final class BooleanValue extends Value {
    public final Boolean value;

    public BooleanValue(Boolean value) {
        this.value = value;
    }

    @Override
    public Double asDouble() {
        // TRUE gives 1.0; false and null both give 0.0.
        return Boolean.TRUE.equals(value) ? 1.0 : 0.0;
    }

    @Override
    public boolean equals(Object o) {
        // BooleanValue(null) equals BooleanValue(false), and both hash to 0, so equals and
        // hashCode agree.
        return o instanceof BooleanValue && Boolean.TRUE.equals(value) == Boolean.TRUE.equals(((BooleanValue) o).value);
    }

    @Override
    public int hashCode() {
        return Boolean.TRUE.equals(value) ? 1 : 0;
    }

    @Override
    public String toString() {
        return String.valueOf(Boolean.TRUE.equals(value));
    }
}
