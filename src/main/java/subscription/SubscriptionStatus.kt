package subscription

import com.squareup.moshi.Json

/**
 * The state of a membership subscription (the Braintree subscription states).
 */
enum class SubscriptionStatus {
    @Json(name = "active") ACTIVE,
    @Json(name = "canceled") CANCELED,
    @Json(name = "expired") EXPIRED,
    @Json(name = "past_due") PAST_DUE,
    @Json(name = "pending") PENDING
}
