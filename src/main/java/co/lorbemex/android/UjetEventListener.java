package co.lorbemex.android;

import java.util.HashMap;

/**
 * Receives SDK events with their data; the data always holds the event's name under "event_name".
 */
public interface UjetEventListener {
    void onEvent(UjetEventType eventType, HashMap<String, Object> eventData);
}
