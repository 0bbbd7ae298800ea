/*
 * Wraps a list of external deflection links as a single Channel, so the group carries the
 * inherited enabled flag and other Channel fields next to its links. Equality, hashing and
 * toString use only the links list and ignore inherited fields such as isEnabled.
 */
package co.lorbemex.android.clean.entity.menu.channel

import androidx.annotation.Keep

import co.lorbemex.android.JsonFieldName

import java.io.Serializable

class ExternalDeflectionLinks @Keep constructor(
        @JsonFieldName("links") val links: List<ExternalDeflectionLink>? = null
) : Channel(), Serializable {

    @Keep
    constructor() : this(
            links = null
    )

    override fun toString(): String {
        return "ExternalDeflectionLinks(links=$links)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExternalDeflectionLinks) return false

        return links == other.links
    }

    override fun hashCode(): Int {
        return links?.hashCode() ?: 0
    }

}
