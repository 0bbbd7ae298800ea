// Stand-in for the ID-scan library's (com.microblink, not served by any registry) shrunk reticle
// overlay class b_2, written from this project's callers: u(state, text) and the static w(b_2).
package com.microblink.fragment.overlay.blinkid.reticleui;

import ui.overlay.reticle.ReticleStyle;

/** The reticle overlay: its style, and the state and text it shows. */
public class b_2 {
    private final ReticleStyle style;
    private c_2 state = c_2.DEFAULT;
    private String text;

    public b_2(ReticleStyle style) {
        this.style = style;
    }

    /** Shows the given state with its text. */
    public void u(c_2 state, String text) {
        this.state = state;
        this.text = text;
    }

    /** The overlay's style. */
    public static ReticleStyle w(b_2 reticle) {
        return reticle.style;
    }
}
