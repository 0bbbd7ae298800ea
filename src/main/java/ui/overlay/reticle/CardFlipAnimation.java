/*
 * Plays a two-stage card flip on an ImageView. play shows the view with the style's front image,
 * clears its rotation and starts the first inflated animator set. When that set ends, a listener
 * swaps in the back image and starts the second set on the same view. flipAnimator always holds
 * the current stage, so cancel stops whichever stage is active.
 */
package ui.overlay.reticle;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import res.Animators;

public class CardFlipAnimation implements ImageAnimation {

    public AnimatorSet flipAnimator;

    @Override
    public void play(final ImageView view, final ReticleStyle reticle) {
        final Context context = view.getContext();
        view.setVisibility(View.VISIBLE);
        view.setImageDrawable(reticle.cardFrontDrawable);
        view.setRotationX(0f);
        view.setRotationY(0f);

        // load the animation
        flipAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(
                context, Animators.mb_card_flip_blinkid_1);
        flipAnimator.setTarget(view);

        // start, then play the second half of the flip once the first half ends
        flipAnimator.start();
        flipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the listeners of the finished set, and adding none to the new one,
                // means the flip stops after the second stage.
                flipAnimator.removeAllListeners();
                view.setImageDrawable(reticle.cardBackDrawable);
                flipAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(
                        context, Animators.mb_card_flip_blinkid_2);
                flipAnimator.setTarget(view);
                flipAnimator.start();
            }
        });
    }

    @Override
    public void cancel() {
        if (flipAnimator != null) {
            // Listeners are removed before end(), because end() fires onAnimationEnd, which would
            // otherwise swap to the back image and start the second stage.
            flipAnimator.removeAllListeners();
            flipAnimator.end();
            flipAnimator.cancel();
        }
    }
}
