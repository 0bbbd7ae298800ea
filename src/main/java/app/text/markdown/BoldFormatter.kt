package app.text.markdown

import app.text.TagWrapper

/**
 * Formatter for bold text (double asterisk and double underscore).
 */
object BoldFormatter {
    private val DOUBLE_ASTERISK_PATTERN = """(\*\*)(.+?)(\*\*)""".toRegex()
    private val DOUBLE_UNDERSCORE_PATTERN = """(__)(.+?)(__)""".toRegex()

    /**
     * Converts bold markdown syntax to HTML.
     */
    fun String.toBoldHtml() = with(TagWrapper) {
        this@toBoldHtml.wrapMatches(DOUBLE_ASTERISK_PATTERN, "<b>", "</b>")
            .wrapMatches(DOUBLE_UNDERSCORE_PATTERN, "<b>", "</b>")
    }
}
