/*
 * Type token capturing HashMap<String, Object>; the constructor ignores its LogEvent argument.
 */
package co.lorbemex.android;

import java.util.HashMap;

public class MapRequest extends TypeToken<HashMap<String, Object>> {

    public MapRequest(LogEvent logEvent) {
    }
}
