/*
 * Turns text containing "{{url | label}}" templates into a SpannableStringBuilder in which each
 * label replaces its template. If the url is a web URL, the label also becomes blue, underlined
 * and clickable. A plain StringBuilder mirrors the spannable, so index searches and replacements
 * line up in both. Clicking a label reports the link through the deflection event reporter when an
 * analytics tag was given, then opens the link in an external activity.
 */
package co.lorbemex.android

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Patterns
import android.view.View

internal class LinkTemplates {

    internal class LinkTemplateParser internal constructor() {

        // Replaces every "{{link | text}}" template with its text and makes that text a clickable link
        internal fun parse(value: String, context: Context, analyticsTag: String?): SpannableStringBuilder {
            val spannableBuilder = SpannableStringBuilder(value)
            val stringBuilder = StringBuilder(value)
            // Each pass rewrites the first template, so the loop ends once hasTemplate no longer
            // finds "{{", " | " and "}}" in that order.
            while(hasTemplate(stringBuilder.toString())) {
                var startLength = stringBuilder.indexOf("{{")
                var endLength = stringBuilder.indexOf(" | ")
                var bodyIndex = stringBuilder.indexOf("}}")
                // For "See {{ example.com | site }} now", start is 4, split is 18 and end is 26.
                // The link keeps "example.com" with spaces stripped, and the body from index 20
                // trims to "site", giving "See site now" with spans over 4..8.
                val link = stringBuilder.substring(startLength + 2, endLength).filter { c ->
                    !c.isWhitespace()
                }
                val body = stringBuilder.substring(endLength + 2, bodyIndex).trim()
                // Both builders get the same replacement, so later indexOf results on
                // stringBuilder remain valid positions in spannableBuilder.
                stringBuilder.replace(startLength, bodyIndex + 2, body)
                spannableBuilder.replace(startLength, bodyIndex + 2, body)

                // A link that is not a web URL still loses its template markers but gets no spans.
                if (Patterns.WEB_URL.matcher(link).matches()) {
                    spannableBuilder.setSpan(
                            LinkClickSpan(link, analyticsTag, context),
                            startLength,
                            startLength + body.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableBuilder.setSpan(
                            ForegroundColorSpan(Color.BLUE),
                            startLength,
                            startLength + body.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableBuilder.setSpan(
                            UnderlineSpan(),
                            startLength,
                            startLength + body.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            return spannableBuilder
        }

        /**
         * Only the first occurrence of each marker is checked, so "}} {{a | b}}" counts as having
         * no template because "}}" comes before "{{".
         */
        internal fun hasTemplate(value: String): Boolean {
            val startIndex = value.indexOf("{{")
            val endIndex = value.indexOf("}}")
            val splitIndex = value.indexOf(" | ")

            return startIndex != -1 && splitIndex != -1 && endIndex != -1 && startIndex < splitIndex && splitIndex < endIndex
        }

        /**
         * text holds the analytics tag passed to parse, not the visible label.
         */
        private class LinkClickSpan(
                private val url: String,
                private val text: String?,
                private val context: Context
        ) : ClickableSpan() {

            override fun onClick(widget: View) {
                var url = url
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://$url"
                }

                if (!text.isNullOrEmpty()) {
                    Injection.provideDeflectionEventReporter(context).sendExternalLinkSelected(url, text)
                }

                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // NEW_TASK is required to start an activity from a context that is not an
                // Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }
    }

    companion object {
        internal val parser = LinkTemplateParser()
    }

}
