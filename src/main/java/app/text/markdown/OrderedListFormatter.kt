package app.text.markdown

import app.text.TagWrapper

/**
 * Formatter for ordered lists (numbered).
 */
object OrderedListFormatter {
    private val ORDERED_ITEM_PATTERN = """((\n|^)[0-9]+\. )((?:(?!<unordered>).)*)""".toRegex()
    private val ORDERED_BLOCK_PATTERN = """<ordered>.*?</ordered>""".toRegex()

    /**
     * Wraps ordered list items in <ordered> tags.
     */
    fun String.wrapOrderedItems() = with(TagWrapper) {
        this@wrapOrderedItems.wrapMatches(ORDERED_ITEM_PATTERN, "<ordered>", "</ordered>", 3)
    }

    /**
     * Converts <ordered> tags to an HTML list.
     */
    fun String.orderedTagsToHtml() = with(TagWrapper) {
        this@orderedTagsToHtml.wrapMatches(ORDERED_BLOCK_PATTERN, "<ol>", "</ol>", 0)
    }.replace("<ordered>", "<li>")
        .replace("</ordered>", "</li>")
        .replace("</ol><ol>", "")

    /**
     * Merges adjacent ordered lists.
     */
    fun mergeAdjacentOrderedLists(input: String): String =
        input.replace("</ordered><br/><ordered>", "</ordered><ordered>")
}
