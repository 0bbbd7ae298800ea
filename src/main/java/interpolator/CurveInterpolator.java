package interpolator;

import android.animation.TimeInterpolator;

/** An ease-in-out curve: slow at both ends, fastest in the middle. */
public class CurveInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0) + 0.5f;
    }
}
