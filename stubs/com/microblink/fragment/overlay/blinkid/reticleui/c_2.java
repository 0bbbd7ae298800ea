// Stand-in for the ID-scan library's (com.microblink, not served by any registry) shrunk reticle
// state enum c_2, written from this project's callers, which only pass its values on.
package com.microblink.fragment.overlay.blinkid.reticleui;

/** States the reticle can show. */
public enum c_2 {
    DEFAULT,
    PROGRESS,
    SUCCESS,
    ERROR
}
