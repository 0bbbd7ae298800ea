/*
 * Builds one shared easing curve when the class loads: a path of three chained cubic segments from
 * (0,0) to (1,1), wrapped as an interpolator that every caller shares.
 */
package co.lorbemex.android;

import android.graphics.Path;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public class InterpolatorHolder2 {
    public static final Path easePath = new Path();
    public static final Interpolator easeInterpolator;

    static {
        easePath.moveTo(0.0f, 0.0f);
        easePath.cubicTo(0.06834272f, 0.019925667f, 0.19220331f, 0.15855429f, 0.33333334f, 0.3492616f);
        easePath.cubicTo(0.38410434f, 0.41477913f, 0.5494579f, 0.6813603f, 0.6666667f, 0.68279964f);
        easePath.cubicTo(0.75258625f, 0.6817962f, 0.73725396f, 0.8788962f, 1.0f, 1.0f);
        // The path must be complete before this line, since the interpolator is made from the path
        // as it stands here.
        easeInterpolator = PathInterpolatorCompat.create(easePath);
    }
}
