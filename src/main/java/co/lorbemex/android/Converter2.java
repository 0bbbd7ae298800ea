/*
 * Declares a one-way conversion from a value of type V to a result of type E.
 */
package co.lorbemex.android;

public interface Converter2<V, E> {

    E convert(V value);
}
