/*
 * Lets callers read and set an object's enabled flag.
 */
package co.lorbemex.android;

public interface Toggleable {
    boolean isEnabled();

    void setEnabled(boolean enabled);
}
