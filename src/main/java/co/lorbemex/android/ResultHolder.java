/*
 * Mutable pair of an integer code and a text label.
 */
package co.lorbemex.android;

public final class ResultHolder {

    public int code;
    public String label;
}
