/*
 * Strokes a rounded-rectangle outline on a Canvas for a quadrilateral after passing it through a
 * QuadMapper. The constructor builds one white, round-capped stroke paint whose width grows with
 * screen density, and drawOutline reuses that paint on every call.
 */
package app.ui.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.microblink.geometry.Quadrilateral;

import mapping.QuadMapper;

/**
 * Implementation of the OverlayPainter to draw a rounded rectangle around the quad.
 */
public class QuadOutlineOverlay implements OverlayPainter {

    public QuadMapper transformer;
    public Paint outlinePaint;

    public QuadOutlineOverlay(QuadMapper transformer, Context context) {
        this.transformer = transformer;

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        outlinePaint.setColor(Color.WHITE);
        int scaleFactor = 50;
        // Integer division gives the rounding up: 160 dpi gives (160 + 49) / 50 = 4 and 480 dpi
        // gives 10.
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // one pixel of stroke width per 50 dpi, rounded up
        outlinePaint.setStrokeWidth((dpi + (scaleFactor-1))/scaleFactor);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void drawOutline(Quadrilateral quad, Canvas canvas) {
        // Mapping happens before the rectangle is built, so the outline follows the mapper's
        // coordinates rather than the quad's raw ones.
        Quadrilateral transformedQuad = transformer.map(quad);

        // draw the quad
        transformedQuad = transformedQuad.e();
        // The left and top edges come from c() and d() of f(), and the right and bottom edges from
        // c() and d() of d(). The corner radii of 30 are not scaled by density, unlike the stroke
        // width.
        canvas.drawRoundRect(
                new RectF(
                        transformedQuad.f().c(),
                        transformedQuad.f().d(),
                        transformedQuad.d().c(),
                        transformedQuad.d().d()
                ),
                30,
                30,
                outlinePaint
        );
    }

    @Override
    public Paint getPaint() {
        // Returns the live paint, so a caller's changes affect every later outline.
        return outlinePaint;
    }

    public QuadMapper getTransformer() {
        return transformer;
    }
}
