package co.lorbemex.android.clean.entity.menu.channel

import androidx.annotation.Keep

import co.lorbemex.android.JsonFieldName

/**
 * Channel is corresponding to mechanism that customer can use to
 * communicate with agent.
 * Channels can be options of chat, email, call, video or others.
 */
abstract class Channel {

    @JsonFieldName("enabled")
    open var isEnabled: Boolean = false

    @JsonFieldName("menu_id")
    var menuId: Int? = null

    @JsonFieldName("subtitle")
    var subtitle: String? = null

    @JsonFieldName("deflected")
    var isDeflected: Boolean = false

    @JsonFieldName("deflected_reason")
    var deflectionReason: String? = null

    @JsonFieldName("pre_session_smart_action")
    var isPsaEnabled: Boolean = false

    @Keep
    constructor()

    /**
     * Copies all six shared fields, so subclasses wrapping another channel keep its menu id, flags
     * and deflection state.
     */
    constructor(channel: Channel) {
        menuId = channel.menuId
        isEnabled = channel.isEnabled
        subtitle = channel.subtitle
        isDeflected = channel.isDeflected
        deflectionReason = channel.deflectionReason
        isPsaEnabled = channel.isPsaEnabled
    }

    companion object {}

    /**
     * A null or different reason gives false even when deflected.
     */
    fun isAfterHoursDeflection(): Boolean {
        return isDeflected && "after_hours" == deflectionReason
    }

}
