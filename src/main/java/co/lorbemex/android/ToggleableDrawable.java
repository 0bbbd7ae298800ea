/*
 * Drawable that draws only while its enabled flag is set; stopRecording sets the flag and
 * isRecording reports it.
 */
package co.lorbemex.android;

import android.content.Context;
import android.graphics.Canvas;

public class ToggleableDrawable extends BaseDrawable implements RecordingCallback {
    public boolean enabled = true;

    public ToggleableDrawable(Context context) {
        super(context);
    }

    @Override
    public boolean isRecording() {
        return this.enabled;
    }

    @Override
    public void draw(Canvas canvas) {
        if (enabled) {
            super.draw(canvas);
        }
    }

    @Override
    public void stopRecording(boolean enabled) {
        // Invalidates only when the value actually changes, so repeated calls with the same value
        // cause no redraw; passing true turns drawing on.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            invalidateSelf();
        }
    }
}
