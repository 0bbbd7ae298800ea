/*
 * Base for decorations that configure a Paint in setup and then draw themselves from a given start
 * point.
 */
package co.lorbemex.android;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class DecorationPainter extends Decoration {

    public Paint paint;

    public abstract void setup(Paint paint);

    public abstract void draw(Canvas c, int startX, int startY, Paint decorationPaint);
}
