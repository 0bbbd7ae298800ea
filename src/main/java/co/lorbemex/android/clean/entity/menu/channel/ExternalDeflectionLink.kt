/*
 * Holds one external deflection link as an immutable serializable value, with each property bound
 * to a JSON field name. Its enabled flag is what Channels checks when deciding whether a links
 * group has anything to show. equals and hashCode cover all eight properties, so two links match
 * only when every field matches.
 */
package co.lorbemex.android.clean.entity.menu.channel

import androidx.annotation.Keep

import co.lorbemex.android.JsonFieldName

import java.io.Serializable

class ExternalDeflectionLink @Keep constructor(
        @JsonFieldName("name") val name: String? = null,
        @JsonFieldName("enabled") val enabled: Boolean = false,
        @JsonFieldName("deflection_type") val deflectionType: String? = null,
        @JsonFieldName("display_name") val displayName: String? = null,
        @JsonFieldName("url") val url: String? = null,
        @JsonFieldName("call_to_action") val callToAction: String? = null,
        @JsonFieldName("mobile_icon_id") val mobileIconId: String? = null,
        @JsonFieldName("web_icon") val webIcon: String? = null
) : Serializable {

    override fun toString(): String {
        return "ExternalDeflectionLink(" +
                "name=$name, " +
                "enabled=$enabled, " +
                "deflectionType=$deflectionType, " +
                "displayName=$displayName, " +
                "url=$url, " +
                "callToAction=$callToAction, " +
                "mobileIconId=$mobileIconId, " +
                "webIcon=$webIcon)"
    }

    /**
     * The class is final, so the is check accepts only ExternalDeflectionLink instances.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExternalDeflectionLink) return false

        if (name != other.name) return false
        if (enabled != other.enabled) return false
        if (deflectionType != other.deflectionType) return false
        if (displayName != other.displayName) return false
        if (url != other.url) return false
        if (callToAction != other.callToAction) return false
        if (mobileIconId != other.mobileIconId) return false
        return webIcon == other.webIcon
    }

    /**
     * enabled adds 1 or 0. Example: all fields null and enabled true gives 1 after the enabled
     * step, times 31 for each of the six later fields, which is 887503681.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (if (enabled) 1 else 0)
        result = 31 * result + (deflectionType?.hashCode() ?: 0)
        result = 31 * result + (displayName?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (callToAction?.hashCode() ?: 0)
        result = 31 * result + (mobileIconId?.hashCode() ?: 0)
        result = 31 * result + (webIcon?.hashCode() ?: 0)
        return result
    }

}
