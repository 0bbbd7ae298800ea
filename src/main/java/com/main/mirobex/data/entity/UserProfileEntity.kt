/*
 * Describes a user profile that Moshi reads from and writes to JSON, mapping each snake_case key
 * to a Kotlin property. Every property has a default, so a key missing from the JSON takes its
 * declared value: for example, isSubscriptionEnabled becomes true and subscription becomes an
 * empty SubscriptionEntity.
 */
package com.main.mirobex.data.entity

import com.main.mirobex.data.entity.subscription.SubscriptionEntity
import com.main.mirobex.data.source.parser.DefaultIfUnknown
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi loads UserProfileEntityJsonAdapter for this class. That adapter
 * looks up the constructor by its exact parameter types and order, so reordering or retyping a
 * parameter here must be matched there.
 */
@DefaultIfUnknown
@JsonClass(generateAdapter = true)
data class UserProfileEntity(

    @Json(name = "id")
    val id: Long = 0,

    @Json(name = "email")
    val email: String? = null,

    @Json(name = "first_name")
    val firstName: String? = null,

    @Json(name = "last_name")
    val lastName: String? = null,

    @Json(name = "phone")
    val phone: String? = null,

    @Json(name = "avatar")
    val avatar: String? = null,

    @Json(name = "points")
    val points: Int = 0,

    @Json(name = "premium_account")
    val isPremiumAccount: Boolean = false,

    @Json(name = "subscription_enabled")
    val isSubscriptionEnabled: Boolean = true,

    @Json(name = "available_for_trial_subscription")
    val isAvailabeleForTrialSubscription: Boolean = false,

    @Json(name = "subscription")
    val subscription: SubscriptionEntity = SubscriptionEntity(),

    @Json(name = "addresses_count")
    val addressCount: Int = 0,

    @Json(name = "referral_home_page_url")
    val referralHomePageUrl: String? = null,

    @Json(name = "referral_contacts_url")
    val referralContactsUrl: String? = null,

    @Json(name = "help_center_url")
    val helpCenterUrl: String? = null

)
