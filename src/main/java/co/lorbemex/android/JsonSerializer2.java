/*
 * Two-way converter between a parsed JSON value and T, writing output through a JSONStringer.
 */
package co.lorbemex.android;

import org.json.JSONStringer;

public interface JsonSerializer2<T> {

    T deserialize(Object json);

    void serialize(Object object, JSONStringer stringer);
}
