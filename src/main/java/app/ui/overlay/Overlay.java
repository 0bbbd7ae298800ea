package app.ui.overlay;

/** Marker for the views and painters drawn over the camera preview. */
public interface Overlay {
}
