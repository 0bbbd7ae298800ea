/*
 * Builds one shared easing curve at class load and exposes it as an interpolator; the path is
 * complete before it is wrapped.
 */
package co.lorbemex.android;

import android.graphics.Path;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public class AnimationCurves3 {
    public static final Path curvePath = new Path();
    public static final Interpolator curveInterpolator;

    static {
        // Output stays at 0 for the first half of the input, then curves up to 1.
        curvePath.lineTo(0.5f, 0f);
        curvePath.cubicTo(0.7f, 0f, 0.6f, 1f, 1f, 1f);
        curveInterpolator = PathInterpolatorCompat.create(curvePath);
    }
}
