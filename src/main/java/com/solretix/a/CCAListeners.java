package com.solretix.a;

import android.view.View;

/**
 * The listener types the challenge screen's views take, set through CCATextView's setCCA* methods
 * or the plain View setters.
 */
public interface CCAListeners {
    interface ClickCallback extends View.OnClickListener {
    }

    interface FocusCallback extends View.OnFocusChangeListener {
    }

    interface TouchListener extends View.OnTouchListener {
    }
}
