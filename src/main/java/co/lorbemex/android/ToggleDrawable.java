/*
 * Drawable base with an enabled flag that starts on.
 */
package co.lorbemex.android;

public abstract class ToggleDrawable extends DecorationPainter implements Toggleable {

    public boolean enabled = true;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Redraws only when the value actually changes, so repeated calls with the same value do
        // nothing.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            invalidateSelf();
        }
    }
}
