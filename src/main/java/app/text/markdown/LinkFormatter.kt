package app.text.markdown

/**
 * Formatter for links (Markdown links and plain URLs).
 */
object LinkFormatter {
    private val MARKDOWN_LINK_PATTERN = """\[(.*?)]\((.*?)\)""".toRegex()
    private val URL_PATTERN = """https?://(www\.)?[-a-zA-Z0-9@:%._+~#=]{1,256}\.[a-zA-Z0-9()]{1,6}\b([-a-zA-Z0-9()@:%_+.~#?&/=]*)""".toRegex()

    /**
     * Escapes the Markdown characters `_`, `*` and `-` in a URL as HTML character references.
     */
    private fun escapeForHref(url: String): String {
        return url.replace("_", "&#95;")
            .replace("*", "&#42;")
            .replace("-", "&#45;")
    }

    /**
     * Converts markdown links and unlinked URLs to HTML anchor tags.
     */
    fun String.linkifyMarkdown(): String {
        val processedUrls = mutableListOf<String?>()

        val withMarkdownLinks = replace(MARKDOWN_LINK_PATTERN) { matchResult ->
            val text = matchResult.groups[1]?.value
            val url = matchResult.groups[2]?.value
            processedUrls.add(url)
            """<a href="%s">%s</a>""".format(url, text)
        }

        val withAllLinks = withMarkdownLinks.replace(URL_PATTERN) { matchResult ->
            val url = matchResult.value
            
            if (url in processedUrls) {
                // This URL was already processed by the markdown link pattern, skip it
                url
            } else {
                // This is an unlinked URL, linkify it (escaped for HTML href attribute)
                val hrefUrl = escapeForHref(url)
                """<a href="%s">%s</a>""".format(hrefUrl, hrefUrl)
            }
        }
        
        return withAllLinks
    }
}
