/*
 * Single-method predicate that reports whether one item of type T matches.
 */
package co.lorbemex.android;

public interface ItemFilter<T> {
    boolean matches(T item);
}
