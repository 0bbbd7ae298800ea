package ui.overlay.reticle;

import android.view.View;
import android.widget.ImageView;

/** Interface for displaying reticle animations. */
public interface ImageAnimation {
    /**
     * Animation which hides the view passed into {@link #play(ImageView, ReticleStyle)} method.
     */
    ImageAnimation NONE = new ImageAnimation() {
        @Override
        public void play(ImageView view, ReticleStyle style) {
            // GONE rather than INVISIBLE, so the hidden view also gives up its layout space while
            // no animation is shown.
            view.setVisibility(View.GONE);
        }

        @Override
        public void cancel() {
            // nothing to cancel
        }
    };

    /**
     * Plays the animation on the given view.
     * @param view View which should show the image animation.
     * @param reticle Reticle style.
     */
    void play(ImageView view, ReticleStyle reticle);

    /**
     * Stops the image animation.
     */
    void cancel();
}
