/*
 * Mutable holder for two ints, with no equality or hashing of its own.
 */
package co.lorbemex.android;

public final class IntPair {

    public int first;
    public int second;
}
