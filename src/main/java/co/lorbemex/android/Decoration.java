package co.lorbemex.android;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A drawable that paints itself (DecorationPainter draws it with its own paint): it keeps the
 * alpha and color filter it is given for that paint and redraws when either changes.
 */
public abstract class Decoration extends Drawable {

    public int alpha = 255;
    public ColorFilter colorFilter;

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
