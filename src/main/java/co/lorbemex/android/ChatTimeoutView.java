/*
 * Fixed chat-timeout panel. The constructor inflates its layout into this LinearLayout, makes it
 * non-focusable, and applies the given UjetStyle to the restart button and the message text.
 */
package co.lorbemex.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.lorbemex.android.libs.FancyButtons.FancyButton;

/**
 * Lint's ViewConstructor check is suppressed because the only constructor also takes a UjetStyle,
 * so the view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public final class ChatTimeoutView extends LinearLayout {

    public ChatTimeoutView(Context context, UjetStyle ujetStyle) {
        super(context);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ujetStyle, "ujetStyle");
        LinearLayout.inflate(context, R.layout.ujet_view_chat_timeout, this);
        setFocusable(false);

        FancyButton chatButton = findViewById(R.id.restart_button);
        AndroidUtils.applyButtonStyle(ujetStyle, chatButton);

        TextView messageText = findViewById(R.id.message_text_view);
        AndroidUtils.applyTextStyle(ujetStyle, messageText);
    }
}
