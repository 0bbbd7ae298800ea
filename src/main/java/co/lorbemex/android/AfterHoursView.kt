/*
 * Inflates an after-hours chat layout into a LinearLayout and styles its message text with the
 * given style. Taps on the restart button go to a listener that callers set after construction.
 * The message can be plain text, or a spannable whose links become tappable.
 */
package co.lorbemex.android

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.widget.LinearLayout
import android.widget.TextView
import co.lorbemex.android.libs.FancyButtons.FancyButton

@SuppressLint("ViewConstructor")
class AfterHoursView(
    context: Context,
    ujetStyle: UjetStyle
) : LinearLayout(context) {

    var messageView: TextView?

    var restartChatListener:(()->Unit)? = null

    init {
        inflate(context, R.layout.ujet_view_chat_after_hours, this)
        isFocusable = false
        val textView = findViewById<TextView>(R.id.after_hours_message)
        AndroidUtils.applyTextStyle(ujetStyle, textView)
        messageView = textView
        // The handler reads restartChatListener when the tap happens, so a listener set after
        // construction still takes effect; with no listener a tap does nothing.
        findViewById<FancyButton>(R.id.restart_button)?.setOnClickListener {
            restartChatListener?.invoke()
        }
    }

    fun setMessage(spannableText: SpannableStringBuilder) {
        messageView?.let { messageView ->
            messageView.text = spannableText
            messageView.isClickable = true
            // LinkMovementMethod lets link spans inside the spannable respond to taps; the
            // plain-text overload leaves this unset.
            messageView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    fun setMessage(text: String) {
        messageView?.let { messageView ->
            messageView.text = text
        }
    }

    fun setRestartChatButtonClickListener(listener: (() -> Unit)) {
        restartChatListener = listener
    }
}
