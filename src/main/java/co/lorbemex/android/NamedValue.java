/*
 * Wraps a string value and returns it from toString, so the object displays as that value.
 */
package co.lorbemex.android;

public class NamedValue {

    public String value;

    public NamedValue(String value, boolean enabled) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
