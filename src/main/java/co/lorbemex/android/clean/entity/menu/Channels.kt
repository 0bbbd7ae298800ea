/*
 * Holds the per-channel settings bound from JSON field names and flattens them into one ordered
 * list of enabled Channel entries. collectEnabledChannels builds that list into enabledChannels
 * the first time it finds the list empty, then returns the same mutable list on later calls.
 * enabledChannels is marked @Transient, so it is left out of Java serialization. equals and
 * hashCode include the list, so calling collectEnabledChannels on one of two otherwise equal
 * instances makes them unequal.
 */
package co.lorbemex.android.clean.entity.menu

import androidx.annotation.Keep

import co.lorbemex.android.AfterHoursVoiceCallChannel
import co.lorbemex.android.ChannelConfig
import co.lorbemex.android.ChatChannel
import co.lorbemex.android.EmailChannel
import co.lorbemex.android.InstantVoiceCallChannel
import co.lorbemex.android.JsonFieldName
import co.lorbemex.android.VideoCallChannel
import co.lorbemex.android.VoiceCallChannel
import co.lorbemex.android.VoiceCallChannelItem
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks

import java.io.Serializable

/**
 * voiceCallChannel is a ChannelConfig rather than a Channel. collectEnabledChannels wraps it in up
 * to four separate entries.
 */
class Channels @Keep constructor(
        @JsonFieldName("email") @JvmField val emailChannel: EmailChannel? = null,
        @JsonFieldName("chat") @JvmField val chatChannel: ChatChannel? = null,
        @JsonFieldName("video_call") val videoCallChannel: VideoCallChannel? = null,
        @JsonFieldName("voice_call") @JvmField val voiceCallChannel: ChannelConfig? = null,
        @JsonFieldName("external_deflection_link") val externalDeflectionLinks: ExternalDeflectionLinks? = null,
        @Transient val enabledChannels: MutableList<Channel> = mutableListOf()
) : Serializable {

    /**
     * This is a kept no-argument constructor that gives an instance with every channel null and an
     * empty list.
     */
    @Keep
    constructor() : this(
            emailChannel = null,
            chatChannel = null,
            videoCallChannel = null,
            voiceCallChannel = null,
            externalDeflectionLinks = null,
            enabledChannels = mutableListOf()
    )

    /**
     * The fixed order is email, chat, scheduled voice, instant voice, phone-number voice,
     * after-hours voice, video, external links. Example: email enabled plus a voice config with
     * isScheduleEnabled true and a phone number gives [email, VoiceCallChannel,
     * VoiceCallChannelItem].
     */
    fun collectEnabledChannels(): MutableList<Channel> {
        // If no channel qualifies, the list stays empty and each later call runs all the checks
        // again. A non-empty list is never rebuilt, so entries are not added twice.
        if (enabledChannels.isEmpty()) {

            emailChannel?.run {
                if (isEnabled) {
                    enabledChannels.add(this)
                }
            }
            chatChannel?.run {
                if (isEnabled) {
                    enabledChannels.add(this)
                }
            }
            voiceCallChannel?.run {
                // The == true comparison counts a null flag as off.
                if (isScheduleEnabled == true) {
                    enabledChannels.add(VoiceCallChannel(this, deflectionType))
                }
            }
            voiceCallChannel?.run {
                if (isInstantEnabled == true) {
                    enabledChannels.add(InstantVoiceCallChannel(this))
                }
            }
            // Each voice check is independent, so one config can add several entries.
            voiceCallChannel?.run {
                if (hasPhoneNumber()) {
                    enabledChannels.add(VoiceCallChannelItem(this))
                }
            }
            voiceCallChannel?.run {
                if (hasVoicemailReason()) {
                    enabledChannels.add(AfterHoursVoiceCallChannel(this))
                }
            }
            videoCallChannel?.run {
                if (isEnabled) {
                    enabledChannels.add(this)
                }
            }
            // The group is added only when it is enabled itself and has at least one enabled link.
            externalDeflectionLinks?.run {
                if (isEnabled) {
                    // Null links count as no enabled link, and so does an empty list.
                    val enabledLinks = links?.any { it.enabled } ?: false
                    if (enabledLinks) {
                        enabledChannels.add(this)
                    }
                }
            }
        }
        return enabledChannels
    }

    override fun toString(): String {
        return "Channels(emailChannel=$emailChannel, chatChannel=$chatChannel, " +
                "videoCallChannel=$videoCallChannel, " +
                "voiceCallChannel=$voiceCallChannel, " +
                "externalDeflectionLinks=$externalDeflectionLinks, " +
                "enabledChannels=$enabledChannels)"
    }

    /**
     * All six properties are compared, including the cached enabledChannels list.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Channels) return false

        if (emailChannel != other.emailChannel) return false
        if (chatChannel != other.chatChannel) return false
        if (videoCallChannel != other.videoCallChannel) return false
        if (voiceCallChannel != other.voiceCallChannel) return false
        if (externalDeflectionLinks != other.externalDeflectionLinks) return false
        return enabledChannels == other.enabledChannels
    }

    /**
     * This follows the usual multiply-by-31 scheme over the same six properties as equals, with
     * null counting as 0.
     */
    override fun hashCode(): Int {
        var result = emailChannel?.hashCode() ?: 0
        result = 31 * result + (chatChannel?.hashCode() ?: 0)
        result = 31 * result + (videoCallChannel?.hashCode() ?: 0)
        result = 31 * result + (voiceCallChannel?.hashCode() ?: 0)
        result = 31 * result + (externalDeflectionLinks?.hashCode() ?: 0)
        result = 31 * result + enabledChannels.hashCode()
        return result
    }

}
