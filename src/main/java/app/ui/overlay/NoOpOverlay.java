package app.ui.overlay;

/**
 * An overlay that does nothing.
 *
 */
public class NoOpOverlay implements Overlay {

}
