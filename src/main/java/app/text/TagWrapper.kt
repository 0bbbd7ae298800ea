package app.text

/**
 * Wraps regex matches in HTML-like tags: each whole match becomes open + the chosen group + close.
 */
object TagWrapper {
    /**
     * group picks the part kept between the tags: 2 for inline markers, 3 for list items, 0 for
     * a whole block. A group that did not take part in the match counts as empty.
     */
    fun String.wrapMatches(regex: Regex, open: String, close: String, group: Int = 2): String =
        regex.replace(this) { match -> open + (match.groups[group]?.value ?: "") + close }
}
