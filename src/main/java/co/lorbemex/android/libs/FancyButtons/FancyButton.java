/*
 * A horizontal LinearLayout centers a TextView label and an indeterminate ProgressBar.
 * setIndicatorVisible swaps which of the two is shown. The text, color and typeface setters pass
 * straight to the label, and setEnabled both disables the label and dims the whole button.
 */
package co.lorbemex.android.libs.FancyButtons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The SDK's button: a rounded, colored frame holding a label and a busy indicator that replaces
 * the label while shown. The label comes from android:text in the layout or setText.
 */
public class FancyButton extends LinearLayout {

    public final TextView textView;
    public final ProgressBar indicator;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // The label copies the pressed and focused state of the button, so state-list text colors
        // react to touches anywhere on the frame.
        textView.setDuplicateParentStateEnabled(true);
        indicator = new ProgressBar(context);
        indicator.setIndeterminate(true);
        // The indicator starts hidden, so a fresh button shows only its label.
        indicator.setVisibility(View.GONE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            // Only android:text is read, and it sits at index 0 as the array's sole entry. An
            // absent attribute leaves the label empty.
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            textView.setText(array.getText(0));
            // The TypedArray must be recycled after use.
            array.recycle();
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /** Shows the busy indicator in place of the label, or the label again. */
    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        textView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The label is disabled too, so its disabled text color applies. The alpha then halves the
        // opacity of the whole button.
        textView.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
