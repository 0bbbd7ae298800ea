/*
 * Drives one scan pulse cycle for a view. Four ValueAnimators, played together in one AnimatorSet,
 * write the current alpha, offset and scale into fields and ask the view to redraw after each
 * update. Callers start a cycle with startIfIdle, can watch for its end through addListener, and
 * return the values to their starting point with reset or stopAndReset.
 */
package ui.overlay.reticle;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

import interpolator.CurveInterpolator;

/** Utility class for performing scanning animation. */
public class ScanAnimator {
    public final AnimatorSet animatorSet;
    /**
     * The starting values are alpha 0, offset 0 and scale 1, and both reset and stopAndReset
     * restore exactly these.
     */
    public float alpha = 0f;
    public float offset = 0f;
    public float scale = 1.0f;

    public ScanAnimator(final View view) {
        // Alpha rises from 0 to 1 over the first 333 ms of the cycle.
        ValueAnimator alphaIn = ValueAnimator.ofFloat(0f, 1f)
                .setDuration(333);
        alphaIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (Float) animation.getAnimatedValue();
                view.postInvalidate();
            }
        });

        // Alpha falls from 1 back to 0 between 667 and 1167 ms, which makes 1167 ms the full cycle
        // length. Alpha is written by both this animator and alphaIn.
        ValueAnimator alphaOut = ValueAnimator.ofFloat(1f, 0f)
                .setDuration(500);
        alphaOut.setStartDelay(667);
        alphaOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (Float) animation.getAnimatedValue();
                view.postInvalidate();
            }
        });

        // Offset moves from 0 to 1 along the CurveInterpolator between 333 and 1166 ms, starting
        // just as alphaIn finishes.
        ValueAnimator offsetAnimator = ValueAnimator.ofFloat(0f, 1f)
                .setDuration(833);
        offsetAnimator.setStartDelay(333);
        offsetAnimator.setInterpolator(new CurveInterpolator());
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                view.postInvalidate();
            }
        });

        // Scale shrinks from 1 to 0.5 over the same 333 to 1166 ms window and with the same
        // interpolator as offset, so the two stay in step.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, 0.5f)
                .setDuration(833);
        scaleAnimator.setStartDelay(333);
        scaleAnimator.setInterpolator(new CurveInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (Float) animation.getAnimatedValue();
                view.postInvalidate();
            }
        });

        // create animator set that ties all animations together
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaIn, alphaOut, offsetAnimator, scaleAnimator);
    }

    /**
     * Only the fields are reset; a running set keeps writing new values over them on its next
     * update.
     */
    public void reset() {
        alpha = 0f;
        offset = 0f;
        scale = 1.0f;
    }

    public void startIfIdle() {
        // The set is not started while it is running, so repeated calls during a cycle leave that
        // cycle alone.
        if (!animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    public void stopAndReset() {
        animatorSet.cancel();
        // The fields are reset after cancel, replacing the mid-cycle values the cancelled
        // animators left behind.
        alpha = 0f;
        offset = 0f;
        scale = 1.0f;
    }

    public float getAlpha() {
        return alpha;
    }

    public boolean isStarted() {
        return animatorSet.isStarted();
    }

    public float getOffset() {
        return offset;
    }

    public float getScale() {
        return scale;
    }

    public void addListener(AnimatorListenerAdapter listener) {
        animatorSet.addListener(listener);
    }
}
