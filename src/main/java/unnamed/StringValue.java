/*
 * A text script value; asDouble parses the trimmed text, so " 42 " gives 42.0.
 */
package unnamed;

public final class StringValue extends Value {
    public final String value;

    public StringValue(String value) {
        this.value = value;
    }

    @Override
    public Double asDouble() {
        try {
            return Double.valueOf(value.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringValue && java.util.Objects.equals(value, ((StringValue) o).value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
