/*
 * Exposes the scan overlay's styleable array and attribute indexes from the app's R class as
 * constants in this package, so readers can refer to them without importing R.
 */
package res;

import com.main.mirobex.R;

/** Styleable arrays and their attribute indexes for the scan overlay. */
public final class Styleables {
    /**
     * Pass this array to obtainStyledAttributes, as OverlayStyle does through getStyleable. Each
     * index below is a position in the TypedArray it returns and is valid only for arrays obtained
     * with this styleable.
     */
    public static final int[] BlinkIdReticleOverlay = R.styleable.BlinkIdReticleOverlay;
    /**
     * The reticle drawables for the default, success and error states are read with getDrawable;
     * an unset attribute gives null.
     */
    public static final int BlinkIdReticleOverlay_mb_reticleDefaultDrawable = R.styleable.BlinkIdReticleOverlay_mb_reticleDefaultDrawable;
    public static final int BlinkIdReticleOverlay_mb_reticleSuccessDrawable = R.styleable.BlinkIdReticleOverlay_mb_reticleSuccessDrawable;
    public static final int BlinkIdReticleOverlay_mb_reticleErrorDrawable = R.styleable.BlinkIdReticleOverlay_mb_reticleErrorDrawable;
    public static final int BlinkIdReticleOverlay_mb_progressDrawable = R.styleable.BlinkIdReticleOverlay_mb_progressDrawable;
    public static final int BlinkIdReticleOverlay_mb_torchOnDrawable = R.styleable.BlinkIdReticleOverlay_mb_torchOnDrawable;
    public static final int BlinkIdReticleOverlay_mb_torchOffDrawable = R.styleable.BlinkIdReticleOverlay_mb_torchOffDrawable;
    public static final int BlinkIdReticleOverlay_mb_exitScanDrawable = R.styleable.BlinkIdReticleOverlay_mb_exitScanDrawable;
    public static final int BlinkIdReticleOverlay_mb_cardFrontDrawable = R.styleable.BlinkIdReticleOverlay_mb_cardFrontDrawable;
    public static final int BlinkIdReticleOverlay_mb_cardBackDrawable = R.styleable.BlinkIdReticleOverlay_mb_cardBackDrawable;
    public static final int BlinkIdReticleOverlay_mb_instructionsBackgroundDrawable = R.styleable.BlinkIdReticleOverlay_mb_instructionsBackgroundDrawable;
    /**
     * A text appearance id; OverlayStyle.getAppearance returns 0 when this attribute is unset.
     */
    public static final int BlinkIdReticleOverlay_mb_instructionsTextAppearance = R.styleable.BlinkIdReticleOverlay_mb_instructionsTextAppearance;
    /**
     * A color attribute; OverlayStyle.getColor returns transparent when it is unset, so an unset
     * pulse stays invisible.
     */
    public static final int BlinkIdReticleOverlay_mb_pulseColor = R.styleable.BlinkIdReticleOverlay_mb_pulseColor;
    public static final int BlinkIdReticleOverlay_mb_successFlashColor = R.styleable.BlinkIdReticleOverlay_mb_successFlashColor;
    /**
     * The flashlight warning has its own background drawable and text appearance, separate from
     * the instructions.
     */
    public static final int BlinkIdReticleOverlay_mb_flashlightWarningBackgroundDrawable = R.styleable.BlinkIdReticleOverlay_mb_flashlightWarningBackgroundDrawable;
    public static final int BlinkIdReticleOverlay_mb_flashlightWarningTextAppearance = R.styleable.BlinkIdReticleOverlay_mb_flashlightWarningTextAppearance;
}
