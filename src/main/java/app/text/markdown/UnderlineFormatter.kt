package app.text.markdown

import app.text.TagWrapper

/** Formatter for underline text (`--underline--`). */
object UnderlineFormatter {
  private val UNDERLINE_PATTERN = """(--)(.+?)(--)""".toRegex()

  /** Converts underline markdown syntax to HTML. */
  fun String.underlineToHtml() = with(TagWrapper) {
    this@underlineToHtml.wrapMatches(UNDERLINE_PATTERN, "<u>", "</u>")
  }
}
