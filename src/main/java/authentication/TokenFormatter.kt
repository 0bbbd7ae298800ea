package authentication

/**
 * The bare access token: trimmed, without a "Bearer " prefix (the API client adds it).
 */
object TokenFormatter {
    fun format(token: String): String = token.trim().removePrefix("Bearer ").trim()
}
