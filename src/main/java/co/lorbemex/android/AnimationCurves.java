/*
 * Builds one easing curve as a static Path from (0,0) to (1,1), flat at first and then two cubic
 * segments, and wraps it in a path-based Interpolator created once at class load.
 */
package co.lorbemex.android;

import android.graphics.Path;
import android.view.animation.Interpolator;

public class AnimationCurves {

    public static final Path path;
    public static final Interpolator interpolator;

    static {
        path = new Path();
        path.moveTo(0f, 0f);
        path.lineTo(0.3665f, 0f);

        path.cubicTo(0.4725262f, 0.06240991f, 0.6154161f, 0.5f, 0.68325f, 0.5f);
        path.cubicTo(0.7547506f, 0.5f, 0.7572583f, 0.8145101f, 1.0f, 1.0f);

        interpolator = androidx.core.view.animation.PathInterpolatorCompat.create(path);
    }

}
