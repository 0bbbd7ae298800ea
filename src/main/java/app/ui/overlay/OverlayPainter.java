package app.ui.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.microblink.geometry.Quadrilateral;

/** Draws the outline of a detected quadrilateral. */
public interface OverlayPainter {
    void drawOutline(Quadrilateral quad, Canvas canvas);

    Paint getPaint();
}
