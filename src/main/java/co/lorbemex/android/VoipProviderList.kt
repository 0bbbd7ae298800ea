/*
 * Serializes VoipProvider values as their key strings under voip_providers.
 */
package co.lorbemex.android

internal class VoipProviderList(voipProviders: Array<VoipProvider>) {
    @JsonFieldName("voip_providers")
    @JvmField
    val voipProviders: Array<String> = voipProviders.map { it.key }.toTypedArray()
}
