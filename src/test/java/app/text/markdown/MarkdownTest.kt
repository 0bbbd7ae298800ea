/*
 * Checks the markdown-to-HTML helpers, chained in toHtml in a fixed order. Bold, italic, underline
 * and links are converted first, then list items are wrapped, newlines become <br/>, neighbouring
 * lists are merged, and the intermediate list tags become HTML. Each test feeds a source string
 * through that chain and compares the exact output, except the last one, which calls
 * normalizeListTags alone.
 */
package app.text.markdown

import app.text.markdown.BoldFormatter.toBoldHtml
import app.text.markdown.ItalicFormatter.italicsToHtml
import app.text.markdown.LineBreakFormatter.newlinesToBr
import app.text.markdown.LinkFormatter.linkifyMarkdown
import app.text.markdown.ListFormatter.unorderedTagsToHtml
import app.text.markdown.ListFormatter.wrapUnorderedItems
import app.text.markdown.ListTagNormalizer.mergeLists
import app.text.markdown.ListTagNormalizer.normalizeListTags
import app.text.markdown.OrderedListFormatter.orderedTagsToHtml
import app.text.markdown.OrderedListFormatter.wrapOrderedItems
import app.text.markdown.UnderlineFormatter.underlineToHtml
import org.junit.Assert.assertEquals
import org.junit.Test

class MarkdownTest {
    /**
     * The expected strings depend on this order: items are wrapped before newlinesToBr runs, and
     * lists are merged before their tags become HTML.
     */
    private fun String.toHtml() =
        toBoldHtml().italicsToHtml().underlineToHtml().linkifyMarkdown()
            .wrapUnorderedItems().wrapOrderedItems()
            .newlinesToBr().mergeLists()
            .unorderedTagsToHtml().orderedTagsToHtml()

    @Test
    fun convertsInlineMarkupLinksAndBreaks() {
        assertEquals(
            "<b>Hi</b> <i>there</i> <u>you</u><br/>see <a href=\"https://example.com\">site</a>",
            "**Hi** _there_ --you--\nsee [site](https://example.com)".toHtml()
        )
    }

    @Test
    fun twoMarkdownLinksOnALineStayTwoAnchors() {
        assertEquals(
            "<a href=\"https://a.example\">one</a> or <a href=\"https://b.example\">two</a>",
            "[one](https://a.example) or [two](https://b.example)".toHtml()
        )
    }

    @Test
    fun twoSpansOnALineStayTwoAndAnUnclosedMarkerStaysText() {
        assertEquals("<b>Card</b> and <b>cash</b> accepted", "**Card** and **cash** accepted".toHtml())
        // A lone ** with no closing pair is left as plain text.
        assertEquals("**unclosed bold", "**unclosed bold".toHtml())
        assertEquals("<u>a</u> and <u>b</u>", "--a-- and --b--".toHtml())
    }

    @Test
    fun aBulletListAfterANumberedListStaysApart() {
        // A numbered list followed directly by bullets gives an <ol> and a separate <ul>.
        assertEquals(
            "<ol><li>one</li><li>two</li></ol><ul><li>a</li><li>b</li></ul>",
            "1. one\n2. two\n* a\n* b".toHtml()
        )
    }

    @Test
    fun orderedListTakesEveryItemAndMultiDigitNumbers() {
        // The intro line stays outside the list, and the two-digit item 12 joins the same <ol>.
        assertEquals(
            "intro<ol><li>one</li><li>two</li><li>twelve</li></ol>",
            "intro\n1. one\n2. two\n12. twelve".toHtml()
        )
    }

    @Test
    fun listsSplitByABlankLineAreMerged() {
        // The blank line does not split the two items, and both * and - start bullet items.
        assertEquals("<ul><li>a</li><li>b</li></ul>", "* a\n\n- b".toHtml())
    }

    @Test
    fun nestedMarkupInsideAListItem() {
        // Inline markup inside an item is converted, with italic nested inside bold.
        assertEquals(
            "<ul><li><b>bold <i>and italic</i></b> item</li><li>plain</li></ul>",
            "* **bold _and italic_** item\n* plain".toHtml()
        )
    }

    @Test
    fun htmlListTagsAreNormalized() {
        // Tags in any letter case, with or without attributes, become lowercase unordered, ordered
        // and listitem tags, and the attribute is dropped.
        assertEquals(
            "<unordered><listitem>a</listitem></unordered><ordered></ordered>",
            "<UL class=\"x\"><li>a</LI></ul><ol></ol>".normalizeListTags()
        )
    }
}
