package app.text.markdown

/**
 * Formatter for converting newlines to HTML line breaks.
 */
object LineBreakFormatter {
    /**
     * Converts newline characters to HTML line break tags.
     */
    fun String.newlinesToBr() = replace("\n", "<br/>")
}
