/*
 * Holds a subscription's id, status and plan id from the "braintree_plan_id" key. Every field is
 * nullable and defaults to null when absent.
 */
package com.main.mirobex.data.entity.subscription

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import subscription.SubscriptionStatus

@JsonClass(generateAdapter = true)
data class SubscriptionEntity(
    @Json(name = "id")
    val id: Int? = null,
    @Json(name = "status")
    val status: SubscriptionStatus? = null,
    @Json(name = "braintree_plan_id")
    val braintreePlanId: String? = null
)
