/*
 * Keeps a text view's content out of ordinary reach. getText yields an empty string, and the
 * standard setText and listener setters are overridden so their arguments never reach TextView as
 * given. Only the setCCA* methods pass text and listeners to the superclass. Each non-constructor
 * method first updates the shared static counters scratch and cursor, each set to the other
 * counter plus a constant modulo 128, so their values depend on the order of calls across all
 * instances.
 */
package com.solretix.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that never hands its text out through getText() and ignores the
 * standard listener setters; text and listeners go through the setCCA* methods.
 */
@SuppressLint({"AppCompatCustomView"})
public class CCATextView extends TextView {
    // Shared by every instance and updated in turn with cursor; starts at 0.
    public static int scratch;
    public static int cursor = 1;

    public CCATextView(Context context) {
        super(context);
    }

    public CCATextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CCATextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public CharSequence getText() {
        int i = scratch;
        // The expression equals i + 115. From the starting state, scratch 0 gives cursor 115, then
        // 115 + 73 = 188 leaves scratch at 60, and the even 188 selects the empty-string return.
        int i2 = (i ^ 115) + ((i & 115) << 1);
        int i3 = i2 % 128;
        cursor = i3;
        int i4 = (i3 ^ 73) + ((i3 & 73) << 1);
        scratch = i4 % 128;
        if ((i4 % 2 != 0 ? 14 : 98) != 14) {
            return "";
        }
        throw null;
    }

    public void setCCAOnClickListener(CCAListeners.ClickCallback clickCallback) {
        int i = cursor;
        int i2 = (i & 17) + (i | 17);
        scratch = i2 % 128;
        // The listener reaches View only through this super call, because the overridden
        // setOnClickListener below drops its argument.
        super.setOnClickListener(clickCallback);
        int i3 = cursor;
        int i4 = ((i3 | 121) << 1) - (i3 ^ 121);
        scratch = i4 % 128;
        if (!(i4 % 2 == 0)) {
            throw null;
        }
    }

    public void setCCAOnFocusChangeListener(CCAListeners.FocusCallback focusCallback) {
        int i = cursor;
        int i2 = ((i | 85) << 1) - (i ^ 85);
        scratch = i2 % 128;
        super.setOnFocusChangeListener(focusCallback);
        int i3 = cursor;
        int i4 = (i3 ^ 5) + ((i3 & 5) << 1);
        scratch = i4 % 128;
        if (!(i4 % 2 == 0)) {
            throw null;
        }
    }

    public void setCCAOnTouchListener(CCAListeners.TouchListener touchListener) {
        int i = scratch;
        int i2 = (((i | 124) << 1) - (i ^ 124)) - 1;
        cursor = i2 % 128;
        super.setOnTouchListener(touchListener);
        int i3 = cursor;
        int i4 = ((i3 | 73) & ~(i3 & 73)) + ((i3 & 73) << 1);
        scratch = i4 % 128;
    }

    public void setCCAText(CharSequence charSequence) {
        int i = cursor;
        int i2 = (i ^ 11) + ((i & 11) << 1);
        scratch = i2 % 128;
        // Stores the text as editable through the superclass overload, bypassing the override
        // below, which would replace it with an empty string.
        super.setText(charSequence, TextView.BufferType.EDITABLE);
        int i3 = scratch;
        int i4 = (i3 & 123) + (i3 | 123);
        cursor = i4 % 128;
        if ((i4 % 2 == 0 ? 2 : 10) != 2) {
            return;
        }
        throw null;
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Sets scratch to cursor + 104 - 1 modulo 128 and ignores the listener.
        int i = cursor + 104;
        scratch = ((i & -1) + (i | -1)) % 128;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        int i = cursor;
        int i2 = (i & 5) + (i | 5);
        scratch = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 84 / 0;
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        int i = scratch;
        int i2 = (i & 105) + (i | 105);
        cursor = i2 % 128;
        if (i2 % 2 != 0) {
            return;
        }
        throw null;
    }

    @Override
    public void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        int i = cursor;
        int i2 = ((i | 5) << 1) - (i ^ 5);
        scratch = i2 % 128;
        boolean z = i2 % 2 == 0;
        // Whatever text arrives, only an empty string with the requested buffer type reaches
        // TextView; z is computed beforehand, so the branch depends on this method's own sum.
        super.setText("", bufferType);
        if (!z) {
            throw null;
        }
    }
}
