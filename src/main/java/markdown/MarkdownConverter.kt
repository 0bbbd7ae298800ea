package markdown

import org.commonmark.node.Node
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak
import org.commonmark.node.Text
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer

/**
 * Turns a chat message's markdown into HTML (commonmark). A message without markdown comes back
 * unchanged, so a caller can tell the two apart.
 */
object MarkdownConverter {
    private val parser: Parser = Parser.builder().build()
    private val renderer: HtmlRenderer = HtmlRenderer.builder().escapeHtml(true).build()

    @JvmStatic
    fun sanitize(message: String): String {
        val document = parser.parse(message)
        return if (isPlainText(document)) message else renderer.render(document).trim()
    }

    /** One paragraph of plain text and line breaks, or nothing at all. */
    private fun isPlainText(document: Node): Boolean {
        val paragraph = document.firstChild ?: return true
        if (paragraph !is Paragraph || paragraph.next != null) return false
        var child = paragraph.firstChild
        while (child != null) {
            if (child !is Text && child !is SoftLineBreak) return false
            child = child.next
        }
        return true
    }
}
