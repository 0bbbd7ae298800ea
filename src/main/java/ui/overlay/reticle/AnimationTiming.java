package ui.overlay.reticle;

/** Enumeration for specifying the timing of an animation. */
public enum AnimationTiming {
    IMMEDIATE,
    DELAYED;

    /**
     * Returns {@link #IMMEDIATE} timing if current instance is {@link #DELAYED}, but it returns
     * {@code this} if current instance is already {@link #IMMEDIATE}.
     * @return timing with same or faster animation time than current instance.
     */
    public AnimationTiming hurried() {
        // A newly added constant would fall into the else branch and return itself unchanged.
        if (this == DELAYED) {
            return IMMEDIATE;
        } else {
            return this;
        }
    }
}
