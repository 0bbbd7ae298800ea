/*
 * Converts UserProfileEntity to and from JSON objects. fromJson walks the object key by key and
 * records in a bit mask which of the 15 properties it saw. If all 15 were present, it calls the
 * primary constructor directly. Otherwise it calls Kotlin's default-arguments constructor through
 * reflection, so missing keys take their declared defaults. The adapters for each value type are
 * resolved once from the given Moshi and shared by every property of that type.
 */
package com.main.mirobex.data.entity

import com.main.mirobex.data.entity.subscription.SubscriptionEntity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

class UserProfileEntityJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserProfileEntity>() {
    /**
     * The index of each name in this list is the value selectName returns, and the cases in
     * fromJson depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "email",
        "first_name",
        "last_name",
        "phone",
        "avatar",
        "points",
        "premium_account",
        "subscription_enabled",
        "available_for_trial_subscription",
        "subscription",
        "addresses_count",
        "referral_home_page_url",
        "referral_contacts_url",
        "help_center_url"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(), "id"
    )
    /**
     * One String adapter serves all five string properties; the name argument only labels this
     * lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "email"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(), "points"
    )
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(), "isPremiumAccount"
    )
    private val subscriptionEntityAdapter: JsonAdapter<SubscriptionEntity> =
        moshi.adapter(
            SubscriptionEntity::class.java,
            emptySet(), "subscription"
        )
    @Volatile
    private var constructorRef: Constructor<UserProfileEntity>? = null

    override fun fromJson(reader: JsonReader): UserProfileEntity? {
        // These starting values are placeholders. When a key is absent, its mask bit stays set and
        // the constructor ignores the value passed, so isSubscriptionEnabled starting as false
        // still becomes true.
        var id: Long? = 0L
        var email: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var phone: String? = null
        var avatar: String? = null
        var points: Int? = 0
        var isPremiumAccount: Boolean? = false
        var isSubscriptionEnabled: Boolean? = false
        var isAvailabeleForTrialSubscription: Boolean? = false
        var subscription: SubscriptionEntity? = null
        var addressCount: Int? = 0
        var referralHomePageUrl: String? = null
        var referralContactsUrl: String? = null
        var helpCenterUrl: String? = null
        // Starts with all bits set. Bit n is cleared when the key at index n in options is read,
        // so after the loop a set bit in the low 15 means the property was missing.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for a key not in options, so both the key and its
                    // whole value are skipped and the mask is left unchanged.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A non-null property given an explicit JSON null throws instead of falling
                    // back to its default. A repeated key simply overwrites the earlier value.
                    id = longAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    mask0 = mask0 and 0x00001.inv()
                }
                1 -> {
                    // Nullable strings accept JSON null, and reading one still clears the bit, so
                    // an explicit null is kept rather than replaced by the default.
                    email = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00002.inv()
                }
                2 -> {
                    firstName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00004.inv()
                }
                3 -> {
                    lastName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00008.inv()
                }
                4 -> {
                    phone = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00010.inv()
                }
                5 -> {
                    avatar = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00020.inv()
                }
                6 -> {
                    points = intAdapter.fromJson(reader)
                    if (points == null) {
                        throw Util.unexpectedNull("points", "points", reader)
                    }
                    mask0 = mask0 and 0x00040.inv()
                }
                7 -> {
                    isPremiumAccount = booleanAdapter.fromJson(reader)
                    if (isPremiumAccount == null) {
                        throw Util.unexpectedNull(
                            "isPremiumAccount",
                            "premium_account", reader
                        )
                    }
                    mask0 = mask0 and 0x00080.inv()
                }
                8 -> {
                    isSubscriptionEnabled = booleanAdapter.fromJson(reader)
                    if (isSubscriptionEnabled == null) {
                        throw Util.unexpectedNull(
                            "isSubscriptionEnabled", "subscription_enabled",
                            reader
                        )
                    }
                    mask0 = mask0 and 0x00100.inv()
                }
                9 -> {
                    isAvailabeleForTrialSubscription = booleanAdapter.fromJson(reader)
                    if (isAvailabeleForTrialSubscription == null) {
                        throw Util.unexpectedNull(
                            "isAvailabeleForTrialSubscription", "available_for_trial_subscription",
                            reader
                        )
                    }
                    mask0 = mask0 and 0x00200.inv()
                }
                10 -> {
                    // If the key is absent, subscription stays null here with bit 10 set, and the
                    // default constructor substitutes SubscriptionEntity().
                    subscription = subscriptionEntityAdapter.fromJson(reader)
                    if (subscription == null) {
                        throw Util.unexpectedNull(
                            "subscription", "subscription",
                            reader
                        )
                    }
                    mask0 = mask0 and 0x00400.inv()
                }
                11 -> {
                    addressCount = intAdapter.fromJson(reader)
                    if (addressCount == null) {
                        throw Util.unexpectedNull(
                            "addressCount", "addresses_count", reader
                        )
                    }
                    mask0 = mask0 and 0x00800.inv()
                }
                12 -> {
                    referralHomePageUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x01000.inv()
                }
                13 -> {
                    referralContactsUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02000.inv()
                }
                14 -> {
                    helpCenterUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x04000.inv()
                }
            }
        }
        // Unless all 15 bits were cleared, the mask is not 0xffff8000. For example, JSON with only
        // id and points gives -1 with 0x1 and 0x40 cleared, which is 0xffffffbe, so the reflective
        // path below is taken.
        reader.endObject()
        // All 15 properties were present, so the primary constructor can be used directly
        return if (mask0 == 0xffff8000.toInt()) {
            // On this path every non-null local was assigned and checked, so the !! assertions and
            // the cast cannot fail.
            UserProfileEntity(
                id!!,
                email,
                firstName,
                lastName,
                phone,
                avatar,
                points!!,
                isPremiumAccount!!,
                isSubscriptionEnabled!!,
                isAvailabeleForTrialSubscription!!,
                subscription as SubscriptionEntity,
                addressCount!!,
                referralHomePageUrl,
                referralContactsUrl,
                helpCenterUrl
            )
        } else {
            // Reads the volatile field once into a local, so the lookup and the call below use the
            // same reference.
            var localConstructor: Constructor<UserProfileEntity>? = constructorRef
            if (localConstructor == null) {
                // Finds Kotlin's default-arguments constructor: the 15 property types, then an Int
                // bit mask, then the marker type. A missing property's bit tells the constructor
                // to use that parameter's declared default.
                localConstructor = UserProfileEntity::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    SubscriptionEntity::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                // Stores the constructor only after the lookup succeeds. A failed lookup throws
                // and leaves the cache empty, so the next call tries again.
                constructorRef = localConstructor
            }
            // Passes mask0 as the default mask and null for the marker parameter. Boxed nulls in
            // slots whose bits are set are replaced by their defaults inside the constructor.
            localConstructor!!.newInstance(
                id, email, firstName, lastName, phone, avatar, points, isPremiumAccount,
                isSubscriptionEnabled, isAvailabeleForTrialSubscription, subscription, addressCount,
                referralHomePageUrl, referralContactsUrl, helpCenterUrl, mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: UserProfileEntity?) {
        // A null value throws NullPointerException with this message, so callers wanting null
        // output must wrap the adapter with nullSafe.
        Objects.requireNonNull(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Writes all 15 keys in the same order as options, passing nullable strings to the string
        // adapter as they are.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value!!.id)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("first_name")
        stringAdapter.toJson(writer, value.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value.lastName)
        writer.name("phone")
        stringAdapter.toJson(writer, value.phone)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("points")
        intAdapter.toJson(writer, value.points)
        writer.name("premium_account")
        booleanAdapter.toJson(writer, value.isPremiumAccount)
        writer.name("subscription_enabled")
        booleanAdapter.toJson(writer, value.isSubscriptionEnabled)
        writer.name("available_for_trial_subscription")
        booleanAdapter.toJson(writer, value.isAvailabeleForTrialSubscription)
        writer.name("subscription")
        subscriptionEntityAdapter.toJson(writer, value.subscription)
        writer.name("addresses_count")
        intAdapter.toJson(writer, value.addressCount)
        writer.name("referral_home_page_url")
        stringAdapter.toJson(writer, value.referralHomePageUrl)
        writer.name("referral_contacts_url")
        stringAdapter.toJson(writer, value.referralContactsUrl)
        writer.name("help_center_url")
        stringAdapter.toJson(writer, value.helpCenterUrl)
        writer.endObject()
    }

    /**
     * The buffer size 39 equals the result's length: 21 characters for "GeneratedJsonAdapter(", 17
     * for "UserProfileEntity" and 1 for ")".
     */
    override fun toString(): String {
        return StringBuilder(39)
            .append("GeneratedJsonAdapter(")
            .append("UserProfileEntity")
            .append(')')
            .toString()
    }
}
