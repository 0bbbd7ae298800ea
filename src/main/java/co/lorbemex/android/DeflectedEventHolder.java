/*
 * Wraps analytics events in an array that is serialized under the JSON name "events".
 */
package co.lorbemex.android;

public class DeflectedEventHolder {

    @JsonFieldName("events")
    public AnalyticsEvent[] deflectedEventData;

    public DeflectedEventHolder(int eventCount) {
        this.deflectedEventData = new AnalyticsEvent[eventCount];
    }

    /**
     * Copies the given events in order into a holder of matching size; with no arguments the array
     * is empty.
     */
    public static DeflectedEventHolder of(AnalyticsEvent... events) {
        int count = 0;
        DeflectedEventHolder holder = new DeflectedEventHolder(events.length);
        for (AnalyticsEvent event : events) {
            holder.deflectedEventData[count++] = event;
        }
        return holder;
    }
}
