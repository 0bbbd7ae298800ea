/*
 * Draws progress as a filled rectangle whose width follows the drawable level, redrawing on each
 * level change.
 */
package co.lorbemex.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Filled rect progress bar.
 */
public class ProgressBarDrawable extends BaseProgressDrawable {
    public ProgressBarDrawable(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int level = getLevel();
        if (level == 0) {
            return;
        }

        int restoreCount = canvas.save();
        RectF bounds = BaseProgressDrawable.bounds;
        // Drawable levels run from 0 to 10000, so level 2500 scales x by 0.25 around the left edge
        // and fills a quarter of the bounds. Level 0 returned early above and draws nothing.
        canvas.scale(level / 10000.0F, 1, bounds.left, 0);
        canvas.drawRect(bounds, paint);
        canvas.restoreToCount(restoreCount);
    }

    @Override
    public boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }
}
