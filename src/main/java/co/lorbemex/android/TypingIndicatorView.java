/*
 * Typing indicator bubble inflated from ujet_view_chat_typing_indicator and colored from
 * UjetStyle. The background and triangle share the message background color. The three dot images
 * are tinted with the contrast color, and SRC_IN keeps each image's shape while replacing its
 * color.
 */
package co.lorbemex.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.lorbemex.android.common.ui.TriangleView;

/**
 * Lint is silenced because this view has no (Context, AttributeSet) constructor, so it can only be
 * created in code, not inflated from XML.
 */
@SuppressLint({"ViewConstructor"})
public final class TypingIndicatorView extends LinearLayout {
    public TypingIndicatorView(Context context, UjetStyle ujetStyle) {
        super(context);
        // Inflating with this as root attaches the layout's children to this view, which lets the
        // findViewById calls below find them.
        inflate(context, R.layout.ujet_view_chat_typing_indicator, this);
        setFocusable(false);
        ((LinearLayout) findViewById(R.id.typing_indicator_background)).setBackgroundColor(ujetStyle.getMessageBackgroundColor());
        ((TriangleView) findViewById(R.id.triangle_view)).setColor(ujetStyle.getMessageBackgroundColor());
        ((ImageView) findViewById(R.id.circle_image_view_1)).setColorFilter(ujetStyle.getContrastColor(), PorterDuff.Mode.SRC_IN);
        ((ImageView) findViewById(R.id.circle_image_view_2)).setColorFilter(ujetStyle.getContrastColor(), PorterDuff.Mode.SRC_IN);
        ((ImageView) findViewById(R.id.circle_image_view_3)).setColorFilter(ujetStyle.getContrastColor(), PorterDuff.Mode.SRC_IN);
    }
}
