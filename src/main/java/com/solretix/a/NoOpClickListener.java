/*
 * Click callback with no effect on the screen: pendingIndex becomes state + 99, which from the
 * initial 1 is 100, even, so it returns at once.
 */
package com.solretix.a;

import android.view.View;

public final class NoOpClickListener implements CCAListeners.ClickCallback {
    public static int pendingIndex = 0;
    public static int state = 1;

    @Override
    public final void onClick(View view) {
        int current = state;
        int i = ((current | 0x63) << 1) - (current ^ 0x63);
        pendingIndex = i % 128;
        if ((i % 2 != 0 ? 22 : 28) != 22) {
            return;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }
}
