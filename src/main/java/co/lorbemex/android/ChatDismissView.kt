/*
 * A panel with a message and two buttons, resume chat and new chat, styled from UjetStyle when it
 * is built. Clicks are passed to listeners set later through the two setters. A click before a
 * listener is set does nothing.
 */
package co.lorbemex.android

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.button.MaterialButton

class ChatDismissView(context: Context, ujetStyle: UjetStyle) : LinearLayout(context) {
    /**
     * Null until the matching setter is called. The click handlers use ?.invoke so they skip null.
     */
    private var newChatListener: (() -> Unit)? = null
    private var resumeChatListener: (() -> Unit)? = null

    init {
        // Inflating into this LinearLayout adds the layout's children to it, so the findViewById
        // calls below find them.
        inflate(context, R.layout.ujet_view_chat_dismiss, this)
        isFocusable = false

        AndroidUtils.applyTextStyle(ujetStyle, findViewById<TextView>(R.id.message_text_view))
        findViewById<MaterialButton>(R.id.resume_chat_button).apply {
            AndroidUtils.applyButtonStyle(ujetStyle, this)
            setOnClickListener { resumeChatListener?.invoke() }
        }
        findViewById<MaterialButton>(R.id.new_chat_button).apply {
            AndroidUtils.applyButtonStyle(ujetStyle, this)
            setOnClickListener {
                newChatListener?.invoke()
            }
        }
    }

    fun setNewChatButtonClickListener(listener: () -> Unit) {
        newChatListener = listener
    }

    fun setResumeChatButtonClickListener(listener: () -> Unit) {
        resumeChatListener = listener
    }
}
