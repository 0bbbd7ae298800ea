/*
 * Holds one serializable key and value pair of strings, and the constructor accepts null for
 * either.
 */
package app.http;

import java.io.Serializable;

public final class NameValuePair implements Serializable {
    public String key;
    public String value;

    public NameValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
