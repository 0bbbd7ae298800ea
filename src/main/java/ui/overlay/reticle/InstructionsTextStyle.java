/*
 * Styles an instructions TextView. apply sets 4 pixels of extra line spacing with a multiplier of
 * 1. It then applies the instructionsTextAppearance resource read from b_2.w(reticle) each time it
 * is called.
 */
package ui.overlay.reticle;

import android.widget.TextView;

import com.microblink.fragment.overlay.blinkid.reticleui.b_2;

import decoration.TextDecoration;

/** Utility class for decorating instructions text with additional properties. */
public class InstructionsTextStyle implements TextDecoration {

    public final b_2 reticle;

    public InstructionsTextStyle(b_2 reticle) {
        this.reticle = reticle;
    }

    @Override
    public void apply(TextView textView) {
        textView.setLineSpacing(4.0F, 1.0F);
        textView.setTextAppearance(textView.getContext(), b_2.w(reticle).instructionsTextAppearance);
    }
}
