/*
 * Builds one shared easing interpolator from a path that stays at 0 until x = 0.2, then rises
 * along two cubic curves to (1, 1).
 */
package co.lorbemex.android;

import android.graphics.Path;
import android.view.animation.Interpolator;

public class InterpolatorHolder {

    public final static Interpolator interpolator;

    public final static Path interpolatorPath;

    static {
        // The path starts at (0, 0) and ends at (1, 1), as PathInterpolatorCompat requires.
        interpolatorPath = new Path();
        interpolatorPath.moveTo(0.0f, 0.0f);
        interpolatorPath.lineTo(0.2f, 0.0f);
        interpolatorPath.cubicTo(0.39583334f, 0.0f, 0.47484508f, 0.20679761f, 0.59166664f, 0.41708294f);
        interpolatorPath.cubicTo(0.715161f, 0.6393796f, 0.81625f, 0.9745569f, 1.0f, 1.0f);
        interpolator = androidx.core.view.animation.PathInterpolatorCompat.create(interpolatorPath);
    }

}
