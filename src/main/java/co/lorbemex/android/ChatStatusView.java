/*
 * A status row for chat that inflates its layout into itself and shows the given message parsed as
 * HTML in a styled text view. It also styles the agent avatar, using the style's default avatar
 * when one exists. The divider line takes the style's gray color.
 */
package co.lorbemex.android;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import kotlin.jvm.internal.Intrinsics;

public final class ChatStatusView extends LinearLayout {
    public final UjetStyle style;
    public final TextView statusText;
    public final ImageView avatarView;

    public ChatStatusView(Context context, UjetStyle ujetStyle, String message) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(ujetStyle, "ujetStyle");
        Intrinsics.checkNotNullParameter(message, "message");

        style = ujetStyle;
        LinearLayout.inflate(context, R.layout.ujet_view_chat_status, this);
        // Not focusable, so focus and key navigation pass over the row.
        setFocusable(false);

        View view = findViewById(R.id.status_text);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.status_text)");
        statusText = (TextView) view;
        AndroidUtils.applyTextStyle(ujetStyle, statusText);
        // Flag 0 is HtmlCompat's legacy mode, so the message may carry simple HTML markup that is
        // rendered rather than shown as text.
        statusText.setText(HtmlCompat.fromHtml(message, 0));

        view = findViewById(R.id.agent_avatar);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.agent_avatar)");
        avatarView = (ImageView) view;
        AndroidUtils.applyStyle(ujetStyle, avatarView);
        // With no default avatar, the image set in the layout stays.
        if (ujetStyle.getDefaultAvatar() != null) {
            avatarView.setImageDrawable(ujetStyle.getDefaultAvatar());
        }

        // divider_line is cast and used without a null check, so the inflated layout must contain
        // it.
        LinearLayout line = (LinearLayout) findViewById(R.id.divider_line);
        line.setBackgroundColor(ujetStyle.getGrayColor());
    }
}
