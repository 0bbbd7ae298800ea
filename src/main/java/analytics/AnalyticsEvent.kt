/*
 * A named analytics event with a map of non-null property values.
 */
package analytics

interface AnalyticsEvent {
    val name: String
    val properties: Map<String, Any>
}
