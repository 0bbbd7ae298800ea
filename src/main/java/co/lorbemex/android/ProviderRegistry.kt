/*
 * Holds one shared instance for each of four FileBackedEntity types, keyed by class; get looks the
 * class up and casts the stored instance to the requested type.
 */
package co.lorbemex.android

object ProviderRegistry {
    val providers = hashMapOf<Class<out FileBackedEntity>, FileBackedEntity>(
        VerificationCache::class.java to VerificationCache(),
        PhotoAttachment::class.java to PhotoAttachment(),
        VideoAttachmentsMessage::class.java to VideoAttachmentsMessage(),
        TextAttachment::class.java to TextAttachment()
    )

    fun <T : FileBackedEntity> get(clazz: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return providers[clazz] as T
    }
}
