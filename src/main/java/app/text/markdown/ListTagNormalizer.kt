package app.text.markdown

/**
 * Helper utilities for normalizing list HTML tags across different list types.
 */
object ListTagNormalizer {
    /**
     * Merges adjacent unordered lists and adjacent ordered lists.
     */
    fun String.mergeLists(): String {
        var result = ListFormatter.mergeAdjacentUnorderedLists(this)
        result = OrderedListFormatter.mergeAdjacentOrderedLists(result)
        return result
    }

    /**
     * Converts all list tags (<ul>, <ol>, <li>) to their internal markdown-equivalent
     * tags (<unordered>, <ordered>, <listitem>).
     *
     * This method uses regex to handle tags with attributes (e.g., class="xyz").
     */
    fun String.normalizeListTags(): String =
        replace(Regex("(?i)<ul[^>]*>"), "<unordered>")
            .replace(Regex("(?i)</ul>"), "</unordered>")
            .replace(Regex("(?i)<ol[^>]*>"), "<ordered>")
            .replace(Regex("(?i)</ol>"), "</ordered>")
            .replace(Regex("(?i)<li[^>]*>"), "<listitem>")
            .replace(Regex("(?i)</li>"), "</listitem>")
}
