package app.text.markdown

import app.text.TagWrapper

/**
 * Formatter for unordered lists (bullet points and dashes).
 */
object ListFormatter {
    private val BULLET_PATTERN = """((\n|^)\* )((?:(?!<ordered>).)*)""".toRegex()
    private val DASH_PATTERN = """((\n|^)- )((?:(?!<ordered>).)*)""".toRegex()
    private val UNORDERED_BLOCK_PATTERN = """<unordered>.*?</unordered>""".toRegex()

    /**
     * Wraps unordered list items in <unordered> tags.
     */
    fun String.wrapUnorderedItems() = with(TagWrapper) {
        this@wrapUnorderedItems.wrapMatches(BULLET_PATTERN, "<unordered>", "</unordered>", 3)
            .wrapMatches(DASH_PATTERN, "<unordered>", "</unordered>", 3)
    }

    /**
     * Converts <unordered> tags to an HTML list.
     */
    fun String.unorderedTagsToHtml() = with(TagWrapper) {
        this@unorderedTagsToHtml.wrapMatches(UNORDERED_BLOCK_PATTERN, "<ul>", "</ul>", 0)
    }.replace("<unordered>", "<li>")
        .replace("</unordered>", "</li>")
        .replace("</ul><ul>", "")

    /**
     * Merges adjacent unordered lists.
     */
    fun mergeAdjacentUnorderedLists(input: String): String =
        input.replace("</unordered><br/><unordered>", "</unordered><unordered>")
}
