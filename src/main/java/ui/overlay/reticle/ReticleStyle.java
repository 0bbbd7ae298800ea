/*
 * Reads the reticle overlay's drawables, text appearances and colors from themed attributes. The
 * superclass gets the context, the caller's default style attribute and a fallback default style.
 * Each field is filled by looking up one BlinkIdReticleOverlay index through the inherited
 * getDrawable, getAppearance and getColor helpers. All fields are final, so a different theme
 * needs a new instance.
 */
package ui.overlay.reticle;

import android.content.Context;
import android.graphics.drawable.Drawable;

import res.Styleables;
import res.Styles;
import style.OverlayStyle;

/** Decorated stylesheet for reticle overlays. */
public class ReticleStyle extends OverlayStyle {

    // reticle textures
    public final Drawable defaultDrawable;
    public final Drawable successDrawable;
    public final Drawable errorDrawable;
    public final Drawable progressDrawable;
    public final Drawable torchOnDrawable;
    public final Drawable torchOffDrawable;
    public final Drawable exitScanDrawable;
    /**
     * cardFrontDrawable and cardBackDrawable are the images CardFlipAnimation shows before and
     * after the flip.
     */
    public final Drawable cardFrontDrawable;
    public final Drawable cardBackDrawable;
    public final Drawable instructionsBackgroundDrawable;
    public final int instructionsTextAppearance;
    public final int pulseColor;
    public final int successFlashColor;
    public final Drawable flashlightWarningBackgroundDrawable;
    public final int flashlightWarningTextAppearance;

    public ReticleStyle(Context context,
                        int defStyleAttr) {
        super(context, defStyleAttr, Styles.MB_default_reticle_overlay_style);

        // Each index used here must belong to the same array that getStyleable returns, or the
        // lookup reads the wrong attribute.
        this.defaultDrawable = getDrawable(Styleables.BlinkIdReticleOverlay_mb_reticleDefaultDrawable);
        this.successDrawable = getDrawable(Styleables.BlinkIdReticleOverlay_mb_reticleSuccessDrawable);
        this.errorDrawable = getDrawable(Styleables.BlinkIdReticleOverlay_mb_reticleErrorDrawable);
        this.progressDrawable = getDrawable(Styleables.BlinkIdReticleOverlay_mb_progressDrawable);
        this.torchOnDrawable = getDrawable(Styleables.BlinkIdReticleOverlay_mb_torchOnDrawable);
        this.torchOffDrawable = getDrawable(Styleables.BlinkIdReticleOverlay_mb_torchOffDrawable);
        this.exitScanDrawable = getDrawable(Styleables.BlinkIdReticleOverlay_mb_exitScanDrawable);
        this.cardFrontDrawable = getDrawable(Styleables.BlinkIdReticleOverlay_mb_cardFrontDrawable);
        this.cardBackDrawable = getDrawable(Styleables.BlinkIdReticleOverlay_mb_cardBackDrawable);
        this.instructionsBackgroundDrawable = getDrawable(
                Styleables.BlinkIdReticleOverlay_mb_instructionsBackgroundDrawable);
        this.instructionsTextAppearance = getAppearance(
                Styleables.BlinkIdReticleOverlay_mb_instructionsTextAppearance);
        this.pulseColor = getColor(Styleables.BlinkIdReticleOverlay_mb_pulseColor);
        this.successFlashColor = getColor(Styleables.BlinkIdReticleOverlay_mb_successFlashColor);
        this.flashlightWarningBackgroundDrawable = getDrawable(
                Styleables.BlinkIdReticleOverlay_mb_flashlightWarningBackgroundDrawable);
        this.flashlightWarningTextAppearance = getAppearance(
                Styleables.BlinkIdReticleOverlay_mb_flashlightWarningTextAppearance);

        // This call runs after every final field of this class is assigned.
        loadAttributes();
    }

    /**
     * Returns only a static array, so the result is correct even when called before this class's
     * fields are set.
     */
    @Override
    public int[] getStyleable() {
        return Styleables.BlinkIdReticleOverlay;
    }
}
