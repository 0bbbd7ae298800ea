/*
 * Draws a fixed vector logo, built from ten filled outline paths, into a caller-given rectangle on
 * an Android Canvas. The single draw method allocates its Paint, Path and Matrix objects on the
 * first call only. On every call it rebuilds each path from hard-coded coordinates laid out in a
 * 160 by 20 design box, then scales that box to the target size. Every glyph paint starts as a
 * copy of one base paint, which is itself copied from textPaint, so flags and style set there
 * reach all glyphs. Canvas save and restore calls are balanced, so the caller's canvas state is
 * unchanged afterwards.
 */
package app.ui.overlay;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

/**
 * A class for rendering a vector logo scaled into the given rectangle.
 *
 */
public class LogoRenderer {

    /**
     * Set on the first draw call and never cleared; until draw has run once, every other object
     * field here is still null.
     */
    public boolean initialized;
    /**
     * Only configured, never drawn with; its flags, style and typeface reach the glyphs through
     * basePaint.set and then each glyph paint's set.
     */
    public Paint textPaint;
    /**
     * Serif face created once on the first draw and applied to textPaint on every call.
     */
    public Typeface typeface;
    /**
     * Template paint: a copy of textPaint with its color made fully transparent, which each glyph
     * paint copies before setting its own opaque color.
     */
    public Paint basePaint;
    /**
     * Reset to identity on every draw before being concatenated, so it contributes no transform of
     * its own.
     */
    public Matrix baseMatrix;
    /**
     * Replaced on every draw with the canvas's total matrix, captured after the translate and
     * scale, and read by each glyph block.
     */
    public Matrix canvasMatrix;

    // reusable glyph variables
    public Paint glyphPaint1;
    /**
     * Each numbered Paint, Path and Matrix group belongs to one glyph block in draw and is reset
     * there before use, so the objects are reused across frames rather than reallocated.
     */
    public Path glyphPath1;
    public Matrix glyphMatrix1;
    public Paint glyphPaint2;
    public Path glyphPath2;
    public Matrix glyphMatrix2;
    public Paint glyphPaint3;
    public Path glyphPath3;
    public Matrix glyphMatrix3;
    public Paint glyphPaint4;
    public Path glyphPath4;
    public Matrix glyphMatrix4;
    public Paint glyphPaint5;
    public Path glyphPath5;
    public Matrix glyphMatrix5;
    public Paint glyphPaint6;
    public Path glyphPath6;
    public Matrix glyphMatrix6;
    public Paint glyphPaint7;
    public Path glyphPath7;
    public Matrix glyphMatrix7;
    public Paint glyphPaint8;
    public Path glyphPath8;
    public Matrix glyphMatrix8;
    public Paint glyphPaint9;
    public Path glyphPath9;
    public Matrix glyphMatrix9;
    public Paint glyphPaint10;
    public Path glyphPath10;
    public Matrix glyphMatrix10;

    /**
     * Holds four x,y pairs that each glyph block maps in place; being static, one array is shared
     * by every renderer instance.
     */
    public static final float[] mapBuffer = new float[8];

    /**
     * Draws into the rectangle whose top-left corner is (x, y) and whose size is width by height,
     * in the canvas's current units, leaving the canvas state as it found it.
     */
    public void draw(Canvas canvas, int x, int y, int width, int height) {
        // Allocation runs once per renderer; later calls skip straight to drawing and reuse these
        // objects.
        if(!initialized) {
            initialized = true;

            textPaint = new Paint();
            typeface = Typeface.create(Typeface.SERIF, Typeface.NORMAL);

            basePaint = new Paint();
            baseMatrix = new Matrix();

            glyphPaint1 = new Paint();
            glyphPath1 = new Path();
            glyphMatrix1 = new Matrix();

            glyphPaint2 = new Paint();
            glyphPath2 = new Path();
            glyphMatrix2 = new Matrix();

            glyphPaint3 = new Paint();
            glyphPath3 = new Path();
            glyphMatrix3 = new Matrix();

            glyphPaint4 = new Paint();
            glyphPath4 = new Path();
            glyphMatrix4 = new Matrix();

            glyphPaint5 = new Paint();
            glyphPath5 = new Path();
            glyphMatrix5 = new Matrix();

            glyphPaint6 = new Paint();
            glyphPath6 = new Path();
            glyphMatrix6 = new Matrix();

            glyphPaint7 = new Paint();
            glyphPath7 = new Path();
            glyphMatrix7 = new Matrix();

            glyphPaint8 = new Paint();
            glyphPath8 = new Path();
            glyphMatrix8 = new Matrix();

            glyphPaint9 = new Paint();
            glyphPath9 = new Path();
            glyphMatrix9 = new Matrix();

            glyphPaint10 = new Paint();
            glyphPath10 = new Path();
            glyphMatrix10 = new Matrix();
        }
        // First of two outer saves, matched by the two restore calls at the end of the method.
        canvas.save();
        canvas.translate(x, y);
        // Glyph coordinates span about 0.86 to 159.5 horizontally and 0.54 to 19.2 vertically, so
        // dividing by 160 and 20 fits the design box to the target. Width 320 and height 40 give
        // factors 2 and 2; width 320 and height 20 give 2 and 1, stretching the logo sideways. The
        // f suffix forces float division, so width 100 gives 0.625 rather than 0; a zero width or
        // height collapses the logo to nothing.
        canvas.scale(width/160f, height/20f);

        // Reset discards whatever the previous call left, so each frame starts from identical
        // paint settings.
        textPaint.reset();
        // These flags travel into every glyph paint through basePaint, so dropping ANTI_ALIAS_FLAG
        // here would give every glyph hard, stair-stepped edges.
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        // FILL is what makes the closed glyph outlines render as solid shapes; with STROKE only
        // their edges would show.
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setColor(0xff000000);
        textPaint.setTextSize(16);
        // This later setTypeface call wins, so the paint ends up with the serif face rather than
        // the default.
        textPaint.setTypeface(typeface);
        textPaint.setStrikeThruText(false);
        textPaint.setUnderlineText(false);

        // Second outer save, paired with the second-to-last restore.
        canvas.save();
        basePaint.reset();
        basePaint.set(textPaint);
        // Alpha of zero makes the base color invisible; every glyph block replaces it before
        // drawing.
        basePaint.setColor(0x00000000);
        baseMatrix.reset();
        // Concatenating an identity matrix leaves the translate and scale intact, so glyph
        // coordinates stay in the 160 by 20 design space.
        canvas.concat(baseMatrix);
        // Snapshot taken after the concat, so it includes the caller's transform as well as this
        // method's translate and scale.
        canvasMatrix = canvas.getMatrix();

        // Each glyph block is wrapped in its own save and restore, so nothing it changes on the
        // canvas leaks into the next block.
        canvas.save();
        glyphPaint1.reset();
        // Copying basePaint after the reset gives the glyph a fresh set of its settings every
        // frame.
        glyphPaint1.set(basePaint);
        // Opaque color used by all ten glyphs; changing the logo color means changing it in every
        // block.
        glyphPaint1.setColor(0xff0062f2);
        // The path object persists between calls; without this reset each frame would append
        // another copy of the outline onto the old one.
        glyphPath1.reset();
        // A single closed polyline of thirteen points that starts and ends at the same point,
        // spanning x 0.86 to 18.87 and y 0.85 to 18.90.
        glyphPath1.moveTo(9.85539f, 14.719299f);
        glyphPath1.lineTo(4.45845f, 0.845703f);
        glyphPath1.lineTo(0.864868f, 0.845703f);
        glyphPath1.lineTo(0.864868f, 18.9019f);
        glyphPath1.lineTo(3.31726f, 18.9019f);
        glyphPath1.lineTo(3.31726f, 4.70098f);
        glyphPath1.lineTo(8.90994f, 18.9783f);
        glyphPath1.lineTo(10.6994f, 18.9783f);
        glyphPath1.lineTo(16.342001f, 4.57382f);
        glyphPath1.lineTo(16.342001f, 18.9019f);
        glyphPath1.lineTo(18.8701f, 18.9019f);
        glyphPath1.lineTo(18.8701f, 0.845703f);
        glyphPath1.lineTo(15.2521f, 0.845703f);
        glyphPath1.lineTo(9.85539f, 14.719299f);
        glyphPath1.close();
        glyphMatrix1.reset();
        // Composes the inverse of canvasMatrix with canvasMatrix and applies the result to
        // mapBuffer in place; the path itself is never transformed by this matrix.
        canvasMatrix.invert(glyphMatrix1);
        glyphMatrix1.preConcat(canvasMatrix);
        glyphMatrix1.mapPoints(mapBuffer);
        // Under WINDING, an inner contour shows as a hole only when it runs opposite to the outer
        // contour, so reversing the point order of an inner loop would fill it in.
        glyphPath1.setFillType(Path.FillType.WINDING);
        // Drawn in the scaled canvas space, so the design coordinates land inside the target
        // rectangle.
        canvas.drawPath(glyphPath1, glyphPaint1);
        canvas.restore();

        canvas.save();
        glyphPaint2.reset();
        glyphPaint2.set(basePaint);
        glyphPaint2.setColor(0xff0062f2);
        glyphPath2.reset();
        // A plain rectangle about 2.65 wide, covering the full glyph height from 0.85 to 18.90.
        glyphPath2.moveTo(26.350399f, 0.845703f);
        glyphPath2.lineTo(23.6967f, 0.845703f);
        glyphPath2.lineTo(23.6967f, 18.9019f);
        glyphPath2.lineTo(26.350399f, 18.9019f);
        glyphPath2.lineTo(26.350399f, 0.845703f);
        glyphPath2.close();
        glyphMatrix2.reset();
        canvasMatrix.invert(glyphMatrix2);
        glyphMatrix2.preConcat(canvasMatrix);
        glyphMatrix2.mapPoints(mapBuffer);
        glyphPath2.setFillType(Path.FillType.WINDING);
        canvas.drawPath(glyphPath2, glyphPaint2);
        canvas.restore();

        canvas.save();
        glyphPaint3.reset();
        glyphPaint3.set(basePaint);
        glyphPaint3.setColor(0xff0062f2);
        glyphPath3.reset();
        // Outer contour of straight lines and curves; a second, inner contour follows after the
        // first close.
        glyphPath3.moveTo(61.835297f, 9.85742f);
        glyphPath3.cubicTo(62.558697f, 8.84304f, 62.944397f, 7.6201f, 62.9366f, 6.36691f);
        glyphPath3.cubicTo(62.9366f, 4.88906f, 62.301697f, 3.51094f, 61.148598f, 2.48487f);
        glyphPath3.cubicTo(59.959297f, 1.42801f, 58.306297f, 0.848389f, 56.488003f, 0.848389f);
        glyphPath3.lineTo(49.1624f, 0.848389f);
        glyphPath3.lineTo(49.1624f, 18.9046f);
        glyphPath3.lineTo(51.816f, 18.9046f);
        glyphPath3.lineTo(51.816f, 12.447001f);
        glyphPath3.lineTo(56.114197f, 12.447001f);
        glyphPath3.lineTo(59.8639f, 18.902f);
        glyphPath3.lineTo(63.0135f, 18.902f);
        glyphPath3.lineTo(59.000698f, 12.0033f);
        glyphPath3.cubicTo(60.132797f, 11.5877f, 61.1189f, 10.8412f, 61.835297f, 9.85742f);
        glyphPath3.close();
        // Inner loop spanning x 51.81 to 60.23 and y 3.32 to 10.00, inside the outer contour.
        glyphPath3.moveTo(60.232197f, 6.39236f);
        glyphPath3.cubicTo(60.2383f, 6.86627f, 60.1507f, 7.33657f, 59.974697f, 7.77541f);
        glyphPath3.cubicTo(59.798798f, 8.21423f, 59.538002f, 8.61269f, 59.2081f, 8.94715f);
        glyphPath3.cubicTo(58.532497f, 9.623159f, 57.5846f, 9.99531f, 56.538498f, 9.99531f);
        glyphPath3.lineTo(51.812798f, 9.99531f);
        glyphPath3.lineTo(51.812798f, 3.32487f);
        glyphPath3.lineTo(56.538498f, 3.32487f);
        glyphPath3.cubicTo(58.6443f, 3.32487f, 60.232197f, 4.64277f, 60.232197f, 6.39236f);
        glyphPath3.close();
        glyphMatrix3.reset();
        canvasMatrix.invert(glyphMatrix3);
        glyphMatrix3.preConcat(canvasMatrix);
        glyphMatrix3.mapPoints(mapBuffer);
        glyphPath3.setFillType(Path.FillType.WINDING);
        canvas.drawPath(glyphPath3, glyphPaint3);
        canvas.restore();

        canvas.save();
        glyphPaint4.reset();
        glyphPaint4.set(basePaint);
        glyphPaint4.setColor(0xff0062f2);
        glyphPath4.reset();
        // Outer loop of eight curves around a center x of 74.188, reaching from 0.54 to 19.20
        // vertically.
        glyphPath4.moveTo(74.188f, 0.540527f);
        glyphPath4.cubicTo(71.6976f, 0.540527f, 69.4517f, 1.51975f, 67.8557f, 3.29679f);
        glyphPath4.cubicTo(66.320496f, 5.01024f, 65.474495f, 7.34617f, 65.474495f, 9.873529f);
        glyphPath4.cubicTo(65.474495f, 12.4009f, 66.320496f, 14.749499f, 67.8557f, 16.4603f);
        glyphPath4.cubicTo(69.446495f, 18.2313f, 71.6948f, 19.2045f, 74.188f, 19.2045f);
        glyphPath4.cubicTo(76.6916f, 19.2045f, 78.9488f, 18.2286f, 80.54201f, 16.4603f);
        glyphPath4.cubicTo(82.08f, 14.751499f, 82.9266f, 12.4122f, 82.9266f, 9.873529f);
        glyphPath4.cubicTo(82.9266f, 7.33479f, 82.08f, 5.0089f, 80.542496f, 3.29679f);
        glyphPath4.cubicTo(78.94601f, 1.51773f, 76.689095f, 0.540527f, 74.188f, 0.540527f);
        glyphPath4.close();
        // Inner loop around the same center x, from 3.07 to 16.68 vertically; the band between the
        // two loops is the painted area.
        glyphPath4.moveTo(74.188f, 16.6772f);
        glyphPath4.cubicTo(73.3707f, 16.6803f, 72.5623f, 16.5037f, 71.8181f, 16.1596f);
        glyphPath4.cubicTo(71.074005f, 15.815499f, 70.4118f, 15.311899f, 69.876495f, 14.6833f);
        glyphPath4.cubicTo(68.782005f, 13.4189f, 68.1789f, 11.7101f, 68.1789f, 9.873529f);
        glyphPath4.cubicTo(68.1789f, 8.03691f, 68.782005f, 6.34152f, 69.876495f, 5.07317f);
        glyphPath4.cubicTo(70.9917f, 3.78136f, 72.5224f, 3.06989f, 74.188f, 3.06989f);
        glyphPath4.cubicTo(75.8537f, 3.06989f, 77.3909f, 3.78136f, 78.512596f, 5.07383f);
        glyphPath4.cubicTo(79.615005f, 6.34553f, 80.2229f, 8.04829f, 80.2229f, 9.873529f);
        glyphPath4.cubicTo(80.2229f, 11.6988f, 79.6157f, 13.4162f, 78.512596f, 14.6833f);
        glyphPath4.cubicTo(77.9746f, 15.3118f, 77.3099f, 15.8152f, 76.5635f, 16.159199f);
        glyphPath4.cubicTo(75.8173f, 16.5033f, 75.007095f, 16.6799f, 74.188f, 16.6772f);
        glyphPath4.close();
        glyphMatrix4.reset();
        canvasMatrix.invert(glyphMatrix4);
        glyphMatrix4.preConcat(canvasMatrix);
        glyphMatrix4.mapPoints(mapBuffer);
        glyphPath4.setFillType(Path.FillType.WINDING);
        canvas.drawPath(glyphPath4, glyphPaint4);
        canvas.restore();

        canvas.save();
        glyphPaint5.reset();
        glyphPaint5.set(basePaint);
        glyphPaint5.setColor(0xff0062f2);
        glyphPath5.reset();
        // Three contours: this outer one and two inner loops that follow, one for each enclosed
        // region.
        glyphPath5.moveTo(97.4724f, 9.43038f);
        glyphPath5.cubicTo(99.020195f, 8.56028f, 99.9397f, 7.03423f, 99.9397f, 5.32477f);
        glyphPath5.cubicTo(99.9397f, 2.68765f, 97.6374f, 0.845703f, 94.3482f, 0.845703f);
        glyphPath5.lineTo(86.5663f, 0.845703f);
        glyphPath5.lineTo(86.5663f, 18.9019f);
        glyphPath5.lineTo(94.7233f, 18.9019f);
        glyphPath5.cubicTo(97.9638f, 18.9019f, 100.315f, 16.7079f, 100.315f, 13.6853f);
        glyphPath5.cubicTo(100.317f, 11.8721f, 99.2306f, 10.253f, 97.4724f, 9.43038f);
        glyphPath5.close();
        glyphPath5.moveTo(94.8003f, 16.423399f);
        glyphPath5.lineTo(89.2187f, 16.423399f);
        glyphPath5.lineTo(89.2187f, 10.821199f);
        glyphPath5.lineTo(94.4207f, 10.821199f);
        glyphPath5.cubicTo(96.3284f, 10.821199f, 97.6111f, 11.8607f, 97.6111f, 13.406799f);
        glyphPath5.cubicTo(97.6132f, 15.2388f, 96.5085f, 16.423399f, 94.8003f, 16.423399f);
        glyphPath5.close();
        glyphPath5.moveTo(94.1207f, 8.3916f);
        glyphPath5.lineTo(89.2187f, 8.3916f);
        glyphPath5.lineTo(89.2187f, 3.32486f);
        glyphPath5.lineTo(94.4207f, 3.32486f);
        glyphPath5.cubicTo(96.1309f, 3.32486f, 97.2335f, 4.22977f, 97.2335f, 5.63065f);
        glyphPath5.cubicTo(97.2355f, 7.00611f, 96.2724f, 8.39294f, 94.1207f, 8.39294f);
        // Bridges the 0.00134 gap between y 8.39294 and 8.3916 before close joins back to the
        // contour's start.
        glyphPath5.lineTo(94.1207f, 8.3916f);
        glyphPath5.close();
        glyphMatrix5.reset();
        canvasMatrix.invert(glyphMatrix5);
        glyphMatrix5.preConcat(canvasMatrix);
        glyphMatrix5.mapPoints(mapBuffer);
        glyphPath5.setFillType(Path.FillType.WINDING);
        canvas.drawPath(glyphPath5, glyphPaint5);
        canvas.restore();

        canvas.save();
        glyphPaint6.reset();
        glyphPaint6.set(basePaint);
        glyphPaint6.setColor(0xff0062f2);
        glyphPath6.reset();
        // A six-point outline: a 2.65-wide vertical bar joined at the bottom to a bar about 2.53
        // high reaching x 115.75.
        glyphPath6.moveTo(106.79101f, 0.845703f);
        glyphPath6.lineTo(104.13701f, 0.845703f);
        glyphPath6.lineTo(104.13701f, 18.9019f);
        glyphPath6.lineTo(115.75f, 18.9019f);
        glyphPath6.lineTo(115.75f, 16.372599f);
        glyphPath6.lineTo(106.79101f, 16.372599f);
        glyphPath6.lineTo(106.79101f, 0.845703f);
        glyphPath6.close();
        glyphMatrix6.reset();
        canvasMatrix.invert(glyphMatrix6);
        glyphMatrix6.preConcat(canvasMatrix);
        glyphMatrix6.mapPoints(mapBuffer);
        glyphPath6.setFillType(Path.FillType.WINDING);
        canvas.drawPath(glyphPath6, glyphPaint6);
        canvas.restore();

        canvas.save();
        glyphPaint7.reset();
        glyphPaint7.set(basePaint);
        glyphPaint7.setColor(0xff0062f2);
        glyphPath7.reset();
        // Another 2.65-wide full-height rectangle, the same width as the second glyph.
        glyphPath7.moveTo(121.365005f, 0.845703f);
        glyphPath7.lineTo(118.711006f, 0.845703f);
        glyphPath7.lineTo(118.711006f, 18.9019f);
        glyphPath7.lineTo(121.365005f, 18.9019f);
        glyphPath7.lineTo(121.365005f, 0.845703f);
        glyphPath7.close();
        glyphMatrix7.reset();
        canvasMatrix.invert(glyphMatrix7);
        glyphMatrix7.preConcat(canvasMatrix);
        glyphMatrix7.mapPoints(mapBuffer);
        glyphPath7.setFillType(Path.FillType.WINDING);
        canvas.drawPath(glyphPath7, glyphPaint7);
        canvas.restore();

        canvas.save();
        glyphPaint8.reset();
        glyphPaint8.set(basePaint);
        glyphPaint8.setColor(0xff0062f2);
        glyphPath8.reset();
        // One closed polyline of twelve points spanning x 126.18 to 140.54 at the full 0.85 to
        // 18.90 height.
        glyphPath8.moveTo(138.03601f, 14.2047f);
        glyphPath8.lineTo(128.78801f, 0.901905f);
        glyphPath8.lineTo(128.748f, 0.845703f);
        glyphPath8.lineTo(126.18201f, 0.845703f);
        glyphPath8.lineTo(126.18201f, 18.9019f);
        glyphPath8.lineTo(128.68501f, 18.9019f);
        glyphPath8.lineTo(128.68501f, 4.88169f);
        glyphPath8.lineTo(138.427f, 18.9019f);
        glyphPath8.lineTo(140.539f, 18.9019f);
        glyphPath8.lineTo(140.539f, 0.845703f);
        glyphPath8.lineTo(138.03601f, 0.845703f);
        glyphPath8.lineTo(138.03601f, 14.2047f);
        glyphPath8.close();
        glyphMatrix8.reset();
        canvasMatrix.invert(glyphMatrix8);
        glyphMatrix8.preConcat(canvasMatrix);
        glyphMatrix8.mapPoints(mapBuffer);
        glyphPath8.setFillType(Path.FillType.WINDING);
        canvas.drawPath(glyphPath8, glyphPaint8);
        canvas.restore();

        canvas.save();
        glyphPaint9.reset();
        glyphPaint9.set(basePaint);
        glyphPaint9.setColor(0xff0062f2);
        glyphPath9.reset();
        // One closed polyline of twelve points spanning x 145.35 to 159.53, the rightmost glyph
        // and the one reaching closest to the 160 edge.
        glyphPath9.moveTo(152.397f, 8.78986f);
        glyphPath9.lineTo(159.34201f, 0.845703f);
        glyphPath9.lineTo(156.09601f, 0.845703f);
        glyphPath9.lineTo(148.00601f, 10.0816f);
        glyphPath9.lineTo(148.00601f, 0.845703f);
        glyphPath9.lineTo(145.352f, 0.845703f);
        glyphPath9.lineTo(145.352f, 18.9019f);
        glyphPath9.lineTo(148.00601f, 18.9019f);
        glyphPath9.lineTo(148.00601f, 13.6605f);
        glyphPath9.lineTo(150.58101f, 10.7476f);
        glyphPath9.lineTo(156.313f, 18.9019f);
        glyphPath9.lineTo(159.53201f, 18.9019f);
        glyphPath9.lineTo(152.397f, 8.78986f);
        glyphPath9.close();
        glyphMatrix9.reset();
        canvasMatrix.invert(glyphMatrix9);
        glyphMatrix9.preConcat(canvasMatrix);
        glyphMatrix9.mapPoints(mapBuffer);
        glyphPath9.setFillType(Path.FillType.WINDING);
        canvas.drawPath(glyphPath9, glyphPaint9);
        canvas.restore();

        canvas.save();
        glyphPaint10.reset();
        glyphPaint10.set(basePaint);
        glyphPaint10.setColor(0xff0062f2);
        glyphPath10.reset();
        // Drawn last although its x range of about 30 to 46 sits between the second and third
        // glyphs; no glyphs overlap and all share one color, so draw order does not change the
        // picture.
        glyphPath10.moveTo(43.636497f, 12.793099f);
        glyphPath10.cubicTo(42.4525f, 15.533299f, 40.933598f, 16.7026f, 38.5471f, 16.7026f);
        glyphPath10.cubicTo(36.916298f, 16.7026f, 35.422398f, 15.993799f, 34.340797f, 14.707299f);
        glyphPath10.cubicTo(33.2758f, 13.4403f, 32.689003f, 11.723499f, 32.689003f, 9.873529f);
        glyphPath10.cubicTo(32.689003f, 8.03759f, 33.2627f, 6.33216f, 34.3034f, 5.07115f);
        glyphPath10.cubicTo(35.369198f, 3.78071f, 36.849197f, 3.06989f, 38.4722f, 3.06989f);
        glyphPath10.cubicTo(40.670498f, 3.06989f, 42.2782f, 4.18431f, 43.3873f, 6.47673f);
        glyphPath10.lineTo(43.4347f, 6.57377f);
        glyphPath10.lineTo(46.2113f, 6.57377f);
        glyphPath10.lineTo(46.198097f, 6.49547f);
        glyphPath10.cubicTo(46.132298f, 6.1153f, 45.995598f, 5.75922f, 45.8634f, 5.40983f);
        glyphPath10.lineTo(45.8205f, 5.29737f);
        glyphPath10.cubicTo(45.253002f, 3.86072f, 44.2598f, 2.63957f, 42.978897f, 1.80353f);
        glyphPath10.cubicTo(41.6992f, 0.965547f, 40.157497f, 0.540527f, 38.3965f, 0.540527f);
        glyphPath10.cubicTo(35.9887f, 0.540527f, 33.8166f, 1.51975f, 32.2786f, 3.2988f);
        glyphPath10.cubicTo(30.7992f, 5.01092f, 29.984098f, 7.34617f, 29.984098f, 9.873529f);
        glyphPath10.cubicTo(29.984098f, 12.435f, 30.8037f, 14.780299f, 32.2917f, 16.4777f);
        glyphPath10.cubicTo(33.8575f, 18.2634f, 36.002598f, 19.2072f, 38.4964f, 19.2072f);
        glyphPath10.cubicTo(40.2435f, 19.2072f, 41.7789f, 18.7467f, 43.0604f, 17.8391f);
        glyphPath10.cubicTo(43.2758f, 17.686699f, 43.4829f, 17.5225f, 43.6807f, 17.3472f);
        glyphPath10.cubicTo(44.98f, 16.1973f, 45.9641f, 14.562099f, 46.311897f, 12.9725f);
        // Short line and curve steps that trace the contour's edge around y 12.7 to 12.9 before it
        // returns to its start.
        glyphPath10.lineTo(46.3205f, 12.931001f);
        glyphPath10.cubicTo(46.3323f, 12.8761f, 46.3429f, 12.821199f, 46.352f, 12.766299f);
        glyphPath10.lineTo(46.3654f, 12.688001f);
        glyphPath10.lineTo(43.6787f, 12.688001f);
        glyphPath10.lineTo(43.636497f, 12.793099f);
        glyphPath10.close();
        glyphMatrix10.reset();
        canvasMatrix.invert(glyphMatrix10);
        glyphMatrix10.preConcat(canvasMatrix);
        glyphMatrix10.mapPoints(mapBuffer);
        glyphPath10.setFillType(Path.FillType.WINDING);
        canvas.drawPath(glyphPath10, glyphPaint10);
        canvas.restore();


        // Undoes the second outer save.
        canvas.restore();
        // Undoes the first outer save and returns the canvas to the caller's state; a save added
        // above without a matching restore would leave the caller's canvas translated and scaled.
        canvas.restore();
    }
}
