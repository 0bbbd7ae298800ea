/*
 * Builds one fixed easing curve from three joined cubic Bézier segments running from (0,0) to
 * (1,1), and wraps it in an Interpolator so animations can follow its shape.
 */
package co.lorbemex.android;

import android.graphics.Path;
import android.view.animation.Interpolator;

public class AnimationCurves2 {

    public static final Path CURVE_PATH = new Path();

    static {
        CURVE_PATH.moveTo(0, 0);
        CURVE_PATH.cubicTo(
                0.0375f,
                0,
                0.12876461f,
                0.0895381f,
                0.25f,
                0.21855351f);
        CURVE_PATH.cubicTo(
                0.32241032f,
                0.2956106f,
                0.43666667f,
                0.41759142f,
                0.48333332f,
                0.48982617f);
        CURVE_PATH.cubicTo(
                0.69f,
                0.80972296f,
                0.79333335f,
                0.95001614f,
                1,
                1);
    }

    /**
     * Static initializers run in textual order, so the path is complete before it is wrapped; the
     * path must start at (0,0) and end at (1,1).
     */
    public static final Interpolator INTERPOLATOR = androidx.core.view.animation.PathInterpolatorCompat.create(CURVE_PATH);
}
