package co.lorbemex.android;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up shared by the SDK's dialogs.
 */
public final class WindowUtils {

    private WindowUtils() {
    }

    /**
     * Lets the dialog's own frame draw its shape (transparent window background) over a dimmed
     * screen, and resizes it for the soft keyboard. Returns the same window.
     */
    public static Window configureDialogWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.5f);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return window;
    }
}
