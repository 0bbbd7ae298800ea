/*
 * Strips leading and trailing whitespace from user ids; inner spaces stay.
 */
package authentication

object UserIdNormalizer {
    fun normalize(userId: String): String = userId.trim()
}
