package app.text.markdown

import app.text.TagWrapper

/**
 * Formatter for italic text (asterisk, underscore, and double underscore).
 */
object ItalicFormatter {
    private val ASTERISK_ITALIC_PATTERN = """(\*)(.+?)(\*)""".toRegex()
    private val UNDERSCORE_ITALIC_PATTERN = """(_)(.+?)(_)""".toRegex()
    private val DOUBLE_UNDERSCORE_ITALIC_PATTERN = """(__)(.+?)(__)""".toRegex()

    /**
     * Converts italic markdown syntax to HTML.
     */
    fun String.italicsToHtml() = with(TagWrapper) {
        this@italicsToHtml.wrapMatches(ASTERISK_ITALIC_PATTERN, "<i>", "</i>")
            .wrapMatches(UNDERSCORE_ITALIC_PATTERN, "<i>", "</i>")
            .wrapMatches(DOUBLE_UNDERSCORE_ITALIC_PATTERN, "<i>", "</i>")
    }
}
