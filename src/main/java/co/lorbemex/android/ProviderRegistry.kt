package co.lorbemex.android

/**
 * One shared instance per file-backed entity class. Lookup uses the exact class, so only these
 * four keys match and a subclass key does not.
 */
object ProviderRegistry {
    val providers = hashMapOf<Class<out FileBackedEntity>, FileBackedEntity>(
        UserFileEntity::class.java to UserFileEntity(),
        SessionFileEntity::class.java to SessionFileEntity(),
        SettingsFileEntity::class.java to SettingsFileEntity(),
        CacheFileEntity::class.java to CacheFileEntity()
    )

    fun <T : FileBackedEntity> get(clazz: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return providers[clazz] as T
    }
}
