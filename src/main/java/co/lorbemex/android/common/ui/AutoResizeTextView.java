/*
 * On each layout, the view measures its text with StaticLayout at the current width, starting at
 * its original size and shrinking one pixel at a time. It applies the largest size whose wrapped
 * height fits the content height.
 */
package co.lorbemex.android.common.ui;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shrinks its text size (down to a floor) until the text fits its height.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_PX = 8f;
    /**
     * This value is taken once from the XML or theme, so every layout restarts from it and the
     * text can grow back when more room appears.
     */
    private final float maxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Compound padding includes any compound drawables, so the text measures against the space
        // it really gets.
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0 || getText().length() == 0) {
            return;
        }
        float size = maxTextSize;
        TextPaint paint = new TextPaint(getPaint());
        // For example, with a 40px start that first fits at 36px, the loop tries five sizes. If
        // nothing fits, it stops at the first size not above 8px, even though the text overflows.
        while (size > MIN_TEXT_SIZE_PX) {
            paint.setTextSize(size);
            StaticLayout layout = StaticLayout.Builder.obtain(getText(), 0, getText().length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .build();
            if (layout.getHeight() <= height) {
                break;
            }
            size -= 1f;
        }
        // setTextSize requests another layout, so calling it only on a change keeps layouts from
        // looping.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
